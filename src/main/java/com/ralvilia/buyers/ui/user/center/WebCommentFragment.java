/*
 * Hosts a web page and gives it a JavaScript bridge through which the page drives native actions:
 * moving to other fragments, going back, paying, sharing, copying text, viewing photos, logging
 * in, opening a seller chat and updating the profile photo or nickname. Bridge methods are called
 * off the UI thread, so several of them post a Message to mHandler, which runs on the main looper
 * and acts on the message's what code. The profile photo path runs from getHeadPhoto to the picker
 * dialog, then the camera or gallery activity, then onActivityResult, doPhoto and updatePic. After
 * the upload, the handler field pushes the returned path into the page through setHeadPhoto and
 * stores the avatar.
 */
package com.ralvilia.buyers.ui.user.center;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.inf.ITitleCallBack;
import com.ralvilia.buyers.model.BannerModel;
import com.ralvilia.buyers.model.CarItemInfo;
import com.ralvilia.buyers.model.JsOrderEntity;
import com.ralvilia.buyers.model.MessageEvent;
import com.ralvilia.buyers.model.publish.GlobalInfo;
import com.ralvilia.buyers.model.response.SellerRoomIdResponse;
import com.ralvilia.buyers.ui.CarDetailInfoWebFragment;
import com.ralvilia.buyers.ui.PhotoShowFragment;
import com.ralvilia.buyers.ui.WebBaseFragment;
import com.ralvilia.buyers.ui.chat.ChatSellerActivity;
import com.ralvilia.buyers.ui.user.login.PassWordLoginFragment;
import com.ralvilia.buyers.ui.wap.ActivitySessionFragment;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.ProgressDialogUtil;
import com.ralvilia.buyers.util.ToastUtil;
import com.ralvilia.buyers.util.UploadPicUtil;
import com.ralvilia.buyers.util.Util;
import com.ralvilia.buyers.widget.dialog.ShareMenuDialog;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import net.sourceforge.WxPayHelper;

import org.greenrobot.eventbus.EventBus;

public class WebCommentFragment extends WebBaseFragment implements View.OnClickListener {

    private WxPayHelper wxPay;
    /**
     * Request codes for startActivityForResult; doPhoto compares the returned code with the
     * gallery code to decide whether the path must be resolved from the result's URI.
     */
    public static final int FROM_CAMERA_SKELETON = 201;
    public static final int FROM_PICTURE_SKELETON = 202;
    /**
     * Path returned by a successful upload, written in the upload callback and read later when
     * handler processes message 1.
     */
    private String webPath;
    private Uri photoUri;
    /**
     * Local path of the image to upload. takePhoto sets it before the camera starts, and doPhoto
     * sets it from the gallery URI; updatePic reads it.
     */
    private String tmpPath;
    /**
     * Built on first use in showPickerDialog and reused for every later call.
     */
    private AlertDialog pickerDialog;
    private UploadPicUtil upUtil;
    private String mTitle;
    /**
     * The share fields are written together by openShare on the bridge thread before message 3 is
     * sent, and are read by the share dialog runnable.
     */
    private String mContent;
    private String mImageUrl;
    private String mUrl;

    public static synchronized WebCommentFragment getInstance(String title, String url) {
        return getInstance(title, url, true);
    }

    public static synchronized WebCommentFragment getInstance(String title, String url, boolean canBack) {
        return getInstance(title, url, canBack, false);
    }

    /**
     * Packs title, URL and both flags into the arguments bundle under fixed keys; the shorter
     * overloads default canBack to true and canFinish to false.
     */
    public static synchronized WebCommentFragment getInstance(String title, String url, boolean canBack, boolean canFinish) {
        WebCommentFragment mInstance = new WebCommentFragment();
        Bundle b = new Bundle();
        b.putString("params_title", title);
        b.putString("params_url", url);
        b.putBoolean("params_back", canBack);
        b.putBoolean("params_finish", canFinish);
        mInstance.setArguments(b);
        return mInstance;
    }

    @Override
    protected String getActivityTag() {
        return "WebCommentFragment";
    }

