/*
 * Second registration step: verifies a phone number by SMS code, sets a password and registers the
 * account. getInstance writes the phone into static mobile, which initData uses to prefill the
 * phone field before starting a 60-second countdown that disables the SMS button. Editing the
 * phone field or pausing cancels the countdown and re-enables the button, and a successful code
 * request restarts it. Register validates all four fields and posts them with the JPush
 * registration id. On success it saves the passport, login state, mobile and password through
 * UserInfoManager and moves to RegisterRequirementFragment.
 */
package com.ralvilia.buyers.ui.user.register;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;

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
 * 发送验证码
 */
public class ValidCodeFragment extends BaseFragForBaidu implements View.OnClickListener {

    private Button btn_request_sms, btn_register;

    private MyEditView mev_valid_code, mev_pwd, mev_pwd_confirm, mev_valid_phone;

    private TitleLayoutView tlv_valid_code;

    /**
     * Static so it can be set before the fragment exists; it is shared by all instances, and the
     * last getInstance call wins.
     */
    private static String mobile;

    private String mValidCode, mPhone, mPassWord, mPWConfirm;

    /**
     * Unlike RegisterRequirementFragment, this returns a new fragment on every call; only the
     * static phone is shared.
     */
    public static synchronized BaseFragForBaidu getInstance(String phone) {
        mobile = phone;
        return new ValidCodeFragment();
    }

    @Override
    protected String getActivityTag() {
        return "ValidCodeFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_register_valid_code;
    }

