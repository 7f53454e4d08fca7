/*
 * Shows a grid of named photo slots for the car draft and lets the user fill, view or clear each
 * one. initDataAfterView takes the slot labels from a string array and hands the draft's own photo
 * array to UploadPhotoAdapter, so writes into photos change the draft object directly. The adapter
 * calls add, del and view. add stores the slot in index and opens a chooser that starts the camera
 * or a gallery activity. The host must pass the activity result to onActivityResultFragment, which
 * fills one or more slots, refreshes the adapter and calls save. initView must run before
 * initDataAfterView, and index and tmpPath must keep their pre-launch values until the result
 * arrives.
 */
package com.ralvilia.buyers.ui.publish.baseinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.chinark.apppickimagev3.ui.PhotoWallActivity;
import com.nostra13.universalimageloader.utils.L;
import com.ralvilia.buyers.R;
import com.ralvilia.buyers.inf.IOnResultBack;
import com.ralvilia.buyers.manager.DraftManager;
import com.ralvilia.buyers.model.publish.CarDraft;
import com.ralvilia.buyers.model.publish.GlobalInfo;
import com.ralvilia.buyers.model.publish.Photo;
import com.ralvilia.buyers.ui.adapter.UploadPhotoAdapter;
import com.ralvilia.buyers.ui.publish.ImagePagerActivity;
import com.ralvilia.buyers.util.Util;
import com.ralvilia.buyers.util.dialog_for_ios.ZAlertDialog;
import com.ralvilia.buyers.widget.NoScrollGridView;
import com.ralvilia.buyers.widget.loadstate.RalviLiaRelativeLayout;

import java.io.File;
import java.util.ArrayList;

public class UpLoadCarPicture extends RalviLiaRelativeLayout implements IOnResultBack, UploadPhotoAdapter.UploadPhotoListener {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResultFragment; 104
     * is handled like the camera code and also reads tmpPath.
     */
    public static final int FROM_CAMERA_UP_LOADCARPACTURE = 101;
    public static final int FROM_PICTURE_UP_LOADCARPACTURE = 102;
    public static final int FROM_PIC_UP_VIEWPAGER = 103;
    public static final int FROM_PAINT_UP_LOADCARPACTURE = 104;

    private TextView mNoticeMsg;
    private NoScrollGridView mPicturesGv;
    private AlertDialog pickerDialog;
    private static final String[] TEXTS = new String[]{"车辆照片"};
    /**
     * Slot that the next camera or gallery result fills; set by add and autoNextTakePhoto before
     * an activity is launched.
     */
    private int index;
    private UploadPhotoAdapter adapter;
    /**
     * The same array object as draft.photo, not a copy.
     */
    private Photo[] photos;
    /**
     * Camera output path, or the path resolved from a single gallery pick; the camera result
     * handler reads it back instead of reading the result intent.
     */
    public String tmpPath;
    private CarDraft draft;
    private String[] NAMES;
    /**
     * Slot shown in ImagePagerActivity; the FROM_PIC_UP_VIEWPAGER result clears this slot.
     */
    private int tempPosition;

    public UpLoadCarPicture(Context context) {
        super(context);
    }

    public UpLoadCarPicture(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpLoadCarPicture(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_upload_car_picture, this);
        mNoticeMsg = (TextView) findViewById(R.id.view_upload_car_picture_msg_tv);
        mPicturesGv = (NoScrollGridView) findViewById(R.id.view_upload_car_picture_gv);
    }

    public void initDataAfterView() {
        mNoticeMsg.setText(String.format(mContext.getString(R.string.upload_car_photo_msg)));
        mNoticeMsg.setFocusable(true);
        mNoticeMsg.setFocusableInTouchMode(true);
        mNoticeMsg.requestFocus();
        // NAMES sets the slot count and labels, and index i means the same slot in NAMES, photos,
        // pics and the adapter.
        NAMES = mContext.getResources().getStringArray(R.array.upload_photo_entries);
        draft = DraftManager.getInstance(mContext).getCarDraft();
        photos = draft.photo;
        // Indexes photos by the NAMES range, so photos must have at least NAMES.length entries;
        // null slots pass a null path to the adapter.
        String[] pics = new String[NAMES.length];
        for (int i = 0; i < pics.length; i++) {
            pics[i] = photos[i] == null ? null : photos[i].pic_path;
        }
        adapter = new UploadPhotoAdapter(mContext, NAMES, pics, this);
        adapter.setPhotos(photos);
        mPicturesGv.setAdapter(adapter);
    }

