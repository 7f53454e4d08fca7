/*
 * Shows the page from the intent's url extra in a WebLoadFragment, with the top bar titled from
 * the title extra. The top back button and the system back key both go through the fragment. It
 * steps back in web history, or finishes the activity when there is no history. The customer
 * service button shows only if showBtn is true; it opens a car-sale consultation for the carId
 * extra, which may be null.
 */
package com.ralvilia.buyers.ui.publish;

import android.view.View;
import android.widget.Button;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.util.ChatUtils;

/**
 * 网页界面。extras：title 标题，url 地址；showBtn 为 true 时显示“联系客服”，以 carId 为咨询的车辆。
 */
public class WebLoadActivity extends BasePublishActivity implements View.OnClickListener {

    private WebLoadFragment webLoadFragment;
    private Button btnCusSvr;
    private String carId;

    @Override
    protected String getActivityTag() {
        return "WebLoadActivity";
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_web_load;
    }

    @Override
    protected void initView() {
        initToBar(getIntent().getStringExtra("title"));
        btnCusSvr = (Button) findViewById(R.id.btnCusSvr);

        // Empty prefix, and no tvTitle is assigned, so page titles are not shown anywhere by this
        // screen.
        webLoadFragment = WebLoadFragment.getInstance("", getIntent().getStringExtra("url"));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.llWebLoadContent, webLoadFragment)
                .commit();
    }

    @Override
    protected void initData() {
        carId = getIntent().getStringExtra("carId");
        btnCusSvr.setVisibility(getIntent().getBooleanExtra("showBtn", false) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListener() {
        btnTopback.setOnClickListener(this);
        btnCusSvr.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTopBack:
                webLoadFragment.goBack();
                break;

            case R.id.btnCusSvr:
                ChatUtils.getCusSvrInfo(this, TAG, ChatUtils.OP_TYPE.CAR_SALE, carId);
                break;

            default:
                break;
        }
    }

    /**
     * 返回键先在网页内后退
     */
    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes directly; goBack finishes only when the page
        // has no history.
        webLoadFragment.goBack();
    }
}
