/*
 * Drives the last publishing step for a car. After the seller picks photos in an upload view, it
 * uploads each draft photo that has no remote URL yet, one at a time, then posts the car's base
 * and configuration data with the photo list, then posts the draft as a report, and finally opens
 * the preview screen. Control moves through judge, uploadNextStep with step 4, uploadCarPhoto,
 * uploadNextStep with step 5, submitBaseInfo and submitReport, each started from the previous step
 * or network callback. The photo array of the draft manager's draft is the shared state: uploads
 * write pic_url into it and later steps read it back. Failures end the chain with a toast or a
 * dialog.
 */
package com.ralvilia.buyers.ui.publish;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.manager.ActivityManager;
import com.ralvilia.buyers.manager.DraftManager;
import com.ralvilia.buyers.model.PhotoEntity;
import com.ralvilia.buyers.model.publish.BaseInfo;
import com.ralvilia.buyers.model.publish.CarDraft;
import com.ralvilia.buyers.model.publish.ConfigInfo;
import com.ralvilia.buyers.model.publish.Photo;
import com.ralvilia.buyers.model.publish.ResultIntArrayPics;
import com.ralvilia.buyers.ui.publish.baseinfo.UpLoadCarPicture;
import com.ralvilia.buyers.util.Arith;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.ProgressDialogUtil;
import com.ralvilia.buyers.util.T;
import com.ralvilia.buyers.util.UploadPicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布-车辆照片
 *
 */
public class PublishPhotoActivity extends BasePublishActivity implements View.OnClickListener {

  /**
   * Photo picking view placed in the content area; it also holds tmpPath, the camera file handed
   * to the paint screen.
   */
  private UpLoadCarPicture contentView;

  @Override
  protected String getActivityTag() {
    return "PublishPhotoActivity";
  }

  @Override
  protected int getLayoutResID() {
    return R.layout.activity_publish_photo;
  }

  @Override
  protected void initView() {
    initToBar("车辆照片");

    initBottomBar();
    btnBottomNext.setText("下一步：预览");

    contentView = new UpLoadCarPicture(this);
    ((RelativeLayout) findViewById(R.id.rlPublishContent)).addView(contentView);
  }