    @Override
    public void initListener() {
    }

    /**
     * Sets only name and pic_path on a new Photo, so a slot filled this way does not take over the
     * url of the Photo it replaces.
     */
    public Photo getPhoto(String text, String path) {
        Photo photo = new Photo();
        photo.name = text;
        photo.pic_path = path;
        return photo;
    }


    public void showPickerDialog() {
        // The dialog is built once and reused; the listener reads the index field at click time,
        // so one dialog serves every slot.
        if (pickerDialog == null) {
            CharSequence[] items = new CharSequence[]{ "拍照", "从图片库选择"};
            pickerDialog = new AlertDialog.Builder(mContext)
                    .setTitle("选择")
                    .setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                UpLoadCarPicture.this.takePhoto();
                            } else {
                                Intent intent;
                                // Slots 0 and 1 use the system single-image picker, which returns
                                // a content Uri. Other slots open PhotoWallActivity, which returns
                                // a "paths" list. Both use FROM_PICTURE_UP_LOADCARPACTURE, and
                                // onActivityResultFragment tells them apart with the same index
                                // test.
                                if(index == 0 || index == 1)
                                     intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                else
                                    intent = new Intent(UpLoadCarPicture.this.mContext, PhotoWallActivity.class);
                                // If the context is not an Activity, nothing is launched and
                                // nothing else changes.
                                if (UpLoadCarPicture.this.mContext instanceof Activity)
                                    ((Activity) UpLoadCarPicture.this.mContext).startActivityForResult(intent, FROM_PICTURE_UP_LOADCARPACTURE);
                            }
                        }
                    }).create();
        }
        pickerDialog.show();
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file is named after the current time in milliseconds and lives in
        // GlobalInfo.PIC_PATH; the camera writes to it through EXTRA_OUTPUT.
        File file = new File(GlobalInfo.PIC_PATH, System.currentTimeMillis() + ".jpg");
        // Stored before launching because the camera result handler takes the path from this
        // field.
        this.tmpPath = file.getAbsolutePath();
        Uri uri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, FROM_CAMERA_UP_LOADCARPACTURE);
        }
    }

    /**
     * Builds a new array of the same length, with null slots kept null and each filled slot
     * replaced by its clone(), so later assignments into photos do not change the array stored in
     * the draft.
     */
    private Photo[] clonePhotos(Photo[] photos) {
        Photo[] ps = new Photo[photos.length];
        for (int i = 0; i < photos.length; i++) {
            if (photos[i] != null) {
                ps[i] = photos[i].clone();
            }
        }
        return ps;
    }

    /**
     * Returns 0 when no slot has a non-empty pic_path, 1 when some are filled but slot 0 is not,
     * and 2 otherwise. For example, [empty, a, b] gives 1 and [a, empty, empty] gives 2. A Photo
     * with only a pic_url counts as empty, and an empty array gives 0.
     */
    public int getStatus() {
        int status = 2;
        boolean hasData = false;
        boolean hasEmpty = false;
        for (Photo photo : photos) {
            if (photo != null && !TextUtils.isEmpty(photo.pic_path)) {
                hasData = true;
            } else {
                hasEmpty = true;
            }
        }
        if (hasEmpty && hasData) {
            if (photos[0] == null || TextUtils.isEmpty(photos[0].pic_path)) {
                status = 1;
            }
        } else if (!hasData) {
            status = 0;
        }
        return status;
    }

    @Override
    public boolean save() {
        DraftManager dm = DraftManager.getInstance(mContext);
        // When carSaleId is positive, the photos only replace the in-memory draft array with a
        // copy, and the method returns true without calling DraftManager.save. Otherwise the draft
        // is persisted; it already holds the live photos array.
        if (dm.carSaleId > 0) {
            dm.getCarDraft().photo = clonePhotos(photos);
            return true;
        } else {
            return DraftManager.getInstance(mContext).save(draft);
        }
    }

    @Override
    public void add(int position) {
        // Remembered so that the result of the launched activity lands in this slot.
        index = position;
        showPickerDialog();
    }

    @Override
    public void del(int position) {
        // This local shadows the field and is captured by the listener, so confirmation clears the
        // slot that was tapped even if the field changes meanwhile.
        final int index = position;
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // One listener serves both buttons, and only the positive one clears the slot. The
                // change is not saved here; it is stored on the next save call.
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    photos[index] = null;
                    adapter.setPic(index, "");
                }
            }
        };
        ZAlertDialog dialog = new ZAlertDialog.Builder(mContext)
                .setTitle("注意")
                .setMessage(R.string.delete_photo_message)
                .setPositiveButton(R.string.ok, listener)
                .setNegativeButton(R.string.cancel, listener).create();
        dialog.show();
    }

    @Override
    public void view(int position) {
        tempPosition = position;
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("title", NAMES[position]);

        ArrayList<String> pathList = null;
        // Expects photos[position] to be non-null. An empty path or url leaves its list null, so
        // the viewer gets a null extra for it.
        if (!TextUtils.isEmpty(photos[position].pic_path)) {
            pathList = new ArrayList<String>();
            pathList.add(photos[position].pic_path);
        }

        ArrayList<String> urlList = null;
        if (!TextUtils.isEmpty(photos[position].pic_url)) {
            urlList = new ArrayList<String>();
            urlList.add(photos[position].pic_url);
        }

        intent.putStringArrayListExtra("pic_path_list", pathList);
        intent.putStringArrayListExtra("pic_url_list", urlList);

        ((Activity) mContext).startActivityForResult(intent, FROM_PIC_UP_VIEWPAGER);
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        // A result that is not OK, such as a cancel, changes nothing and skips save.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FROM_CAMERA_UP_LOADCARPACTURE:
                case FROM_PAINT_UP_LOADCARPACTURE:
                    photos[index] = getPhoto(NAMES[index], tmpPath);
                    adapter.setPic(index, tmpPath);
                    break;
                case FROM_PICTURE_UP_LOADCARPACTURE:
                    // A single pick: the Uri is resolved to a file path with Util.getPath, and
                    // that path fills only the current slot.
                    if (index == 0 || index == 1) {
                        Uri uri = data.getData();
                        tmpPath = Util.getPath(mContext, uri);
                        L.i("uri = " + uri.toString() + " path=" + tmpPath);
                        photos[index] = getPhoto(NAMES[index], tmpPath);
                        adapter.setPic(index, tmpPath);
                    } else {
                        ArrayList<String> pathList = data.getStringArrayListExtra("paths");

                        // Fill the empty slots from the current one onward with the picked images
                        for (int i = index; i < NAMES.length; i++) {
                            if (pathList.size() > 0) {
                                Photo photo = photos[i];
                                if (photo == null || (TextUtils.isEmpty(photo.pic_url) && TextUtils.isEmpty(photo.pic_path))) {
                                    photos[i] = getPhoto(NAMES[i], pathList.get(0));
                                    adapter.setPic(i, pathList.get(0));
                                    pathList.remove(0);
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    break;
                case FROM_PIC_UP_VIEWPAGER:
                    // The viewer sends back the paths that remain; a missing or empty list means
                    // the photo was removed there, and any other list leaves the slot unchanged.
                    ArrayList<String> pathList = data.getStringArrayListExtra("pic_path_list");
                    if (pathList == null || pathList.size() <= 0) {
                        photos[tempPosition] = null;
                        adapter.setPic(tempPosition, "");
                    }
                    break;
            }
            // Runs after every OK result, whatever the request code.
            save();
        }
    }

    public void autoNextTakePhoto(int _index) {
        // Starts the camera for the first null slot after _index; a Photo with an empty path
        // counts as taken here, unlike in getStatus. Example: _index 1, slot 2 set, slot 3 null
        // gives index 3. If no later slot is null, nothing starts.
        for (int i = _index + 1; i < NAMES.length; i++) {
            if (photos[i] == null) {
                index = i;
                takePhoto();
                break;
            }
        }
    }

    @Override
    public boolean dataChanged() {
        return false;
    }
}
