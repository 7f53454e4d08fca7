/*
 * Takes a mobile number for registration, checks it locally, and asks the server to send a
 * registration SMS code. On success it opens ValidCodeFragment with that number. A link opens the
 * agreement page in WebViewFragment. onResume closes the screen whenever
 * UserInfoManager.getSTATE() is true.
 */
package com.ralvilia.buyers.ui.user.register;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.ui.WebViewFragment;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.util.Util;
import com.ralvilia.buyers.util.ViewUtil;
import com.ralvilia.buyers.widget.MyEditView;
import com.ralvilia.buyers.widget.TitleLayoutView;

import java.util.HashMap;
import java.util.Map;

public class PhoneFragment extends BaseFragForBaidu implements View.OnClickListener {
    private MyEditView mev_user_phone;
    private TitleLayoutView ll_title;

    public static synchronized BaseFragForBaidu getInstance() {
        PhoneFragment frag = new PhoneFragment();
        return frag;
    }

    @Override
    protected String getActivityTag() {
        return "PhoneFragment";
    }

    //***************************************LIFECYCLE*********************************************//
    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_register_phone;
    }

    @Override
    public void initListener() {
        // The edit view's own button sends its clicks to this fragment's onClick.
        mev_user_phone.setButton(this);
    }

    @Override
    public void initData() {
        ll_title.setData(getString(R.string.phone_register), this);
    }

    @Override
    public void initView() {
        ll_title = (TitleLayoutView) findViewById(R.id.ll_title);
        mev_user_phone = (MyEditView) findViewById(R.id.mev_user_phone);
        initGotoWeb();
    }

    private void initGotoWeb() {
        TextView tv_goto_web = (TextView) findViewById(R.id.tv_goto_web);
        // Wraps the link text in u tags and parses it with Html.fromHtml, so it shows underlined.
        tv_goto_web.setText(Html.fromHtml("<u>" + getActivity().getString(R.string.tv_goto_web) + "</u>"));
        tv_goto_web.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs on every return to the foreground, so once the state flag is set, coming
        // back to this screen closes it straight away.
        if (UserInfoManager.getSTATE()) toBack(this);
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
    }

    //***************************************LISTENER**********************************************//
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sms: // 请求验证码
                // The SMS request is sent only when confirmData accepts the number.
                if (confirmData()) requestSMS();
                break;

            case R.id.tv_goto_web:
                // The agreement page uses the link text as its title and takes its URL from
                // AppInfoManager.
                toFragment(WebViewFragment.getInstance(getActivity().getString(R.string.tv_goto_web),
                        AppInfoManager.getAgreementUrl(), true), true, true);
                break;

            case R.id.title_back:
                toBack(this);
                break;
        }
    }

    // PRIVATE
    //********************************************************************************************//

    /**
     * 请求注册验证码，成功后进入验证码输入页面
     */
    private void requestSMS() {
        Map<String, String> map = new HashMap<String, String>();
        // The number is read from the field once here, and that same value is what
        // ValidCodeFragment receives when the response arrives.
        final String phone = mev_user_phone.getString();
        map.put("mobile", phone);
        map.put("app_name", "buy");
        // Request fields: the number, the app name "buy" and the code type "reg".
        map.put("type", "reg");
        Request request = HttpRequest.getRequest(Request.Method.POST, Api.Action.VALID_CODE, map,
                new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // Closes the soft keyboard before moving on to the code-entry screen.
                closeWindowSoftInputMode();
                toFragment(ValidCodeFragment.getInstance(phone), true, true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the server error message is shown and the user stays here to retry.
                showToast(error.getMessage());
            }
        });
        addQueue(request);
    }

    private boolean confirmData() {
        boolean isRequest = false;
        String phone = mev_user_phone.getString();

        // An empty number returns false with no message. A number shorter than 11 characters, or
        // one rejected by isMobileNO, marks the field with an error. For example, a 10-digit entry
        // fails the length check, and the || stops before isMobileNO runs.
        if (TextUtils.isEmpty(phone)) {
            // 号码为空时不提示
        } else if (phone.length() < 11 || !Util.isMobileNO(phone)) {
            ViewUtil.showEditError(mev_user_phone.getEt_content(), getString(R.string.phone_is_error));
        } else {
            isRequest = true;
        }
        return isRequest;
    }
}
