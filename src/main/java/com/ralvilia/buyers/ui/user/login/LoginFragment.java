/*
 * Shows the login entry screen and sends the user to one of three screens: password login, SMS
 * login, or a web registration page titled "注册" that loads the buyer registration URL.
 * initListener wires the three buttons to onClick, which chooses the target fragment by view id
 * and pushes it with the same toFragment flags.
 */
package com.ralvilia.buyers.ui.user.login;

import android.content.Intent;
import android.view.View;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.user.register.WebRegistFragment;

public class LoginFragment extends BaseFragForBaidu implements View.OnClickListener {

    /**
     * Builds a new fragment on every call; synchronized only makes callers take turns and does not
     * make this a singleton.
     */
    public static synchronized BaseFragForBaidu getInstance() {
        LoginFragment loginFragment = new LoginFragment();
        return loginFragment;
    }

    @Override
    protected String getActivityTag() {
        return "LoginFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_pwd_login).setOnClickListener(this);
        findViewById(R.id.btn_sms_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any view other than the three registered ids fall through and do nothing.
        switch (view.getId()) {
            case R.id.btn_sms_login:
                toFragment(SmsLoginFragment.getInstance(), true, true);
                break;
            case R.id.btn_pwd_login:
                toFragment(PassWordLoginFragment.getInstance(), true, true);
                break;
            case R.id.tv_register:
                toFragment(WebRegistFragment.getInstance("注册", AppInfoManager.getBUY_REG_URL()), true, true);
                break;
        }
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }
}
