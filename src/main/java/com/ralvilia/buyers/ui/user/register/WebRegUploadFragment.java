/*
 * Lets a registration web page get an avatar from the native side and shows the result in the
 * page. The page calls getHead or getHeadPhoto through the "ralvilia" bridge, which posts
 * showPickerDialog to the main thread. The chosen option starts the camera or the gallery with
 * startActivityForResult. onActivityResult passes the result to doPhoto, which sets tmpPath and
 * calls updatePic to upload the file. On success the upload callback stores webPath and sends
 * message 1, and the handler then calls setHeadPhoto in the page. The title's "跳过" button and
 * saveNickNameNext both move on to RegisterRequirementFragment.
 */
package com.ralvilia.buyers.ui.user.register;

import android.app.Activity;
import android.app.AlertDialog;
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

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.UserInfoManager;
import com.ralvilia.buyers.model.publish.GlobalInfo;
import com.ralvilia.buyers.ui.WebBaseFragment;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.ProgressDialogUtil;
import com.ralvilia.buyers.util.ToastUtil;
import com.ralvilia.buyers.util.UploadPicUtil;
import com.ralvilia.buyers.util.Util;

import java.io.File;

/**
 * 注册的上传照片
 */
public class WebRegUploadFragment extends WebBaseFragment implements View.OnClickListener {
    /**
     * The upload callback sets this before it sends message 1, so the handler always reads the
     * path of the latest successful upload.
     */
    private String webPath;      //上传到服务器的路径
    private UploadPicUtil upUtil;
    /**
     * 201 marks a camera capture and 202 a gallery pick; doPhoto uses this to decide where tmpPath
     * comes from.
     */
    public static final int FROM_CAMERA_SKELETON = 201;
    public static final int FROM_PICTURE_SKELETON = FROM_CAMERA_SKELETON + 1;
    /**
     * Local file path of the image to upload. takePhoto sets it before the camera starts, because
     * the camera result does not carry the path. doPhoto sets it from the picked Uri.
     */
    private String tmpPath;
    private Uri mImageUri;    //拍照存放的位置
    /**
     * Built on first use and reused, so repeated JS calls show the same dialog.
     */
    private AlertDialog pickerDialog;

