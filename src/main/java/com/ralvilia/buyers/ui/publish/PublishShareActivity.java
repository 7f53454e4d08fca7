/*
 * Lets the seller share a submitted bid through WeChat, WeChat Moments or the clipboard. initData
 * reads the bid id and requests the share title, content, photo and URL; the response callback
 * fills four fields that onClick and copy then read.
 */
package com.ralvilia.buyers.ui.publish;

import android.content.ClipboardManager;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.util.ShareHelper;
import com.ralvilia.buyers.util.T;

import java.util.HashMap;
import java.util.Map;

/**
 * 发布-提交成功后-分享邀请好友
 *
 */
public class PublishShareActivity extends BasePublishActivity implements View.OnClickListener {

  @Override protected String getActivityTag() {
    return "PublishShareActivity";
  }

  @Override protected int getLayoutResID() {
    return R.layout.activity_publish_share;
  }

  @Override protected void initView() {
    initToBar("邀请更多好友");
    // The back button is hidden and the right top button serves as return instead.
    btnTopback.setVisibility(View.GONE);
    btnTopRight1.setVisibility(View.VISIBLE);
    btnTopRight1.setText("返回");

    findViewById(R.id.btnPublishShareWechat).setOnClickListener(this);
    findViewById(R.id.btnPublishShareWechatMoment).setOnClickListener(this);
    findViewById(R.id.btnPublishShareCopy).setOnClickListener(this);
    // Set up front, so the caller receives RESULT_OK however this screen is closed.
    setResult(RESULT_OK);
  }

  @Override protected void initData() {
    // Defaults to 0 when the extra is missing and is sent as it is.
    bidId = getIntent().getIntExtra("bidId", 0);
    getShareParams();
  }

  @Override protected void initListener() {
    btnTopRight1.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    // Nothing is shared or copied until the share data has arrived; url is set last.
    if (v.getId() != R.id.btnTopRight1 && url == null) {
      T.showShort(this, "分享内容尚未加载，请稍后再试");
      return;
    }
    switch (v.getId()) {
      case R.id.btnPublishShareWechatMoment:
        ShareHelper.wechatMomentShare(title, content, photo, url, null);
        break;

      case R.id.btnPublishShareWechat:
        ShareHelper.wechatShare(title, content, photo, url, null);
        break;

      case R.id.btnPublishShareCopy:
        copy();
        break;

      case R.id.btnTopRight1:
        finish();
        break;

      default:
        break;
    }
  }

  //<-------------------------------分享的代码------------------------------->
  private int bidId;
  private String title, content, photo, url;

  public void copy() {
    ClipboardManager board = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    // Joined with single spaces, e.g. title T, content C and url U give T C U.
    board.setText(title + " " + content + " " + url);
    T.showShort(this, "已复制到剪贴板");
  }

  public void getShareParams() {
    Map<String, String> param = new HashMap<>();
    // app_name is always sale for this request.
    param.put("app_name", "sale");
    param.put("id", bidId + "");
    Request req = HttpRequest.getRequest(Request.Method.GET, Api.Action.SHARE_PARAMS, param, new Response.Listener<JsonObject>() {
      @Override public void onResponse(JsonObject response) {
        // The fields fill in this order, so a non-null url means the other three were set as well.
        title = response.get("title").getAsString();
        content = response.get("content").getAsString();
        photo = response.get("photo").getAsString();
        url = response.get("url").getAsString();
      }
    }, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        // On failure the fields stay null and the share buttons keep showing the not-loaded
        // message.
        T.showShort(PublishShareActivity.this, "获取分享内容失败");
      }
    });

    addQueue(req);
  }
}
