/*
 * Screen for cars waiting to be sold. It sets the top bar title, makes the back button finish the
 * activity, and places a WaitSaleFragment in rlContent, which does all the loading. The progress
 * dialog hooks are empty.
 */
package com.ralvilia.buyers.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.baidu.BaseActForBaidu;

/**
 * 待售车辆（系统消息 sale_list 打开），内容为 WaitSaleFragment。
 */
public class WaitSaleActivity extends BaseActForBaidu {

    @Override
    public String getTAGName() {
        return "WaitSaleActivity";
    }

    @Override
    public void initFragment() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_sale);
        ((TextView) findViewById(R.id.tvTopTitle)).setText("待售车辆");
        findViewById(R.id.btnTopBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Skipped after recreation because the restored fragment is already in rlContent;
        // replacing it would drop that fragment and load the list again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.rlContent, new WaitSaleFragment())
                    .commit();
        }
    }

    @Override
    public boolean isProgressDialogShowing() {
        return false;
    }

    @Override
    public void showProgressDialog(String message) {
    }

    @Override
    public void cancelProgressDialog() {

    }
}
