/*
 * Shows the newly published car as a web page inside a fragment and lets the seller go on to
 * setting price and time. The car id from the intent is put into the preview URL fetched through
 * the config URL manager, and the same id is passed on to the bid rule screen.
 */
package com.ralvilia.buyers.ui.publish;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.manager.ConfigUrlManager;
import com.ralvilia.buyers.model.ConfigUrlEntity;
import com.ralvilia.buyers.util.ProgressDialogUtil;

/**
 * 车辆发布-预览
 *
 */
public class PublishPreviewActivity extends BasePublishActivity implements View.OnClickListener {

  private WebLoadFragment webLoadFragment;
  private int carId;
  private boolean publish;

  @Override
  protected String getActivityTag() {
    return "PublishPreviewActivity";
  }

  @Override
  protected int getLayoutResID() {
    return R.layout.activity_publish_preview;
  }

  @Override
  protected void initView() {
    initToBar("预览-车辆详情");

    initBottomBar();
    btnBottomNext.setText("下一步：设定价格和时间");

    // carId falls back to 0 when the extra is missing.
    carId = getIntent().getIntExtra("carId", 0);
    publish = getIntent().getBooleanExtra("publish", false);
    ProgressDialogUtil.showProgressDlg(this, "加载中");

    ConfigUrlManager.getUrlEntity(this, new ConfigUrlManager.SyncUrlCallback() {
      @Override public void syncCompleted(ConfigUrlEntity urlEntity) {
        // The progress dialog closes in every case; the fragment is added only when a non-empty
        // preview URL came back, otherwise the screen stays empty and back closes it.
        ProgressDialogUtil.dismissProgressDlg();
        if (urlEntity != null && !TextUtils.isEmpty(urlEntity.getPreview_detail_url())) {
          FragmentManager fm = getSupportFragmentManager();
          FragmentTransaction t = fm.beginTransaction();
          // The {id} placeholder takes the car id, e.g. carId 42 turns .../{id} into .../42.
          webLoadFragment = WebLoadFragment.getInstance("预览-", urlEntity.getPreview_detail_url().replace("{id}", carId + ""));
          webLoadFragment.tvTitle = tvTopTitle;

          t.replace(R.id.llWebLoadContent, webLoadFragment);
          t.addToBackStack(null);
          t.commit();
        }
      }
    });
  }

  @Override
  protected void initData() {
    // A reminder that cannot be cancelled, shown each time initData runs.
    new AlertDialog.Builder(this).setCancelable(false).setMessage("请检测车辆信息确保披露无误，以免因车况不符造成损失。爱车已保存为待售车辆，可在待售车辆列表中查看！").setPositiveButton("确定", null).show();
  }

  @Override
  protected void initListener() {
    btnTopback.setOnClickListener(this);
    btnBottomNext.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnTopBack:
        // Back navigates inside the web page. Without the fragment it closes the screen.
        if (webLoadFragment != null) {
          webLoadFragment.goBack();
        } else {
          finish();
        }
        break;

      case R.id.btnPublishNext:
        Intent it = new Intent(this, PublishBidRuleActivity.class);
        it.putExtra("carId", carId);
        // publish is always sent as true, whatever value this screen received.
        it.putExtra("publish", true);
        startActivity(it);
        break;

      default:
        break;
    }
  }

  /**
   * The back key goes back inside the web page. Without the fragment it closes the screen.
   */
  @Override
  public void onBackPressed() {
    if (webLoadFragment != null) {
      webLoadFragment.goBack();
    } else {
      finish();
    }
  }
}
