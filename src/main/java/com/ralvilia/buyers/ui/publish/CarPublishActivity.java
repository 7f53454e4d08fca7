/*
 * Entry screen for publishing a car. initData clears the shared carSaleId and, when the database
 * holds a car draft, shows a dialog that can't be dismissed and offers to resume or discard it.
 * The publish button needs the agreement checkbox; it then creates a draft, opens
 * PublishDetectActivity and closes this screen. Every back path asks for confirmation before
 * finishing.
 */
package com.ralvilia.buyers.ui.publish;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.manager.ConfigUrlManager;
import com.ralvilia.buyers.manager.DraftManager;
import com.ralvilia.buyers.model.ConfigUrlEntity;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;

/**
 * 准备发车Activity
 */
public class CarPublishActivity extends BasePublishActivity implements View.OnClickListener {
    private DraftManager draftManager;
    private CheckBox cbAgree;

    @Override
    protected String getActivityTag() {
        return "CarPublishActivity";
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_car_publish;
    }

    @Override
    protected void initView() {
        initToBar("准备发车");
        cbAgree = (CheckBox) findViewById(R.id.cbCarPublishAgree);
    }

    @Override
    protected void initData() {
        draftManager = DraftManager.getInstance(this);
        // Resets the sale id on the instance returned by getInstance, so nothing from an earlier
        // publish is carried into this one.
        draftManager.carSaleId = 0;

        if (null != draftManager.getCarDraftFromDB()) {
            ZAlertDialog.Builder dialog = new ZAlertDialog.Builder(this);
            dialog.setMessage("您目前有一辆车在草稿中，是否继续编辑？\n点击确认继续编辑，点击取消重新发布一辆")
                    .setCancelable(false)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                            // true 来阻止 dialog 在点击返回后消失
                            return true;
                        }
                    })
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            draftManager.removeCarDraft();
                        }
                    })
                    .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            draftManager.getCarDraftFromDB();
                            startPublish();
                            finish();
                        }
                    }).show();
        }
    }

    @Override
    protected void initListener() {
        // Replaces the finish-only listener set by initToBar, so the top back button goes through
        // the confirmation in back().
        btnTopback.setOnClickListener(this);
        btnTopRight1.setOnClickListener(this);
        findViewById(R.id.btnCarPublish).setOnClickListener(this);
        findViewById(R.id.tvCarPublishRule).setOnClickListener(this);
        findViewById(R.id.btnCarPublishExit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnTopBack:
                back();
                break;
            case R.id.tvCarPublishRule:
                // The rules page opens only after ConfigUrlManager hands back the config, using
                // its outline rule URL.
                ConfigUrlManager.getUrlEntity(this, new ConfigUrlManager.SyncUrlCallback() {
                    @Override
                    public void syncCompleted(ConfigUrlEntity urlEntity) {
                        Intent it = new Intent(CarPublishActivity.this, WebLoadActivity.class);
                        it.putExtra("title", "平台规则");
                        it.putExtra("url", urlEntity.getOutline_rule_url());
                        startActivity(it);
                    }
                });
                break;
            case R.id.btnCarPublishExit:
                back();
                break;
            case R.id.btnCarPublish:
                // Without agreement only an info dialog appears and no draft is created.
                if (!cbAgree.isChecked()) {
                    ZAlertDialog.Builder dialog = new ZAlertDialog.Builder(this);
                    dialog.setMessage("发布卖车之前，请先确认车辆符合优车到标准，并同意遵守优车到交易规则~")
                            .setPositiveButton("知道了", null).show();
                } else {
                    draftManager.creatCarDraft();
                    startPublish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads the draft from the database before opening the next step, then finishes so back from
     * that step does not return here.
     */
    public void startPublish() {
        draftManager.getCarDraftFromDB();
        startActivity(new Intent(this, PublishDetectActivity.class));
        finish();
    }

    /**
     * super is not called, so hardware back shows the confirmation instead of closing; the base
     * popActivity call is skipped, and removal from the activity manager is left to onDestroy.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Cancel just closes the dialog; only confirm finishes the activity.
     */
    public void back() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否放弃发车")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        CarPublishActivity.this.finish();
                    }
                }).show();
    }

    public String toJson(Object src) {
        return new Gson().toJson(src);
    }
}