    @Override
    public void initListener() {
        // Registers JSClient under the given name, so page scripts call its annotated methods
        // through that name; page titles are forwarded to the title layout.
        webView.addJavascriptInterface(new JSClient(mContext), "ralvilia");
        setITitleCallBack(new ITitleCallBack() {
            @Override
            public void getTitle(String title) {
                mTitleLayout.setTitle(title);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();

        // wxPay exists only after initData has run, and goPayMDeposit depends on it.
        wxPay = new WxPayHelper(mContext);
    }

    @Override
    protected void changeTitle() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取照相或者图片
     */

    public void showPickerDialog() {
        // The dialog lists two items: index 0 opens the camera, and any other index opens the
        // gallery.
        if (pickerDialog == null) {
            CharSequence strs[] = new CharSequence[]{"拍照", "从图片库选择"};
            pickerDialog = new AlertDialog.Builder(mContext).setTitle("选择").setItems(strs, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        takePhoto();
                    } else {
                        pickPhoto();
                    }
                }


            }).create();

        }
        pickerDialog.show();

    }



    /**
     * A new UploadPicUtil is created on each call. On success the returned path is stored in
     * webPath and message 1 tells handler to update the page. On failure the progress dialog
     * opened by doPhoto is dismissed and an error toast is shown.
     */
    public void updatePic() {
        upUtil = new UploadPicUtil(getActivity());
        UploadPicUtil.UpSinglePicCallback callback = new UploadPicUtil.UpSinglePicCallback() {

            @Override
            public void uploadCallback(boolean isSuccess, String result, String moduleName) {
                if (isSuccess) {
                    webPath=result;
                    handler.sendEmptyMessage(1);
                    LogUtil.e("xyz---picUrl", result);

                } else {
                    ProgressDialogUtil.dismissProgressDlg();
                    ToastUtil.showToast("头像上传失败", true);
                }
            }
        };
        upUtil.upSinglePic("头像", tmpPath, callback);

    }

