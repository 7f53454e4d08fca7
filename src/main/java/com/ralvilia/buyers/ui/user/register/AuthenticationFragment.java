/*
 * A screen where the user enters a name and an ID-card number and attaches one photo, then submits
 * them for identity verification. initView binds the widgets, and initData then uses them to set
 * the form up from is_auth and is_register and to prefill it from info. A photo comes from the
 * camera or the gallery and goes through onActivityResult into savePath, which stores the path and
 * shows a preview. On submit, onClick validates the form and upyunPhoto uploads the image. The
 * upload callback then calls requestAuth, which posts the form. The isRun flag is shared across
 * these steps so that only one upload runs at a time.
 */
package com.ralvilia.buyers.ui.user.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.http.Api;
import com.ralvilia.buyers.http.HttpRequest;
import com.ralvilia.buyers.model.UserInfo;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.ui.user.center.UserInfoFragment;
import com.ralvilia.buyers.util.ImageUtils;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.UploadPicUtil;
import com.ralvilia.buyers.util.Util;
import com.ralvilia.buyers.util.ViewUtil;
import com.ralvilia.buyers.widget.ActionSheetDialog;
import com.ralvilia.buyers.widget.MyEditView;
import com.ralvilia.buyers.widget.TitleLayoutView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AuthenticationFragment extends BaseFragForBaidu implements View.OnClickListener {
    /**
     * Folder on external storage that receives camera captures; toCamera creates it when it is
     * missing.
     */
    public static final String IMG_CACHE_PATH = Environment.getExternalStorageDirectory() + "/.ralvilia";

    private TitleLayoutView ll_title;

    /**
     * Status that drives initData and onClick. A value of 1 locks the form. A value of 0 hides the
     * photo button and the number field. Any other value, including the default -1, leaves the
     * form editable with a submit action, and 2 also shows the extra notice text.
     */
    public int is_auth = -1;
    /**
     * Local path of the image to upload; onClick refuses to submit while it is empty.
     */
    private String path;
    /**
     * Kept in a field because the camera result carries no path, so onActivityResult reads the
     * capture location back from here.
     */
    private String cameraPath;
    private UploadPicUtil upUtil;

    private ImageView iv_auth;
    private MyEditView mev_user_name, mev_user_num;
    private TextView tv_is_auth, btn_up_photo;
    /**
     * onClick captures the name and number, and the upload callback sets the photo URL;
     * requestAuth reads all three after the asynchronous upload finishes.
     */
    private String mName, mIdCard, id_card_photo;

    public UserInfo info;
    public boolean is_register = false;
    /**
     * True from the start of an upload until the auth request succeeds or fails. It stops repeated
     * submit taps from starting a second upload, and savePath also clears it.
     */
    public boolean isRun = false;

    // STATIC
    //*************************************************************************************************//
    public static synchronized BaseFragForBaidu getInstance(UserInfo info) {
        // Copies the status from the stored user info and keeps info so that initData can prefill
        // the name, number and photo.
        AuthenticationFragment frag = new AuthenticationFragment();
        frag.is_auth = info.getIs_auth();
        frag.info = info;
        return frag;
    }

    public static synchronized BaseFragForBaidu getInstance(int type, boolean is_register) {
        // info stays null here, so initData shows the fallback status caption and prefills
        // nothing.
        AuthenticationFragment frag = new AuthenticationFragment();
        frag.is_auth = type;
        frag.is_register = is_register;
        return frag;
    }

    @Override
    protected String getActivityTag() {
        return "AuthenticationFragment";
    }

    //***************************************LIFECYCLE*********************************************//
    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_auth;
    }

    @Override
    public void initListener() {
        findViewById(R.id.btn_no).setOnClickListener(this);
        findViewById(R.id.btn_up_photo).setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void initData() {
        ll_title.setData("人证合照", this);

        mev_user_name.getEt_content().setEnabled(true);
        ViewUtil.setEditWithClearButton(mev_user_name.getEt_content());
        mev_user_num.getEt_content().setEnabled(true);
        ViewUtil.setEditWithClearButton(mev_user_num.getEt_content());

        // Status 1 gives a read-only view: the photo button gets the alternate icon and grey text
        // and ignores clicks, the fields are disabled without clear buttons, and the number is
        // hidden.
        if (is_auth == 1) {
            Drawable left_draw = getResources().getDrawable(R.mipmap.camera_ic_1);
            left_draw.setBounds(0, 0, left_draw.getMinimumWidth(), left_draw.getMinimumHeight());
            btn_up_photo.setCompoundDrawables(left_draw, null, null, null);
            btn_up_photo.setBackgroundResource(R.drawable.btn_blue_stroke_normal_bg);
            btn_up_photo.setTextColor(getActivity().getResources().getColor(R.color.gray_666666));
            btn_up_photo.setClickable(false);

            mev_user_name.getEt_content().setEnabled(false);
            ViewUtil.removeEditWithClearButton(mev_user_name.getEt_content());
            mev_user_num.getEt_content().setEnabled(false);
            ViewUtil.removeEditWithClearButton(mev_user_num.getEt_content());
            mev_user_num.setVisibility(View.GONE);
        } else if (is_auth == 0) {
            btn_up_photo.setVisibility(View.GONE);
            mev_user_num.setVisibility(View.GONE);
        } else {
            ll_title.setRightData("确认提交", this);
            Drawable left_draw = getResources().getDrawable(R.mipmap.camera_ic);
            left_draw.setBounds(0, 0, left_draw.getMinimumWidth(), left_draw.getMinimumHeight());
            btn_up_photo.setCompoundDrawables(left_draw, null, null, null);
            mev_user_num.setVisibility(View.VISIBLE);
        }

        // This runs after the status branch, so in the registration flow its right-hand title text
        // replaces the submit text set above; title_right still submits through onClick.
        if (is_register) {
            findViewById(R.id.btn_no).setVisibility(View.VISIBLE);
            ll_title.setRightData("下一步", this);
        } else {
            findViewById(R.id.btn_no).setVisibility(View.GONE);
            // Outside registration, new layout params anchor the photo button below the image and
            // centre it horizontally, replacing the ones from the layout file.
            RelativeLayout.LayoutParams paramsImageBottom = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsImageBottom.addRule(RelativeLayout.BELOW, R.id.iv_auth);
            paramsImageBottom.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            btn_up_photo.setLayoutParams(paramsImageBottom);
        }

        if (tv_is_auth != null) {
            findViewById(R.id.fragment_to_price_toast_tv).setVisibility(View.GONE);
            // The notice view shows only for status 2. Status -1 and 2 hide the caption; every
            // other status shows the caption from info, or a fixed fallback when info is null.
            if (is_auth == -1 || is_auth == 2) {
                tv_is_auth.setVisibility(View.GONE);
                if (is_auth == 2) findViewById(R.id.fragment_to_price_toast_tv).setVisibility(View.VISIBLE);
            } else {
                tv_is_auth.setVisibility(View.VISIBLE);
                tv_is_auth.setText(info == null ? "未申请" : info.getIs_auth_caption());
            }
        }

        if (info != null && !TextUtils.isEmpty(info.getName())) mev_user_name.setETContent(info.getName());
        if (info != null && !TextUtils.isEmpty(info.getId_card())) mev_user_num.setETContent(info.getId_card());
        // The photo loads only when the stored status is not -1, so an existing photo URL is not
        // shown for that status.
        if (info != null && !TextUtils.isEmpty(info.getId_card_photo()) && info.getIs_auth() != -1)
            ImageUtils.loadImage(info.getId_card_photo(), iv_auth);
    }

    @Override
    public void initView() {
        ll_title = (TitleLayoutView) findViewById(R.id.ll_title);
        iv_auth = (ImageView) findViewById(R.id.iv_auth);
        tv_is_auth = (TextView) findViewById(R.id.tv_is_auth);
        btn_up_photo = (TextView) findViewById(R.id.btn_up_photo);
        mev_user_name = (MyEditView) findViewById(R.id.mev_user_name);
        mev_user_num = (MyEditView) findViewById(R.id.mev_user_number);
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
    }

    //***************************************LISTENER**********************************************//
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no:
                toBack(this);
                break;
            case R.id.title_back:
                toBack(this);
                break;
            case R.id.title_right:
                // Checks run in a fixed order: status, name, chosen image, number, then ID format.
                // An empty name or number returns with no toast. A missing image shows a toast,
                // and any non-empty message from IDCardValidate is shown.
                if (is_auth == 1) {
                    showToast("已认证！");
                    return;
                }
                mName = mev_user_name.getString();
                if (TextUtils.isEmpty(mName)) return;

                if (TextUtils.isEmpty(path)) {
                    showToast("请先设置认证信息！");
                    return;
                }
                mIdCard = mev_user_num.getString();
                if (TextUtils.isEmpty(mIdCard)) return;
                String mError = Util.IDCardValidate(mIdCard);
                if (!TextUtils.isEmpty(mError)) {
                    showToast(mError);
                    return;
                }
                // The dialog opens before the upload and closes in requestAuth or its listeners.
                // If an upload is already running, only the dialog is shown.
                showProgressDialog("正在上传图片，请稍等……");
                if (!isRun) upyunPhoto("path", path);
                break;
            case R.id.btn_up_photo:
                if (is_auth == 1) {
                    showToast("已认证！");
                    return;
                }
                showPhotoWay();
                break;
        }
    }

    // PRIVATE
    //********************************************************************************************//
    private void showPhotoWay() {
        new ActionSheetDialog(getActivity()).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .setTitle("图片").addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Gray,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // 拍照
                        toCamera();
                    }
                }).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Gray,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // 相册
                        toPhoto();
                    }
                }).show();
    }

    private void toCamera() {
        if (!Util.existSDCard()) {
            showToast("存储卡不可用，暂无法完成拍照!");
            return;
        }

        // 设置临时文件，获取摄像后图片的原图
        cameraPath = IMG_CACHE_PATH + "/" + System.currentTimeMillis() + ".png";
        File tempFile = new File(cameraPath);
        // Creates the parent folder, so the camera app has somewhere to write the EXTRA_OUTPUT
        // file.
        if (!tempFile.exists()) {
            File dir = new File(tempFile.getParent());
            dir.mkdirs();
        }

        // 开启相机
        Intent gintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 拍照
        gintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));// 存放摄像后图片的原图
        startActivityForResult(gintent, GET_FROM_CAMERA);
    }

    private void toPhoto() {
        if (!Util.existSDCard()) {
            showToast("存储卡不可用，暂无法从相册提取相片!");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_PICK, null);
        //如果限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型"
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, GET_FROM_PHOTO);
    }

    /**
     * Request codes that tell camera results (0) apart from gallery results (1) in
     * onActivityResult.
     */
    private int GET_FROM_CAMERA = 0;
    private int GET_FROM_PHOTO = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick leaves the previous path and preview untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == GET_FROM_CAMERA) {
            // The camera wrote its output to cameraPath, so the data of the result intent is not
            // read.
            savePath(cameraPath);
        } else if (requestCode == GET_FROM_PHOTO) {
            // Any exception, such as a null result intent or a failed cursor lookup, is reported
            // as an invalid image.
            try {
                Uri uri = data.getData();
                path = getAbsoluteImagePath(uri);
                savePath(path);
            } catch (Exception e) {
                showToast("无效图片");
                e.printStackTrace();
            }
        }
    }

    private void savePath(String path) {
        // Rejects a null or empty path, for example when the gallery lookup found no file path.
        if (TextUtils.isEmpty(path)) {
            showToast("无效图片");
            return;
        }
        // Clears isRun, so submitting after choosing a new image can start an upload again.
        isRun = false;
        this.path = path;
        ImageUtils.loadImage(Util.getSDcardImageUrl(path), iv_auth);
    }

    @SuppressWarnings({"deprecation", "unused"})
    protected String getAbsoluteImagePath(Uri uri) throws Exception {
        String imagePath = null;
        if (uri != null) {
            String[] proj = {MediaStore.Images.Media.DATA};
            // Queries the DATA column that holds the file path behind the content URI and reads
            // the first row. A null uri returns null, which savePath rejects.
            Cursor cursor = getActivity().managedQuery(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();

            imagePath = cursor.getString(column_index);
        }
        return imagePath;
    }

    public void upyunPhoto(String moduleName, String filePath) {
        // Sets isRun before the upload starts, so repeated taps in onClick skip it. The uploader
        // is created once and reused, and moduleName passes straight through (onClick sends
        // "path").
        isRun = true;
        if (upUtil == null) upUtil = new UploadPicUtil(getActivity());

        UploadPicUtil.UpSinglePicCallback mCallback = new UploadPicUtil.UpSinglePicCallback() {
            @Override
            public void uploadCallback(boolean isSucceed, String result, String moduleName) {
                LogUtil.d("", "isSucceed:" + isSucceed + ";result:" + result);
                if (isSucceed) {
                    id_card_photo = result;
                } else {
                    id_card_photo = null;
                }
                requestAuth();
            }
        };
        upUtil.upSinglePic(moduleName, filePath, mCallback);
    }

    private void requestAuth() {
        // An empty photo URL ends the flow here and resets isRun, so the user can submit again.
        if (TextUtils.isEmpty(id_card_photo)) {
            cancelProgressDialog();
            isRun = false;
            showToast("图片上传失败，请重新提交！");
            return;
        }
        // Posts the uploaded photo URL and the form values captured in onClick, plus the passport
        // token from UserInfoManager.
        Map<String, String> map = new HashMap<>();
        map.put("id_card_photo", id_card_photo);
        map.put("name", mName);
        map.put("id_card", mIdCard);
        map.put("app_name", "buy");
        map.put("_passport", UserInfoManager.getPASS_PORT());
        Request request = HttpRequest.getRequest(Request.Method.POST, Api.Action.USER_AUTH, map,
                new Response.Listener<JsonObject>() {

            @Override
            public void onResponse(JsonObject response) {
                cancelProgressDialog();
                showToast("上传认证信息成功！");
                // Sets the static UserInfoFragment.isChange flag before leaving this screen.
                UserInfoFragment.isChange = true;
                toBack(AuthenticationFragment.this);
                isRun = false;
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the error message, closes the dialog and resets isRun; the form stays
                // filled so the user can retry.
                cancelProgressDialog();
                showToast(error.getMessage());
                isRun = false;
            }
        });
        addQueue(request);
    }
}
