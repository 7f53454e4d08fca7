/*
 * Changes the password of a user who is already logged in. handlePwd reads the old, new and
 * confirm fields and needs all three non-empty, with new equal to confirm. It then calls
 * changePwd, which posts the old and new passwords with the stored passport. On success the
 * returned passport and the new password are saved and the screen goes back. Click listeners are
 * set in initView, and initListener is left empty.
 */
package com.ralvilia.buyers.ui.user.retrieve;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdIfLoginFragment extends BaseFragForBaidu implements View.OnClickListener {

    private EditText mOldPwd;
    private EditText mNewPwd;
    private EditText mComfirmPwd;
    private TextView mTitleName;

    public static synchronized BaseFragForBaidu getInstance() {
        return new ChangePwdIfLoginFragment();
    }

    @Override
    protected String getActivityTag() {
        return "ChangePwdIfLoginFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_change_pwd_if_login;
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        mTitleName.setText("修改密码");
    }

    @Override
    public void initView() {
        mOldPwd = (EditText) findViewById(R.id.et_old_pwd);
        mNewPwd = (EditText) findViewById(R.id.et_new_pwd);
        mComfirmPwd = (EditText) findViewById(R.id.et_confirm_pwd);
        // Listeners are attached here, so they exist as soon as the views are found.
        findViewById(R.id.btn_commit).setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.tv_title_name);
        findViewById(R.id.title_back).setOnClickListener(this);
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit://提交
                handlePwd();
                break;
            case R.id.title_back://返回
                toBack(this);
                break;
        }
    }

    private void handlePwd() {
        // Values are trimmed before they are checked and sent, so " abc " becomes "abc".
        String oldPwd = mOldPwd.getText().toString().trim();
        String newPwd = mNewPwd.getText().toString().trim();
        String confirmPwd = mComfirmPwd.getText().toString().trim();
        // Checks run in order and only the first empty field gets a toast; an empty confirm field
        // reuses the "enter new password" message.
        if (mOldPwd != null && TextUtils.isEmpty(oldPwd)) {
            ToastUtil.showToast("请输入原密码", true);
        } else if (mNewPwd != null && TextUtils.isEmpty(newPwd)) {
            ToastUtil.showToast("请输入新密码", true);
        } else if (mComfirmPwd != null && TextUtils.isEmpty(confirmPwd)) {
            ToastUtil.showToast("请输入新密码", true);
        } else if (newPwd.equals(confirmPwd)) {
            // Because the two are equal at this point, confirmPwd is what gets sent as the new
            // password.
            changePwd(oldPwd, confirmPwd);
        } else {
            ToastUtil.showToast("两次输入新密码不一致", true);
        }

    }

    /**
     * 更新密码：网络请求
     */
    private void changePwd(String old, final String confirmPwd) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_name", "buy");
        // The stored passport identifies the logged-in user, in place of the phone and SMS code
        // used by the reset flow.
        map.put("_passport", UserInfoManager.getPASS_PORT());
        map.put("old_password", old);
        map.put("password", confirmPwd);
        Request request = HttpRequest.getRequest(Request.Method.POST,
                Api.Action.USER_PASSWORD, map, new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        // The passport is replaced by the one the server returns; the stored
                        // mobile and username are left unchanged.
                        UserInfoManager.savePASS_PORT(response.get("passport")
                                .getAsString());
                        UserInfoManager.saveSTATE(true);
                        UserInfoManager.savePASSWORD(confirmPwd);//保存密码
                        showToast("密码修改成功");
                        toBack(ChangePwdIfLoginFragment.this);
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the user stays on this screen with the fields kept, so they
                        // can submit again.
                        showToast(error.getMessage());
                    }
                });
        addQueue(request);
    }
}
