/*
 * Form for one custom configuration item: the user enters a name and a description. When both are
 * non-blank after trimming, the submit button returns a ConfigCustomModel under EXTRA_DATA with
 * RESULT_OK and closes. The title bar's back closes with no result set, so the caller gets the
 * default cancelled result.
 */
package com.ralvilia.buyers.ui.publish;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.model.ConfigCustomModel;
import com.ralvilia.buyers.util.ToastUtil;
import com.ralvilia.buyers.widget.TitleLayoutView;

/**
 * 功能描述:发布车源-自定义车源配置
 */
public class ConfigCustonInputActivity extends BaseActivity {
    private TitleLayoutView    mTitlelly;
    private EditText           mTitleEt;
    private EditText           mResultEt;
    private Button             mCommitBtn;
    /**
     * The key text is "title", but it carries the whole model; callers should read the result
     * through this constant.
     */
    public static final String EXTRA_DATA = "title";

    @Override
    protected String getActivityTag() {
        return "ConfigCustonInputActivity";
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_config_custom_input;
    }

    @Override
    protected void initView() {
        mTitlelly = (TitleLayoutView) findViewById(R.id.config_custom_input_top_title);
        mTitleEt = (EditText) findViewById(R.id.config_custom_input_title_et);
        mResultEt = (EditText) findViewById(R.id.config_custom_input_result_et);
        mCommitBtn = (Button) findViewById(R.id.config_custom_input_commit_btn);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // No setResult before finish, so the caller sees a cancel.
        mTitlelly.setData("添加配置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    Intent intent = new Intent();
                    // Both values are trimmed, the same way checkInput tested them, so stored text
                    // has no edge whitespace.
                    ConfigCustomModel model = new ConfigCustomModel(mTitleEt.getText().toString().trim(), mResultEt.getText().toString().trim());

                    intent.putExtra(EXTRA_DATA, model);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * 校验输入的有效性
     */
    private boolean checkInput() {
        // The name is checked first, so only the first failing field gets a toast; the result is
        // true only when both trimmed fields are non-empty.
        boolean checkResult = false;
        if (TextUtils.isEmpty(mTitleEt.getText().toString().trim())) {
            ToastUtil.showToast("名称不能为空", true);
        } else if (TextUtils.isEmpty(mResultEt.getText().toString().trim())) {
            ToastUtil.showToast("描述不能为空", true);
        } else {
            checkResult = true;
        }

        return checkResult;
    }
}
