/*
 * Helpers for publish screens that bind a shared top bar and bottom bar by fixed view ids;
 * subclasses call them after setContentView, usually from initView.
 */
package com.ralvilia.buyers.ui.publish;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.manager.DraftManager;

/**
 * 将布局初始化的部分方法存放到父类中
 */
public abstract class BasePublishActivity extends BaseActivity {
    protected TextView tvTopTitle;
    protected Button btnTopback;
    protected Button btnTopRight1;
    protected LinearLayout llBottom;
    protected Button btnBottomNext;
    protected Button btnButtomSave;

    /**
     * The back button only finishes; subclasses may replace this listener later, as
     * CarPublishActivity does.
     */
    protected void initToBar(String title) {
        tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
        btnTopback = (Button) findViewById(R.id.btnTopBack);
        btnTopRight1 = (Button) findViewById(R.id.btnTopRight1);

        tvTopTitle.setText(title);

        btnTopback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    protected void initBottomBar() {
        llBottom = (LinearLayout) findViewById(R.id.llPublishBottom);
        btnBottomNext = (Button) findViewById(R.id.btnPublishNext);
        btnButtomSave = (Button) findViewById(R.id.btnPublishSave);

        // The bottom bar is shown here, but the save button is hidden when DraftManager holds a
        // car draft and its carSaleId is positive.
        llBottom.setVisibility(View.VISIBLE);

        // 有草稿且 carSaleId > 0 时隐藏保存按钮
        DraftManager dm = DraftManager.getInstance(this);
        if (dm.getCarDraft() != null && dm.carSaleId > 0) {
            btnButtomSave.setVisibility(View.GONE);
        }
    }
}
