/*
 * Runs one section of an interior inspection. The section is a list of DetectResult rows shown
 * through GuiseAdapter, where each row can get photos from the camera or the gallery. Picked
 * photos go into an upload queue that sends one file at a time. Leaving the screen asks whether to
 * save. Subclasses fill items, itemsOld and mDraftTemp in getInteriorData, and backSave decides
 * whether anything changed. tmpItem is the row whose photo button was tapped last.
 * onActivityResult and the upload callbacks all write into that row, so tapping another row before
 * results arrive sends them to the new row.
 */
package com.ralvilia.buyers.ui.publish.interior;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.manager.DraftManager;
import com.ralvilia.buyers.model.publish.CarDraft;
import com.ralvilia.buyers.model.publish.DetectResult;
import com.ralvilia.buyers.model.publish.GlobalInfo;
import com.ralvilia.buyers.ui.adapter.GuiseAdapter;
import com.ralvilia.buyers.ui.publish.BaseActivity;
import com.ralvilia.buyers.ui.publish.ImagePagerActivity;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.ProgressDialogUtil;
import com.ralvilia.buyers.util.ToastUtil;
import com.ralvilia.buyers.util.UploadPicUtil;
import com.ralvilia.buyers.util.Util;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;
import com.ralvilia.buyers.widget.TitleLayoutView;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseInteriorActivity extends BaseActivity implements GuiseAdapter.GuiseAdapterListener {

    //关联intent对象的常量
    public static final String INDEX_INTERIOR = "index_interior";

    protected TitleLayoutView mTitle;
    protected ListView mListView;

    /**
     * items holds the rows being edited and is what the adapter shows; itemsOld is the baseline
     * that subclasses compare against in backSave.
     */
    protected DetectResult[] items;
    protected DetectResult[] itemsOld;

    /**
     * Set by each subclass's getInteriorData; saveDraft reads only its interior field.
     */
    protected CarDraft mDraftTemp;//草稿对象的引用

    protected GuiseAdapter mInteriorAdapter;

    protected int mInteriorIndex = 0;

    protected AlertDialog pickerDialog;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public final static int FROM_CAMERA = 701;//摄像头
    public final static int FROM_PICTURE = 702;//图库图片
    public final static int FROM_PIC_VIEWPAGER = 703;// 本地图片简单预览

    /**
     * tmpPath is set before the camera starts, so the result handler knows where the photo was
     * written; for gallery picks it is set after the path is resolved.
     */
    protected DetectResult tmpItem;
    protected String tmpPath;

    protected UploadPicUtil upUtil;

    /**
     * Local paths waiting for upload; upyunPhoto always sends the head entry and works through the
     * list one by one.
     */
    protected ArrayList<String> upLoadQueueImg = new ArrayList<>();

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_base_interior;
    }

    @Override
    protected void initView() {
        mInteriorIndex = getIntent().getIntExtra(INDEX_INTERIOR, 0);

        mTitle = (TitleLayoutView) findViewById(R.id.base_interior_titel);
        mListView = (ListView) findViewById(R.id.base_interior_listview);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results change a row; a cancelled camera or picker leaves tmpItem as it
        // was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FROM_CAMERA:
                    // 拍照加图片
                    tmpItem.pic_path.add(tmpPath);

                    upLoadAddQueue(tmpPath);
                    break;

                case FROM_PICTURE:

                    // The gallery returns a content URI, which Util.getPath turns into a file path
                    // before it is stored and queued.
                    Uri uri = data.getData();
                    tmpPath = Util.getPath(this, uri);
                    LogUtil.d("uri = " + uri.toString() + " path=" + tmpPath);

                    // 本地路径加进去
                    tmpItem.pic_path.add(tmpPath);

                    upLoadAddQueue(tmpPath);
                    break;

                case FROM_PIC_VIEWPAGER:

                    // The viewer hands back the full URL list, which replaces the row's list, so
                    // removals made there take effect.
                    tmpItem.pic_list = data.getStringArrayListExtra("pic_url_list");

                    break;
            }

            if (mInteriorAdapter != null) {
                mInteriorAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onPhotoAdd(DetectResult item) {
        tmpItem = item;

        showPickerDialog();
    }

    @Override
    public void onPhotoEdit(DetectResult item) {
        tmpItem = item;

        // 跳转到大图浏览页
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("title", item.name);
        intent.putStringArrayListExtra("pic_url_list", item.pic_list);

        startActivityForResult(intent, FROM_PIC_VIEWPAGER);
    }

    public void showPickerDialog() {
        // The dialog is built once and then shown again on later taps.
        if (pickerDialog == null) {
            final CharSequence[] items = {"拍照", "从图片库选择"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("选择");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Index 0 is the first entry, the camera; any other index opens the gallery.
                    if (which == 0) {
                        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The name is the current time in milliseconds plus .jpg, for example
                        // 1000.jpg, under GlobalInfo.PIC_PATH.
                        File file = new File(GlobalInfo.PIC_PATH, System.currentTimeMillis() + ".jpg");
                        tmpPath = file.getAbsolutePath();
                        Uri uri = Uri.fromFile(file);
                        i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(i, FROM_CAMERA);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, FROM_PICTURE);

                    }
                }
            });

            pickerDialog = builder.create();
        }

        pickerDialog.show();
    }

    @Override
    public void onBackPressed() {
        backSave();
    }

    protected abstract void backSave();

    boolean isOK = false;

    /**
     * show() returns at once, so this method returns before either button is tapped; isOK changes
     * only inside the confirm handler. Both buttons finish the activity, and only the button
     * labelled 确定 saves.
     */
    protected boolean saveDraft(final CarDraft draft) {
        new ZAlertDialog.Builder(this).setMessage("是否要保存当前内容").setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The inspection pages hold the draft in use, so the edited part goes into it.
                CarDraft inUse = DraftManager.getInstance(BaseInteriorActivity.this).getCarDraft();
                // Only the interior is taken from the passed draft, so other fields of the draft
                // in use stay as DraftManager holds them.
                inUse.interior = draft.interior;
                isOK = DraftManager.getInstance(BaseInteriorActivity.this).save(inUse);

                if (isOK) {
                    ToastUtil.showToast("保存成功", true);
                } else {
                    ToastUtil.showToast("保存失败", true);
                }

                finish();
            }
        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        }).show();

        return isOK;
    }

    protected abstract DetectResult[] getInteriorData();

    /**
     * Default is true, so subclasses save whenever a change is found unless they override this.
     */
    protected boolean checkHasImg() {
        return true;
    }

    protected void upLoadAddQueue(String localPath) {
        // Adding to the queue starts the upload chain straight away.
        upLoadQueueImg.add(localPath);
        // 启动上传
        upyunPhoto();
    }

    /**
     * Each call uploads the head of the queue, and the callback calls this method again. For a
     * queue [a, b], a success adds the returned URL to tmpItem.pic_list and leaves [b]. Then b is
     * uploaded, and the empty queue shows the success toast and closes the progress dialog. On
     * failure, a dialog either drops the entry and moves on, or retries the same head.
     */
    protected void upyunPhoto() {

        if (upUtil == null) {
            upUtil = new UploadPicUtil(this);
        }
        // An empty queue ends the chain and is the only place where the progress dialog is
        // dismissed.
        if (upLoadQueueImg.size() == 0) {
            ToastUtil.showToast("上传成功！", true);
            ProgressDialogUtil.dismissProgressDlg();

        } else {
            ProgressDialogUtil.showProgressDlg(this, "正在上传...");

            final String url = upLoadQueueImg.get(0);

            final UploadPicUtil.UpSinglePicCallback callback = new UploadPicUtil.UpSinglePicCallback() {
                @Override
                public void uploadCallback(boolean isSucceed, final String result, final String moduleName) {
                    System.out.println("ws--图片上传完--->" + isSucceed + "  " + result + "   " + moduleName);

                    if (isSucceed) {
                        tmpItem.pic_list.add(result);
                        // The entry is removed using the moduleName value that the callback
                        // returns.
                        upLoadQueueImg.remove(moduleName);
                        mInteriorAdapter.notifyDataSetChanged();
                        upyunPhoto();
                    } else {

                        new ZAlertDialog.Builder(BaseInteriorActivity.this).setMessage("图片上传失败，是否重新上传？")
                                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        tmpItem.pic_path.remove(result);
                                        upLoadQueueImg.remove(moduleName);
                                        mInteriorAdapter.notifyDataSetChanged();
                                        upyunPhoto();
                                    }
                                })
                                .setNegativeButton("重新上传", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Retry leaves the queue as it is, so the same head entry
                                        // is sent again.
                                        upyunPhoto();
                                    }
                                }).show();
                    }

                }
            };
            upUtil.upSinglePic(url, upLoadQueueImg.get(0), callback);
        }


    }




}