    private void takePhoto() {
        // The camera is used only when external storage is mounted. The target file is named after
        // the current time in milliseconds under PIC_PATH, and its path is kept in tmpPath because
        // the capture result carries no path of its own.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            File file = new File(GlobalInfo.PIC_PATH, System.currentTimeMillis() + ".jpg");
            tmpPath = file.getAbsolutePath();
            Uri uri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, FROM_CAMERA_SKELETON);

        } else {
            Toast.makeText(getActivity(), "内存卡不存在", Toast.LENGTH_LONG).show();

        }
    }

    private void pickPhoto() {
        //选择本地图片
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, FROM_PICTURE_SKELETON);
    }

    /**
     * For gallery results the returned URI is turned into a file path with Util.getPath, so data
     * must not be null for that request code; camera results reuse the tmpPath set in takePhoto. A
     * null path leads to a toast and no upload.
     */
    private void doPhoto(int requestCode, Intent data) {
        if (requestCode == FROM_PICTURE_SKELETON) { // 从相册取图片
            Uri mImageCaptureUri = data.getData();
            tmpPath = Util.getPath(mContext, mImageCaptureUri);
        }
        Log.i(TAG, "imagePath = " + tmpPath);
        if (tmpPath != null) {
            ProgressDialogUtil.showProgressDlg(getActivity(), "正在上传头像");
            updatePic();
        } else {
            Toast.makeText(getActivity(), "选择图片文件不正确", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Handles only message 1, and does nothing once the fragment is detached from its activity.
     */
    Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 1:
                    if (getActivity() == null) {
                        break;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Calls the page's setHeadPhoto with the relative path, then saves the
                            // avatar as UPYUN_HOST followed by that path; for example, host "H"
                            // and result "/a.jpg" give "H/a.jpg".
                            webView.loadUrl("javascript:setHeadPhoto('" + webPath + "')");
                            UserInfoManager.saveAVATAR(UploadPicUtil.UPYUN_HOST+webPath);
                            ToastUtil.showToast("上传成功", true);
                            ProgressDialogUtil.dismissProgressDlg();
                        }
                    });
                    break;
            }
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so no upload starts and tmpPath keeps its
        // previous value.
        if (resultCode == Activity.RESULT_OK) {
            doPhoto(requestCode, data);
        }
    }

    /**
     * Bound to the main looper so that work posted from the bridge thread runs on the UI thread.
     * Every message is dropped while the fragment has no activity, and super.handleMessage is
     * called in either case.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if(getActivity() != null){
                switch (msg.what) {
                    case 3:
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.e("openShare >> runOnUiThread");
                                ShareMenuDialog dialog = new ShareMenuDialog(getActivity(), mTitle, mContent, mImageUrl, mUrl);
                                dialog.showAtBottom();
                            }
                        });
                        break;
                    case 4:
                        String url = (String) msg.obj;
                        // A URL that contains the substring "_type=2" opens
                        // ActivitySessionFragment; any other URL opens a new WebCommentFragment
                        // with an empty title and back enabled.
                        if (url.contains("_type=2")){
                            toFragment(ActivitySessionFragment.getInstance(url), true);
                        }else{
                            toFragment(WebCommentFragment.getInstance("", url), true);
                        }
                        break;
                    case 5:
                        goBack();
                        break;
                    case 9:
                        String json = (String) msg.obj;
                        // The JSON arrives URL-encoded from openDetail and is decoded here before
                        // parsing. The detail title is the text before the first space, so "A B C"
                        // gives "A", and the id is converted to a string.
                        json = URLDecoder.decode(json);
                        CarItemInfo item = new Gson().fromJson(json, CarItemInfo.class);
                        CarDetailInfoWebFragment fragment = CarDetailInfoWebFragment.
                                getInstance(item.getTitle().split(" ")[0], item.getId() + "", item, false);
                        fragment.isActivityCar = true;
                        toFragment(fragment, true);
                        break;
                    case 10:
                        // The fragment goes back first, then posts a MessageEvent of type 1
                        // carrying the BannerModel from gotoBuyCar to any EventBus subscriber.
                        goBack();
                        MessageEvent event = new MessageEvent();
                        event.type = 1;
                        event.obj = msg.obj;
                        EventBus.getDefault().post(event);
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Inner class so that its bridge methods can reach the fragment's fields, handlers and
     * navigation helpers; its own context is used for the clipboard and for starting the chat
     * activity.
     */
    class JSClient {

        private Context mContext;

        public JSClient(Context cxt) {
            this.mContext = cxt;
        }

        @JavascriptInterface
        public void jumpUrl(String url) {
            // The URL is passed to mHandler as message 4, which chooses the target fragment on the
            // main thread.
            Message msg = new Message();
            msg.obj = url;
            msg.what = 4;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void backPage() {
            mHandler.sendEmptyMessage(5);
        }

        @JavascriptInterface
        public void goPayMDeposit(String json){
            // Runs directly on the bridge thread. The price is converted to whole hundredths by
            // multiplying by 100 and rounding, so 19.99 gives 1998.9999… and then 1999.
            JsOrderEntity entity  = new Gson().fromJson(json, JsOrderEntity.class);
            wxPay.pay(entity.order_id,(int) Math.round(entity.price*100),entity.title,null);
        }

        //等待支付：关闭页面或返回上一页
        @JavascriptInterface
        public void waitMDepostPay() {
            // With canFinish set, the whole host activity finishes; otherwise only this fragment
            // is popped.
            if (canFinish) {
                getActivity().finish();
            } else {
                toBack(WebCommentFragment.this);
            }
        }

        @JavascriptInterface
        public void goCenter() {
            toBack(WebCommentFragment.this);
        }

        @JavascriptInterface
        public void overBackPage() {
            // Opens a new instance that loads the buyer order list URL from AppInfoManager,
            // passing false as the second toFragment argument.
            toFragment(WebCommentFragment.getInstance("", AppInfoManager.getBUYER_ORDER_LIST_URL()), false);
        }


        //获得拍照
        @JavascriptInterface
        public void getHeadPhoto() {
            LogUtil.e("xyz---pic", "paizhao");
            // The dialog is built and shown on the main thread through mHandler, because this
            // method is called on the bridge thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showPickerDialog();
                }
            });
        }

        //改昵称回调
        @JavascriptInterface
        public void updateNickname(String nickNamec) {
            LogUtil.e("xyz---nick", nickNamec);
            // The nickname is saved locally before this fragment is popped.
            UserInfoManager.saveNICKNAME(nickNamec);
            toBack(WebCommentFragment.this);
        }

        //js复制文字
        @JavascriptInterface
        public void setCopyString(String str) {
            // Copies the text as plain-text clip data under a fixed label, then shows a
            // confirmation toast.
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("simple text", str);
            cmb.setPrimaryClip(clip);
            ToastUtil.showToast("复制成功", true);
        }

        @JavascriptInterface
        public void showPhotos(String photoUrls, int index) {
            // The photo URL string and start index are passed to PhotoShowFragment unchanged.
            toFragment(PhotoShowFragment.getInstance(photoUrls, index), true, true);
        }



        @JavascriptInterface
        public void toAdviceUser(String id, final String userId, String carJson) {
            final CarItemInfo carItemInfo = new Gson().fromJson(carJson, CarItemInfo.class);
            Map<String, String> params = new HashMap<>();
            params.put("id", "" + id);
            // When the car's follow_user_id equals the current user's id, the page-supplied userId
            // is sent; otherwise the current user's own id is sent.
            if(carItemInfo.follow_user_id == UserInfoManager.getUSER_ID()){
                params.put("user_id", userId);
            }else {
                params.put("user_id", "" + UserInfoManager.getUSER_ID());
            }
            Request req = HttpRequest.getRequest(Request.Method.POST, Api.Action.SELLER_ROOM,
                    params, new Response.Listener<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject response) {
                            ProgressDialogUtil.dismissProgressDlg();
                            // The returned room id goes into the "userId" extra of
                            // ChatSellerActivity, together with the car title, chatType 2 and the
                            // parsed car.
                            SellerRoomIdResponse entity = new Gson().fromJson(response, SellerRoomIdResponse.class);
                            Intent intent = new Intent();
                            intent.putExtra("userId", entity.getRoom_id());
                            intent.putExtra("title", carItemInfo.getTitle());
                            intent.putExtra("chatType", 2);
                            intent.putExtra("carInfo", carItemInfo);
                            intent.setClass(mContext, ChatSellerActivity.class);
                            mContext.startActivity(intent);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ProgressDialogUtil.dismissProgressDlg();
                            ToastUtil.showToastLong(error.getMessage());
                        }
                    });
            // The request is queued here; both callbacks run later, after the server responds.
            addQueue(req);
        }

        @JavascriptInterface
        public void openShare(String title, String content, String image_url, String pageUrl) {
            LogUtil.e("openShare >> \n" + title + "\n" + content + "\n" + image_url + "\n" + pageUrl);
            mTitle = title;
            mContent = content;
            mImageUrl = image_url;
            mUrl = pageUrl;
            // Message 3 shows the share dialog with the four fields stored just above.
            mHandler.sendEmptyMessage(3);
        }

        @JavascriptInterface
        public void toLogin(){
            toFragment(PassWordLoginFragment.getInstance(), true);
        }

        @JavascriptInterface
        public void openDetail(String json){
            // The raw JSON is forwarded as message 4's sibling code 9; decoding and parsing happen
            // in mHandler on the main thread.
            Message msg = new Message();
            msg.what = 9;
            msg.obj = json;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void gotoBuyCar(String json){
            // Decoding and parsing happen here on the bridge thread, and only the parsed model is
            // sent as message 10.
            String decodedJson = URLDecoder.decode(json);
            BannerModel model = new Gson().fromJson(decodedJson, BannerModel.class);
            Message msg = new Message();
            msg.what = 10;
            msg.obj = model;
            mHandler.sendMessage(msg);
        }
    }
}