    @Override
    public void initListener() {
        // Requires initView to have run, since the buttons and edit views are assigned there.
        btn_request_sms.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        mev_valid_phone.getEt_content().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the phone text stops the countdown and re-enables the SMS button,
                // so a new number can request a code at once.
                cancelTimeCount();
            }
        });
    }

    @Override
    public void initData() {
        if (!TextUtils.isEmpty(mobile)) {
            mPhone = mobile;
            mev_valid_phone.setETContent(mPhone);
            mev_valid_phone.getEt_content().setTextColor(getResources().getColor(R.color.app_color_text_red));
        }
        tlv_valid_code.setData(getString(R.string.valid_code_title), this);
        // The countdown starts on entry, so the SMS button is disabled for the first 60 seconds.
        startThread();
    }


    @Override
    public void initView() {
        btn_request_sms = (Button) findViewById(R.id.btn_request_sms);
        btn_register = (Button) findViewById(R.id.btn_register);
        mev_valid_code = (MyEditView) findViewById(R.id.mev_valid_code);
        mev_pwd = (MyEditView) findViewById(R.id.mev_pwd);
        mev_pwd_confirm = (MyEditView) findViewById(R.id.mev_pwd_confirm);
        mev_valid_phone = (MyEditView) findViewById(R.id.mev_valid_phone);
        tlv_valid_code = (TitleLayoutView) findViewById(R.id.tlv_valid_code);
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // After registration saves the logged-in state, any later resume of this screen pops it.
        if (UserInfoManager.getSTATE()) {
            toBack(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here also re-enables the button; the countdown is not resumed afterwards.
        cancelTimeCount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_request_sms:
                // checkPhone reads the mPhone field, so it must be refreshed from the input before
                // the check.
                mPhone = mev_valid_phone.getString();
                if (checkPhone()) {
                    requestSMS();
                }
                break;
            case R.id.btn_register:
                if (confirmData()) {
                    requestRegister();
                }
                break;

            case R.id.title_back:
                toBack(this);
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void requestSMS() {
        Map<String, String> map = new HashMap<>();
        // Sends the current field text; mPhone is set again once the server accepts the request.
        map.put("mobile", mev_valid_phone.getString());
        map.put("app_name", "buy");
        map.put("type", "reg");
        Request<JsonObject> request = HttpRequest.getRequest(Request.Method.POST, Api.Action.VALID_CODE, map, new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                closeWindowSoftInputMode();
                startThread();
                mPhone = mev_valid_phone.getString();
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
     * 确认输入信息
     */
    private boolean confirmData() {
        // Returns true only when all four fields are non-empty, the phone passes checkPhone and
        // the passwords match. Empty fields return false with no error shown; a mismatch marks the
        // confirm field.
        boolean b = false;
        mValidCode = mev_valid_code.getString();
        mPhone = mev_valid_phone.getString();
        mPassWord = mev_pwd.getString();
        mPWConfirm = mev_pwd_confirm.getString();

        if (!TextUtils.isEmpty(mValidCode) && !TextUtils.isEmpty(mPhone) && !TextUtils.isEmpty(mPassWord) && !TextUtils.isEmpty(mPWConfirm)
                && checkPhone()) {
            if (!mPassWord.equals(mPWConfirm)) {
                ViewUtil.showEditError(mev_pwd_confirm.getEt_content(), getString(R.string.confirm_pwd_is_error));
            }else {
                b = true;
            }
        }
        return b;
    }

    /**
     * 验证手机号码是否正确
     */
    private boolean checkPhone() {
        boolean b = false;
        if (!TextUtils.isEmpty(mPhone)) {
            // Needs at least 11 characters and Util.isMobileNO; an empty value returns false
            // without showing an error.
            if (mPhone.length() >= 11 && Util.isMobileNO(mPhone)) {
                b = true;
            } else {
                ViewUtil.showEditError(mev_valid_phone.getEt_content(), getString(R.string.phone_is_error));
            }
        }
        return b;
    }

    /**
     * 请求注册
     */
    private void requestRegister() {
        Map<String, String> map = new HashMap<>();
        map.put("app_name", "buy");
        map.put("mobile", mPhone);
        map.put("password", mPassWord);
        map.put("valid_code", mValidCode);
        map.put("platform", "android" );//设备类型
        // Registration id from JPushInterface, sent with the platform so the server can address
        // this device.
        map.put("registration_id",JPushInterface.getRegistrationID(getContext()));//设备注册id
        Request<JsonObject> request = HttpRequest.getRequest(Request.Method.POST, Api.Action.USER_REGISTER, map, new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // The response must contain a string "passport"; it is saved first, before the
                // login state is marked true.
                UserInfoManager.savePASS_PORT(response.get("passport").getAsString());
                //保存登录状态
                UserInfoManager.saveSTATE(true);
                //保存手机号
                UserInfoManager.saveMOBILE(mPhone);
                //保存密码
                UserInfoManager.savePASSWORD(mPassWord);
                //保存姓名
                UserInfoManager.saveUSERNAME("");
                //保存用户认证
                UserInfoManager.saveUSER_AUTH(-1);
                showToast(getString(R.string.register_success));
                //下一步采购信息录入
                toFragment(RegisterRequirementFragment.getInstance(), true, true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(error.getMessage());
            }
        });
        addQueue(request);
    }

    private TimeCount timeCount;

    /**
     * Any running timer is cancelled first so only one countdown ticks: 60000 ms in total, one
     * tick per 1000 ms.
     */
    private void startThread() {
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        timeCount = new TimeCount(60000, 1000);
        timeCount.start();
        btn_request_sms.setEnabled(false);
        btn_request_sms.setClickable(false);
    }

    private void cancelTimeCount() {
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        // Restores the original button label that onTick overwrote.
        btn_request_sms.setText(getString(R.string.btn_request_sms));
        btn_request_sms.setEnabled(true);
        btn_request_sms.setClickable(true);
    }

    /**
     * CountDownTimer whose ticks rewrite the SMS button label and whose finish resets the button
     * through cancelTimeCount.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // cancelTimeCount also clears timeCount, so the next startThread creates a fresh
            // timer.
            cancelTimeCount();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms left shows "倒计时(59)".
            btn_request_sms.setText("倒计时(" + millisUntilFinished / 1000 + ")");
        }
    }
}
