/*
 * Edits one profile field: the contact name when type is 0, the company name when type is 1.
 * getInstance packs title, content and type into the arguments. onResume reads them back, and
 * updateData picks the prompt and hint from arrays indexed by type. The title bar's right button
 * submits the text: empty input shows an error, otherwise a POST to USER_INFO sends it with the
 * passport. On success it sets UserInfoFragment.isChange, caches the name when type is 0 and goes
 * back. initData uses ll_title, so initView has to run first.
 */
package com.ralvilia.buyers.ui.user.center;

import android.content.Intent;
import android.os.Bundle;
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
import com.ralvilia.buyers.util.ViewUtil;
import com.ralvilia.buyers.widget.TitleLayoutView;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：修改用户信息
 */
public class EditInfoFragment extends BaseFragForBaidu implements View.OnClickListener {

    private static String PARAMS_TITLE = "title";
    private static String PARAMS_CONTENT = "content";
    /**
     * Only 0 or 1 are valid, since type indexes the two-element strings and hints arrays.
     */
    private static String PARAMS_TYPE = "type"; // 0：联系人姓名 1：车行名称

    private EditText et_content;
    private TitleLayoutView ll_title;
    private TextView tv_toast;

    private String mTitle;
    private String mContent;
    private int type = 0;

    /**
     * Index 0 serves the contact name and index 1 the company name, matching type.
     */
    private String[] strings = {
            "添加联系人姓名，以便优车到提供更优质的服务",
            "修改车行名称，丰富个人资料。"};
    private String[] hints = {"请输入联系人姓名", "请输入车行名称"};

    /**
     * The values travel in the arguments Bundle, which Android keeps when it recreates the
     * fragment.
     */
    public synchronized static BaseFragForBaidu getInstance(String title, String content, int type) {
        BaseFragForBaidu mInstance = new EditInfoFragment();
        Bundle args = new Bundle();
        args.putString(PARAMS_TITLE, title);
        args.putString(PARAMS_CONTENT, content);
        args.putInt(PARAMS_TYPE, type);
        mInstance.setArguments(args);
        return mInstance;
    }

    @Override
    protected String getActivityTag() {
        return "EditInfoFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_edit_info;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        ll_title.setRightData("确认提交", this);
        // Back and right both report to this fragment, and onClick tells them apart by view id; a
        // null title becomes "".
        ll_title.setData(TextUtils.isEmpty(mTitle) ? "" : mTitle, this);
        // Makes the right-side container visible so the submit text can be seen.
        findViewById(R.id.right_tv_container).setVisibility(View.VISIBLE);

    }

    @Override
    public void initView() {
        ll_title = (TitleLayoutView) findViewById(R.id.ll_title);
        et_content = (EditText) findViewById(R.id.et_content);
        ViewUtil.setEditWithClearButton(et_content);
        tv_toast = (TextView) findViewById(R.id.tv_toast);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The arguments are read again on every resume; without arguments the fields keep their
        // defaults, which means type 0.
        if (getArguments() != null) {
            mTitle = getArguments().getString(PARAMS_TITLE);
            mContent = getArguments().getString(PARAMS_CONTENT);
            type = getArguments().getInt(PARAMS_TYPE);
        }
        updateData();
    }

    /**
     * 描述：更新数据
     */
    private void updateData() {
        tv_toast.setText(strings[type]);
        et_content.setHint(hints[type]);
        // Empty content leaves the field blank, so the hint shows instead.
        if (!TextUtils.isEmpty(mContent)) {
            et_content.setText(mContent);
        }
        ll_title.setTitle(mTitle);
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                toBack(this);
                break;
            case R.id.title_right:
                requestSubmitChange();
                break;
        }

    }

    /**
     * 描述：请求更改信息
     */
    private void requestSubmitChange() {
        String value = et_content.getText().toString();
        // TextUtils.isEmpty checks only the length, so whitespace-only text still gets sent.
        if (TextUtils.isEmpty(value)) {
            ViewUtil.showEditError(et_content, getString(R.string.no_empty));
            return;
        }

        // The dialog is closed in both the success and the error listener.
        showProgressDialog("正在提交，请稍等……");
        Map<String, String> map = new HashMap<>();
        map.put("_passport", UserInfoManager.getPASS_PORT());
        map.put("app_name", "buy");
        String key = "name";
        // Type 1 sends company_name; every other type sends the value under name.
        if (type == 1){
            key = "company_name";
        }
        map.put(key, value);
        Request request = HttpRequest.getRequest(Request.Method.POST, Api.Action.USER_INFO, map,
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject jso) {
                        //执行完成
                        cancelProgressDialog();
                        showToast("完成修改！");
                        UserInfoFragment.isChange = true;
                        if (type == 0){
                            // Only the contact name is cached locally, read from the field at
                            // response time.
                            UserInfoManager.saveUSERNAME(et_content.getText().toString());

                        }
                        toBack(EditInfoFragment.this);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgressDialog();
                showToast(error.getMessage());
            }
        });
        // The request is sent only once it has been added to the queue.
        addQueue(request);
    }
}
