/*
 * Runs a two-step password reset by SMS code. In the first step a phone number is checked and a
 * code is requested. On success the view switches to a second step, where phone, code and new
 * password are checked and posted to the password endpoint. The validators store the input in the
 * mPhone, password and valid_code fields, which the request methods and their callbacks then read,
 * so each request must follow its validator. A 60-second CountDownTimer locks the resend button.
 * Editing the phone, pausing or the timer ending unlocks it.
 */
package com.ralvilia.buyers.ui.user.retrieve;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.util.Util;
import com.ralvilia.buyers.util.ViewUtil;
import com.ralvilia.buyers.widget.MyEditView;
import com.ralvilia.buyers.widget.TitleLayoutView;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ChangePassWordFragment extends BaseFragForBaidu implements View.OnClickListener {
    // UI references.
    private TitleLayoutView ll_title;
    // 修改状态
    private int mStatus = 1;
    /**
     * The second-step groups are shown only in the VALID_CODE step, and mev_user_phone only in the
     * PHONE step.
     */
    private View rl_valid_phone, rl_valid_code;
    private MyEditView mev_user_phone, mev_pwd, mev_valid_code, mev_valid_phone;
    private Button btn_request_sms;
    /**
     * Step values passed to setViewStatus and kept in mStatus.
     */
    private final int PHONE = 0x01;
    private final int VALID_CODE = 0x02;
    /**
     * Shared input state that confirmPhone and confirmInfo overwrite; the success callbacks read
     * it when the response arrives, not when the request was made.
     */
    private String mPhone, password, valid_code;
    /**
     * Non-null only while a countdown is running; startThread and cancelTimeCount are the only
     * places that set it.
     */
    private TimeCount timeCount;

    public static synchronized BaseFragForBaidu getInstance() {
        return new ChangePassWordFragment();
    }

    @Override
    protected String getActivityTag() {
        return "ChangePassWordFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_change_password;
    }

    @Override
    public void initListener() {
        btn_request_sms.setOnClickListener(this);
        mev_user_phone.setButton(this);
        findViewById(R.id.btn_change_password_login).setOnClickListener(this);
        mev_valid_phone.getEt_content().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the second-step phone stops the countdown and re-enables the resend
                // button, so a changed number can request a code at once.
                cancelTimeCount();
            }
        });
    }

    @Override
    public void initData() {
        ll_title.setData(getString(R.string.change_password), this);
        // The screen always opens on the phone step.
        setViewStatus(PHONE);
    }

    @Override
    public void initView() {
        ll_title = (TitleLayoutView) findViewById(R.id.ll_title);
        rl_valid_phone = findViewById(R.id.rl_valid_phone);
        rl_valid_code = findViewById(R.id.rl_valid_code);
        mev_user_phone = (MyEditView) findViewById(R.id.mev_user_phone);
        mev_pwd = (MyEditView) findViewById(R.id.mev_pwd);
        mev_valid_code = (MyEditView) findViewById(R.id.mev_valid_code);
        mev_valid_phone = (MyEditView) findViewById(R.id.mev_valid_phone);
        btn_request_sms = (Button) findViewById(R.id.btn_request_sms);
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sms:
                // First-step request, validated against the initial phone field.
                if (confirmPhone(mev_user_phone)) {
                    requestSMS();
                }
                break;
            case R.id.btn_request_sms:
                // Resend from the second step, validated against the editable phone field shown
                // there.
                if (confirmPhone(mev_valid_phone)) {
                    requestSMS();
                }
                break;
            case R.id.btn_change_password_login:
                // confirmInfo refreshes all three input fields before requestChangePassWord reads
                // them.
                if (confirmInfo()) {
                    requestChangePassWord();
                }
                break;
            case R.id.title_back:
                toBack(this);
                break;
        }
    }

    /**
     * 请求修改密码：网络请求
     */
    private void requestChangePassWord() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_name", "buy");
        // mPhone here comes from the second-step phone field, as set by confirmInfo.
        map.put("mobile", mPhone);
        map.put("password", password);
        map.put("valid_code", valid_code);
        Request request = HttpRequest.getRequest(Request.Method.POST,
                Api.Action.USER_PASSWORD, map, new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        // Expects the response to carry a string "passport", which replaces the
                        // stored one and marks the user as logged in.
                        UserInfoManager.savePASS_PORT(response.get("passport").getAsString());
                        UserInfoManager.saveSTATE(true);
                        UserInfoManager.saveMOBILE(mPhone);//保存手机号码
                        UserInfoManager.savePASSWORD(password);//保存密码
                        // The phone number is stored as the username as well.
                        UserInfoManager.saveUSERNAME(mPhone);//保存用户名
                        showToast("密码修改成功");
                        toBack(ChangePassWordFragment.this);
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast(error.getMessage());
                    }
                });
        addQueue(request);
    }

    /**
     * 确认输入密码、验证码和手机号码
     */
    private boolean confirmInfo() {
        // If any field is empty, this returns false without showing an error. Unlike confirmPhone,
        // only the length is checked, not Util.isMobileNO. For example, "1380013800" (10 digits)
        // shows the phone error.
        boolean isOk = false;
        valid_code = mev_valid_code.getString();
        mPhone = mev_valid_phone.getString();
        password = mev_pwd.getString();
        if (!TextUtils.isEmpty(valid_code) && !TextUtils.isEmpty(mPhone) && !TextUtils.isEmpty(password)) {
            if (mPhone.length() < 11) {
                ViewUtil.showEditError(mev_valid_phone.getEt_content(), getString(R.string.phone_is_error));
            } else {
                isOk = true;
            }
        }
        return isOk;
    }

    @Override
    public void onPause() {
        // Stops the countdown and resets the button when the fragment leaves the foreground.
        cancelTimeCount();
        super.onPause();
    }

    /**
     * 根据状态改变界面显示
     *
     * @param tag 状态：PHONE：第一步， VALID_CODE ：第二步
     */
    private void setViewStatus(int tag) {
        // Any other tag is stored in mStatus but changes no views.
        mStatus = tag;
        if (mStatus == PHONE) {
            // Going back to step one also clears any running countdown.
            cancelTimeCount();
            ll_title.setTitle(getString(R.string.change_password));
            mev_user_phone.setVisibility(View.VISIBLE);
            rl_valid_code.setVisibility(View.GONE);
            rl_valid_phone.setVisibility(View.GONE);
        } else if (mStatus == VALID_CODE) {
            ll_title.setTitle(getString(R.string.valid_code_title));
            mev_user_phone.setVisibility(View.GONE);
            rl_valid_code.setVisibility(View.VISIBLE);
            rl_valid_phone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 确认手机号输入是否正确
     */
    private boolean confirmPhone(MyEditView myEditView) {
        boolean confirmOk = false;
        mPhone = myEditView.getString();
        // An empty number returns false with no error shown. A number is rejected with the phone
        // error if it is shorter than 11 characters or fails Util.isMobileNO.
        if (!TextUtils.isEmpty(mPhone)) {
            if (mPhone.length() < 11 || !Util.isMobileNO(mPhone)) {
                ViewUtil.showEditError(myEditView.getEt_content(), getString(R.string.phone_is_error));
            } else {
                confirmOk = true;
            }
        }
        return confirmOk;
    }

    /**
     * 请求获取验证码的短信
     * 参数：mobile 手机号，app_name 应用名称，type 传pwd
     */
    private void requestSMS() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mPhone);
        map.put("app_name", "buy");
        map.put("type", "pwd");
        Request request = HttpRequest.getRequest(Request.Method.POST,
                Api.Action.VALID_CODE, map, new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        // Copies the number that was just verified into the second-step field and
                        // shows it in red.
                        mev_valid_phone.setETContent(mPhone);
                        mev_valid_phone.getEt_content().setTextColor(getResources().getColor(R.color.app_color_text_red));
                        // startThread runs after the phone text is set, so any cancellation the
                        // text watcher triggers happens before the new countdown starts.
                        setViewStatus(VALID_CODE);
                        startThread();
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast(error.getMessage());
                    }
                });
        addQueue(request);
    }

    /**
     * 开启倒计
     */
    private void startThread() {
        // Cancels a timer that is already running, so that two timers never both update the
        // button.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        // 60 000 ms in total with one tick per 1 000 ms; the button stays disabled until onFinish
        // or cancelTimeCount.
        timeCount = new TimeCount(60 * 1000, 1000);
        timeCount.start();
        btn_request_sms.setEnabled(false);
        btn_request_sms.setClickable(false);
    }

    /**
     * 取消倒计时
     */
    private void cancelTimeCount() {
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        // Restores the normal label that onTick replaced with the countdown text.
        btn_request_sms.setText(getString(R.string.btn_request_sms));
        btn_request_sms.setEnabled(true);
        btn_request_sms.setClickable(true);
    }

    /**
     * 计时器
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the minute is up, the button is unlocked through the same reset path as a
            // cancel.
            cancelTimeCount();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction; for example 59 500 ms left shows "倒计时(59)".
            btn_request_sms.setText("倒计时(" + millisUntilFinished / 1000 + ")");
        }
    }
}