  @Override
  protected void initData() {
    // Handler for failure texts: each message's obj must be a String, shown in a dialog with one
    // dismiss button. It is bound to the looper of the thread that runs initData, so the dialog is
    // built there whichever thread posts the message.
    mHangler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PublishPhotoActivity.this);
        AlertDialog dlg = builder.setMessage((String) msg.obj).setNegativeButton("确定", null).create();
        dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        dlg.show();
      }
    };

    // The upload helper and draft manager are created here, so judge and the whole upload chain
    // need initData to have run first.
    upUtil = new UploadPicUtil(this);
    dm = DraftManager.getInstance(this);
  }

  @Override
  protected void initListener() {
    btnButtomSave.setOnClickListener(this);
    btnBottomNext.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnPublishSave:
        // Save asks the view to save, then calls the activity manager's clearAllActivity with
        // null; nothing is uploaded on this path.
        contentView.save();
        ActivityManager.getInstance().clearAllActivity(null);
        break;

      case R.id.btnPublishNext:
        // The view saves first, then judge reads the photos from the draft manager's draft.
        contentView.save();
        judge();
        break;

      default:
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // photo taken with the camera goes to the paint screen first
    if (resultCode == RESULT_OK && requestCode == 101) {
      Intent it = new Intent(this, PaintPhotoActivity.class);
      it.putExtra("path", contentView.tmpPath);
      startActivityForResult(it, 104);
      return;
    }

    // Every other result, including the paint screen's request 104, goes to the view unchanged.
    contentView.onActivityResultFragment(requestCode, resultCode, data);
  }

  // <-----------------以下是发布车辆信息的代码--------------------->
  private DraftManager dm;
  /**
   * isUpSucceed holds the outcome of the current upload pass and is reset to true at the start of
   * each pass.
   */
  private boolean isUpSucceed, isResume;
  /**
   * Number of photos in the current pass still waiting for an upload callback; each callback
   * decrements it.
   */
  private int photoCount;
  private Handler mHangler;
  private boolean isUploading = false;
  private UploadPicUtil upUtil;

  /**
   * 点击下一步
   */
  public void judge() {
    // Photo slots 0 and 1 are the required ones; if either is null nothing is uploaded and no
    // progress dialog appears.
    CarDraft carDraft = dm.getCarDraft();
    if (carDraft.photo[0] == null || carDraft.photo[1] == null) {
      T.showShort(this, "必选车辆照片未选择");
      return;
    }

    ProgressDialogUtil.showProgressDlg(this, "正在努力上传车辆信息中……");
    ProgressDialogUtil.setCancelable(false);
    // Step 4 starts the chain; the flag passed in is not read by that step.
    uploadNextStep(isUpSucceed, 4);
  }

  /**
   * 上传车辆照片
   */
  public void uploadCarPhoto(int NextStepReturn) {
    // Counts the non-null photos whose pic_url is empty, e.g. slots [a without URL, b with URL, c
    // without URL] give 2. With none to send it goes straight to the next step; otherwise the
    // overload below starts scanning at index 0.
    Photo[] photos = dm.getCarDraft().photo;
    int photoCount = 0;
    // Reset so the outcome of an earlier failed pass does not carry into this one.
    isUpSucceed = true;
    for (Photo photo : photos) {
      if (photo != null && TextUtils.isEmpty(photo.pic_url)) {
        photoCount++;
      }
    }

    this.photoCount = photoCount;
    if (photoCount == 0) {
      uploadNextStep(isUpSucceed, NextStepReturn);
    } else {
      uploadCarPhoto(photos, 0, NextStepReturn);
    }
  }

  /**
   * Starts at most one upload per call: scanning from index i, it sends the first photo that needs
   * it and stops, and that photo's callback resumes the scan at the next index. Tracing the
   * three-slot example: a is sent while photoCount stays 2; its callback makes it 1 and, from
   * index 1, skips b and sends c; c's callback makes it 0 and calls with index 3, which takes the
   * else branch to the next step. A failed upload skips the remaining photos and jumps to the next
   * step at once.
   */
  private void uploadCarPhoto(final Photo[] photos, int i, final int NextStepReturn) {
    if (i < photos.length) {
      for (; i < photos.length; i++) {
        final int finalI = i;
        final Photo photo = photos[i];
        if (photo != null && TextUtils.isEmpty(photo.pic_url)) {
          UploadPicUtil.UpSinglePicCallback callback = new UploadPicUtil.UpSinglePicCallback() {
            @Override public void uploadCallback(boolean isSucceed, String result, String moduleName) {
              // Decremented on success and failure alike.
              photoCount--;
              if (isSucceed) {
                photo.pic_url = result;
                uploadCarPhoto(photos, finalI + 1, NextStepReturn);
              } else {
                isUpSucceed = false;
                uploadNextStep(isUpSucceed, NextStepReturn);
              }
            }
          };

          // Sent with an empty first argument and the local file path; the break keeps a single
          // upload in flight.
          upUtil.upSinglePic("", photo.pic_path, callback);
          break;
        }
      }

      // While an upload is pending photoCount is still above zero, so this only fires when the
      // scan found nothing left to send.
      if (photoCount <= 0) {
        uploadNextStep(isUpSucceed, NextStepReturn);
      }
    } else {
      uploadNextStep(isUpSucceed, NextStepReturn);
    }
  }

  /**
   * Dispatches by step number: 4 starts the photo pass with 5 as its follow-up, 5 checks the
   * result, any other number does nothing. Step 5 ignores succeed and rechecks each photo's
   * pic_url instead, so any photo still without a URL shows the failure dialog and nothing is
   * submitted.
   */
  public void uploadNextStep(boolean succeed, int NextStepReturn) {
    switch (NextStepReturn) {
      case 4:
        uploadCarPhoto(NextStepReturn + 1);
        break;

      case 5:
        Photo[] photos = dm.getCarDraft().photo;
        for (Photo photo : photos) {
          if (photo != null && TextUtils.isEmpty(photo.pic_url)) {
            showFailDialog("车辆照片上传失败，请重新提交");
            return;
          }
        }
        // Reached only when every non-null photo has a URL, which addCarPhotoEntity relies on.
        submitBaseInfo();

      default:
        break;
    }
  }

  /**
   * Sends the draft's configuration and base info as a POST form. An id is sent only when the
   * draft manager already holds a positive car sale id, so a repeated submit carries the id kept
   * by submitReport.
   */
  @SuppressWarnings("deprecation") public void submitBaseInfo() {
    CarDraft carDraft = dm.getCarDraft();
    ConfigInfo configInfo = carDraft.configInfo;
    BaseInfo baseInfo = carDraft.baseInfo;
    Map<String, String> param = new HashMap<>();
    if (dm.carSaleId > 0) {
      param.put("id", "" + dm.carSaleId);
    }

    param.put("vin", configInfo.vin);
    param.put("brand_id", "" + configInfo.brand_id);
    param.put("series_id", "" + configInfo.series_id);
    param.put("model_id", "" + configInfo.model_id);
    param.put("gearbox_type", configInfo.trans_type_key);
    param.put("displacement", configInfo.car_engines);
    param.put("emission_standards", baseInfo.use_info.emission_standards_key);
    param.put("transfer_need_buyer", baseInfo.trade_info.buyer_live_key);
    param.put("feature_tags", baseInfo.feature_tags);
    param.put("card_time", baseInfo.use_info.card_time);
    param.put("factory_date", baseInfo.use_info.factory_date);

    // The draft value is multiplied by 10000 through Arith.mul, e.g. 3.5 gives 35000 before string
    // conversion; it must parse as a double, because Double.valueOf throws NumberFormatException
    // on empty or non-numeric text.
    param.put("kilometer", "" + Arith.mul(Double.valueOf(baseInfo.use_info.kilometer), 10000d));
    param.put("car_color", baseInfo.use_info.color_key);
    param.put("year_check_time", baseInfo.trade_info.year_check_time);
    param.put("safe_force_time", baseInfo.trade_info.insurance_time);
    param.put("transfer_num", baseInfo.trade_info.transfer_num_key);
    param.put("province", "" + baseInfo.use_info.province_id);
    param.put("city", "" + baseInfo.use_info.city_id);

    param.put("note", baseInfo.note);
    param.put("mention_day", baseInfo.trade_info.mention_day);
    param.put("is_promised_kilometer", "" + baseInfo.use_info.is_promised_kilometer);
    param.put("abs", configInfo.abs);
    param.put("airbag_num", configInfo.airbag);
    param.put("leather_seats", configInfo.leather_seats);
    param.put("electrically_window", configInfo.electrically_window);
    param.put("up_electrically_window", configInfo.window);
    param.put("gps_navigator", configInfo.gps_navigator);
    param.put("booster_type", configInfo.booster_type);
    param.put("seat_electrically", configInfo.electrically_seat);
    param.put("air_conditioner", configInfo.air);
    param.put("cd", configInfo.sound_system);
    param.put("rate_cruise", configInfo.auto_adapt_drive);
    param.put("back_mirror_electrically", configInfo.back_mirror_electrically);
    param.put("remote_control_key", configInfo.smart_key);
    param.put("dvd", configInfo.dvd);
    param.put("reverse_radar", configInfo.reverse_radar);
    param.put("reverse_view", configInfo.reverse_view);
    param.put("screen_split_show", configInfo.centre_console_lcd);
    param.put("variable_suspension", configInfo.variable_suspension);
    param.put("driver_tool", configInfo.tool);
    param.put("hub_material", configInfo.hub_material);
    param.put("front_tire_size", configInfo.front_tire_size);
    param.put("rear_tire_size", configInfo.rear_tire_size);
    param.put("spare_tire_size", configInfo.spare_tire);
    param.put("installation_project", configInfo.retro_items);
    // Prices are optional: an empty string leaves the key out, any other value gets the same 10000
    // scaling as kilometer.
    if (!TextUtils.isEmpty(baseInfo.attach_info.naked_car_price)) {
      param.put("naked_price", "" + Arith.mul(Double.valueOf(baseInfo.attach_info.naked_car_price), 10000d));
    }
    if (!TextUtils.isEmpty(baseInfo.attach_info.full_car_price)) {
      param.put("full_price", "" + Arith.mul(Double.valueOf(baseInfo.attach_info.full_car_price), 10000d));
    }
    param.put("is_invoice", baseInfo.attach_info.invoice_key);
    param.put("is_car_config", baseInfo.attach_info.config_form_key);
    param.put("config_photo", baseInfo.attach_info.config_form_url);
    param.put("plate_city", "" + baseInfo.use_info.plate_city);
    param.put("plate_province", "" + baseInfo.use_info.plate_province);
    param.put("support_logistics", "" + baseInfo.use_info.support_logistics);
    param.put("support_postponed_mention", "" + baseInfo.trade_info.support_postponed_mention);
    param.put("car_spec", "" + baseInfo.use_info.car_spec);

    List<PhotoEntity> pes = new ArrayList<>();
    addCarPhotoEntity(pes);
    // The photos go as one JSON array string built from the draft's photo slots.
    param.put("photos_list", new Gson().toJson(pes));

    final Request req = HttpRequest.getRequest(Request.Method.POST, Api.Action.CAR_PUBLISH_BASE, param, new Response.Listener<JsonObject>() {
      @Override public void onResponse(JsonObject response) {
        // The server's id for the car is handed to the report request, which makes the second
        // POST.
        int carId = response.get("id").getAsInt();
        submitReport(carId);
      }
    }, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        // The draft keeps the pic_url values already written, so a retry skips photos that were
        // uploaded.
        isUploading = false;
        ProgressDialogUtil.dismissProgressDlg();
        T.showShort(PublishPhotoActivity.this, error.getMessage());
      }
    });
    addQueue(req);
  }

  /**
   * Second POST: sends the whole draft as JSON, keeping only fields marked with Gson's Expose
   * annotation, under the car id from the base info response.
   */
  public void submitReport(final int carId) {
    Map<String, String> param = new HashMap<>();
    param.put("id", "" + carId);
    param.put("data", new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(dm.getCarDraft()));
    LogUtil.e(param);

    Request req = HttpRequest.getRequest(Request.Method.POST, Api.Action.PUBLISH_REPORT, param, new Response.Listener<JsonObject>() {
      @Override public void onResponse(JsonObject response) {
        ProgressDialogUtil.dismissProgressDlg();
        isUploading = false;
        Intent it = new Intent(PublishPhotoActivity.this, PublishPreviewActivity.class);
        it.putExtra("carId", carId);
        it.putExtra("publish", true);
        startActivity(it);

        // For a new car, meaning no stored id, the local draft is removed from the database once
        // the server has the car; the id is then kept so later submits carry it.
        if (dm.carSaleId == 0) {
          dm.removeCarDraftFromDB();
        }

        dm.carSaleId = carId;
      }
    }, new Response.ErrorListener() {
      @Override public void onErrorResponse(VolleyError error) {
        // The same cleanup runs on failure because the base info already exists on the server;
        // keeping carId makes the next submitBaseInfo send it as id.
        if (dm.carSaleId == 0) {
          dm.removeCarDraftFromDB();
        }

        dm.carSaleId = carId;
        isUploading = false;
        ProgressDialogUtil.dismissProgressDlg();
        T.showShort(PublishPhotoActivity.this, error.getMessage());
      }
    });

    addQueue(req);
  }

  /**
   * Builds one entity of object type 1 per list entry; the count comes from pic_path_list while
   * the paths come from pic_url_list, so the URL list must be at least as long. Null array entries
   * are skipped.
   */
  private void addPhotoEntity(List<PhotoEntity> list, ResultIntArrayPics[] ps) {
    for (ResultIntArrayPics resultIntArrayPics : ps) {
      if (resultIntArrayPics != null) {
        for (int i = 0; i < resultIntArrayPics.pic_path_list.size(); i++) {
          PhotoEntity pe = new PhotoEntity();
          pe.object_type = 1;
          pe.file_path = resultIntArrayPics.pic_url_list.get(i);
          pe.note = resultIntArrayPics.name;
          list.add(pe);
        }
      }
    }
  }

  private void addCarPhotoEntity(List<PhotoEntity> list) {
    // Reads the draft through the singleton rather than dm and makes one entity per non-null slot.
    Photo[] photos = DraftManager.getInstance(this).getCarDraft().photo;
    for (int i = 0; i < photos.length; i++) {
      Photo photo = photos[i];
      if (photo != null) {
        PhotoEntity pe = new PhotoEntity();
        // The type encodes the slot: slot 0 gives 3, slot 1 gives 4, and so on.
        pe.object_type = 3 + i;
        String path = photo.pic_url;
        // pic_url is non-null here because step 5 rejects empty ones. A URL beginning with the
        // upyun host is cut to what follows the host; any other URL is sent whole.
        if (path.startsWith(UploadPicUtil.UPYUN_HOST)) {
          path = path.substring(UploadPicUtil.UPYUN_HOST.length(), path.length());
        }
        pe.file_path = path;
        pe.note = photo.name;
        list.add(pe);
      }
    }
  }

  /**
   * 显示失败的对话框
   */
  public void showFailDialog(String string) {
    // Closes the progress dialog first, then posts the text to the handler; if initData has not
    // yet created the handler the text is dropped.
    ProgressDialogUtil.dismissProgressDlg();
    if (mHangler != null) {
      Message msg = new Message();
      msg.obj = string;
      mHangler.sendMessage(msg);
    }
  }
}