    // 头像上传成功后通知网页
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (getActivity() == null) {
                        break;
                    }
                    // 需要在主线程中执行的代码
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Puts the server-relative path in single quotes inside the JS call.
                            // The full host-prefixed URL goes only to UserInfoManager.
                            webView.loadUrl("javascript:setHeadPhoto('" + webPath + "')");
                            ToastUtil.showToast("上传成功", true);
                            ProgressDialogUtil.dismissProgressDlg();
                        }
                    });

                    break;

            }
        }
    };


    @Override
    protected String getActivityTag() {
        return "WebRegUploadFragment";
    }

    /**
     * 设置标题，隐藏返回按钮
     */
    @Override
    protected void changeTitle() {
        mTitleLayout.setTitle("注册");
        // The back button is hidden. The right-hand "跳过" item is wired to this fragment's onClick.
        mTitleLayout.findViewById(R.id.title_back).setVisibility(View.INVISIBLE);
        mTitleLayout.setRightData("跳过", this);
    }

    /**
     * 创建带标题和地址参数的实例
     */
    public synchronized static WebRegUploadFragment getInstance(String title, String url) {
        return getInstance(title, url, true);
    }

    /**
     * Stores title, url and the back flag under the params_* keys. The two-argument form passes
     * true.
     */
    public synchronized static WebRegUploadFragment getInstance(String title, String url, boolean back) {
        WebRegUploadFragment mInstance = new WebRegUploadFragment();
        Bundle args = new Bundle();
        args.putString("params_title", title);
        args.putString("params_url", url);
        args.putBoolean("params_back", back);
        mInstance.setArguments(args);
        return mInstance;
    }


    /**
     * 初始化监听
     */
    @Override
    public void initListener() {
        webView.addJavascriptInterface(new JSClient(mContext), "ralvilia");
    }


    class JSClient {
        private static final int RESULT_RREFRUSH = 1;


        private Context mContext;

        public JSClient(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * 从js获取头像
         */
        @JavascriptInterface
        public void getHead() {
            LogUtil.e("zzh---pic", "paizhao");
            // Posting to the main-looper handler moves dialog creation onto the UI thread, which
            // AlertDialog requires.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showPickerDialog();
                }
            });
        }

        /**
         * 从js获取头像
         */
        @JavascriptInterface
        public void getHeadPhoto() {
            LogUtil.e("zzh---pic", "paizhao");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showPickerDialog();
                }
            });
        }

        @JavascriptInterface
        public void saveNickNameNext(String nickName) {
            UserInfoManager.saveNICKNAME(nickName);
            toFragment(RegisterRequirementFragment.getInstance(), false, true);
        }

    }


    /**
     * 标题栏右侧“跳过”
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                toFragment(RegisterRequirementFragment.getInstance(), false, true);
                break;
        }
    }

    /**
     * Item 0 takes a photo; any other index opens the gallery.
     */
    public void showPickerDialog() {
        if (pickerDialog == null) {
            CharSequence[] items = {"拍照", "从图片库选择"};
            pickerDialog = new AlertDialog.Builder(mContext).setTitle("选择").setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if(which==0){
                        takePhoto();
                    }else{//相册
                        pickPhoto();
                    }
                }
            }).create();
        }
        pickerDialog.show();
    }

    /**
     * Makes a new UploadPicUtil on each call. The result comes back through UpSinglePicCallback:
     * success stores the path and notifies the page, and failure closes the progress dialog and
     * shows an error toast.
     */
    public void updatePic() {
        upUtil = new UploadPicUtil(getActivity());
        UploadPicUtil.UpSinglePicCallback callback = new UploadPicUtil.UpSinglePicCallback() {// 头像上传的回调


            @Override
            public void uploadCallback(boolean isSucceed, String result, String moduleName) {
                if (isSucceed) {
                    webPath = result;
                    // Sent before the avatar is saved. The handler runs later on the main thread,
                    // and webPath is already set by then.
                    handler.sendEmptyMessage(1);
                    UserInfoManager.saveAVATAR(UploadPicUtil.UPYUN_HOST + webPath);// 保存到本地（完整地址，同 WebCommentFragment）
                    LogUtil.e("zzh---picUrl",result);
                } else {
                    ProgressDialogUtil.dismissProgressDlg();
                    ToastUtil.showToast("头像上传失败", true);
                }
            }

        };
        upUtil.upSinglePic("头像", tmpPath, callback);
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // Runs only when external storage is mounted. The output file is named "<current
        // millis>.jpg" under GlobalInfo.PIC_PATH, so each capture gets a new file.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File f = new File(GlobalInfo.PIC_PATH, System.currentTimeMillis() + ".jpg");
            tmpPath = f.getAbsolutePath();
            Uri u = Uri.fromFile(f);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
            startActivityForResult(intent, FROM_CAMERA_SKELETON);
        } else {
            Toast.makeText(getActivity(), "内存卡不存在", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 从相册选取
     */
    private void pickPhoto() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, FROM_PICTURE_SKELETON);
    }

    /**
     * 选择处理过后上传
     */
    private void doPhoto(int requestCode, Intent data) {
        // For a gallery pick, the path is resolved from the content Uri. For a camera capture, the
        // path set in takePhoto is kept. A null path shows a toast and nothing is uploaded.
        if (requestCode == FROM_PICTURE_SKELETON) {
            Uri uri = data.getData();
            tmpPath = Util.getPath(mContext, uri);
        }
        Log.i(TAG, "imagePath = " + tmpPath);
        if (tmpPath != null) {
            ProgressDialogUtil.showProgressDlg(getActivity(), "正在上传头像");
            updatePic();
        } else {
            Toast.makeText(getActivity(), "选择图片文件不正确", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored. The request code goes to doPhoto so it can tell
        // camera from gallery.
        if (resultCode == Activity.RESULT_OK) {
            doPhoto(requestCode, data);// 选图并上传服务器
        }

    }

}
