/*
 * Shared base for appearance pages: subclasses call `initTopBar` first, which loads the stored
 * draft and a working clone, then fill `detectItems`. A photo action records the row in `tmpItem`.
 * A camera or gallery result sets `tmpPath` and calls `uploadPhoto`. The upload callback appends
 * the URL and posts to `mHandler` to redraw the row. Editing opens `ImagePagerActivity` and
 * replaces the row's list from its result. Both the back key and the top back button go through
 * `back()`, which offers to save only when some row reports `hasModify`.
 */
package com.ralvilia.buyers.ui.publish.appearence;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.manager.DraftManager;
import com.ralvilia.buyers.model.publish.AppearanceInfo;
import com.ralvilia.buyers.model.publish.CarDraft;
import com.ralvilia.buyers.model.publish.DetectItem;
import com.ralvilia.buyers.model.publish.GlobalInfo;
import com.ralvilia.buyers.ui.publish.BaseActivity;
import com.ralvilia.buyers.ui.publish.ImagePagerActivity;
import com.ralvilia.buyers.util.DetectItemViewUpdater;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.buyers.util.ProgressDialogUtil;
import com.ralvilia.buyers.util.T;
import com.ralvilia.buyers.util.UploadPicUtil;
import com.ralvilia.buyers.util.Util;

import java.io.File;

public abstract class BaseAppearenceActivity extends BaseActivity implements AppearenceAdapterListener{
	/**
	 * The three request codes are passed to `startActivityForResult` and matched again in
	 * `onActivityResult`.
	 */
	public static final int FROM_CAMERA = 701;
	public static final int FROM_PICTURE = 702;
	public static final int FROM_PIC_VIEWPAGER = 703;
	
	protected TextView tvTopTitle;
	protected Button btnTopback;
	protected Button btnTopRight1;
	
	/**
	 * Filled by each subclass's `initView`. `hasModify` and `hasExceptionImg` iterate over it, so
	 * it must be set before back is pressed.
	 */
	protected DetectItem[] detectItems;
	
	public CarDraft dbDraft;
	protected CarDraft draft;
	
	protected AlertDialog pickerDialog;
	/**
	 * Path of the photo to upload. The camera branch sets it before launching; the gallery result
	 * sets it from the returned URI.
	 */
	protected String tmpPath;
	/**
	 * Row whose photo action started most recently. Upload results and pager results are applied
	 * to it.
	 */
	protected DetectItem tmpItem;
	private UploadPicUtil uploadPicUtil;
	
	protected void initTopBar(String title) {
		tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
		btnTopback = (Button) findViewById(R.id.btnTopBack);
		btnTopRight1 = (Button) findViewById(R.id.btnTopRight1);

		if (tvTopTitle != null) {
			tvTopTitle.setText(title);
		}

		if (btnTopback != null) {
			btnTopback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
		
		// draft is a clone, so row edits do not touch dbDraft. back() puts its appearance into
		// dbDraft only when the user picks 保存.
		dbDraft = DraftManager.getInstance(this).getCarDraft();
		draft = DraftManager.getInstance(this).getCarDraft().clone();
		
		this.uploadPicUtil = new UploadPicUtil(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("ws-------onActivityResultView-->" + requestCode + "  " + resultCode);
		// Cancelled pickers or cameras return another result code and are ignored, leaving
		// `tmpItem` and the row unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// The camera wrote to the `EXTRA_OUTPUT` file whose path is already in `tmpPath`, so
			// nothing is read from `data`.
			case FROM_CAMERA:
				uploadPhoto();
				break;
			case FROM_PICTURE:
				// The gallery returns a content URI. `Util.getPath` turns it into a file path for
				// the uploader.
				Uri uri = data.getData();
				this.tmpPath = Util.getPath(this, uri);
				LogUtil.d("uri = " + uri.toString() + " path=" + tmpPath);

				uploadPhoto();
				break;
				
			case FROM_PIC_VIEWPAGER:
				// The pager's list replaces the row's whole list, and the row is marked modified
				// even if no photo changed.
				tmpItem.item.pic_list = data.getStringArrayListExtra("pic_url_list");
				tmpItem.hasModify = true;
				DetectItemViewUpdater.initDetectItemView(tmpItem);
				break;

			default:
				break;
			}
		}
	}
	
	public void uploadPhoto() {
		// Runs after the upload completes. It writes into `tmpItem`, so `tmpItem` must still name
		// the row that started the upload.
		UploadPicUtil.UpSinglePicCallback callback = new UploadPicUtil.UpSinglePicCallback() {
			@Override
			public void uploadCallback(boolean isSucceed, String picUrl, String moduleName) {
				ProgressDialogUtil.dismissProgressDlg();
				if (isSucceed) {
					// Requires `pic_list` to be non-null; the new URL goes on the end of the
					// existing list.
					tmpItem.item.pic_list.add(picUrl);
					tmpItem.hasModify = true;
					// The redraw goes through `mHandler`, so it runs on the looper of the thread
					// that built the activity rather than in the callback.
					mHandler.sendEmptyMessage(0);
				} else {
					// 保存照片失败给出提示
					mHandler.sendEmptyMessage(1);
				}
			}
		};

		ProgressDialogUtil.showProgressDlg(this, "保存照片");
		this.uploadPicUtil.upSinglePic("外观", tmpPath, callback);
	}
	
	// 异步更新结果
	private Handler mHandler = new Handler() {
		// What 0 means: the upload succeeded, so redraw `tmpItem`. What 1 means: it failed, so
		// show a toast; the row is left as it was.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				DetectItemViewUpdater.initDetectItemView(tmpItem);
				break;

			case 1: {
				T.showShort(BaseAppearenceActivity.this, "保存照片失败！");
			}
				break;

			}
		};
	};
	
	@Override
	public void onPhotoAdd(DetectItem item) {
		tmpItem = item;
		showPickerDialog();
	}
	
	@Override
	public void onPhotoEdit(DetectItem item) {
		tmpItem = item;
		
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("title", item.item.name);
		intent.putStringArrayListExtra("pic_url_list", item.item.pic_list);
		startActivityForResult(intent, FROM_PIC_VIEWPAGER);
	}
	
	public void showPickerDialog() {
		// Built once and reused; later calls only show it again.
		if (pickerDialog == null) {
			final CharSequence[] items = { "拍照", "从图片库选择" };
			pickerDialog = new AlertDialog.Builder(this).setTitle("选择").setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						// A millisecond timestamp names each capture, so earlier photos in
						// `GlobalInfo.PIC_PATH` are not overwritten.
						File file = new File(GlobalInfo.PIC_PATH, System.currentTimeMillis() + ".jpg");
						tmpPath = file.getAbsolutePath();
						Uri uri = Uri.fromFile(file);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

						//和open一个系统相机组件，传FROM_CAMERA给接收结果的onActivityResult
						startActivityForResult(intent, FROM_CAMERA);
					} else {
						// Opens the media store's image picker; its result arrives as
						// `FROM_PICTURE`.
						Intent getImage = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(getImage, FROM_PICTURE);
					}
				}
			}).create();
		}

		pickerDialog.show();
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	
	/**
	 * True as soon as any row has `hasModify` set. An empty `detectItems` gives false.
	 */
	protected boolean hasModify() {
		boolean hasModify = false;
		for (DetectItem detectItem : detectItems) {
			if (detectItem.hasModify) {
				hasModify = detectItem.hasModify;
				break;
			}
		}
		
		return hasModify;
	}
	
	// false as soon as a result at or above photoIndex has no photo attached
	protected boolean hasExceptionImg() {
		for (DetectItem detectItem : detectItems) {
			if (detectItem.needPhoto) {
				for (Integer index : detectItem.item.result) {
					// A row fails only if it needs photos, one chosen index is at or above
					// `photoIndex`, and its list is empty. For example, with `photoIndex` 2 and
					// result [0, 3], index 3 with no photos returns false.
					if ((index >= detectItem.photoIndex) && (detectItem.item.pic_list.size() <= 0)) {
						return false;
					}
				}
			}
		}
		
		return true;
	}
	
	protected void back() {
		// Without changes the page simply finishes, and the clone is discarded.
		if (hasModify()) {
			new AlertDialog.Builder(this).setMessage("是否要保存当前的内容？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							finish();
						}
					}).setPositiveButton("保存", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// On a failed save the page stays open so the user can retry, while 取消
							// finishes and drops the cloned edits.
							// The inspection pages hold dbDraft, so the edited part goes into it.
							AppearanceInfo previous = dbDraft.appearance;
							// The whole appearance part of the clone replaces the stored one,
							// including rows the user did not touch.
							dbDraft.appearance = draft.appearance;
							if (DraftManager.getInstance(BaseAppearenceActivity.this).save(dbDraft)) {
								T.showShort(BaseAppearenceActivity.this, "保存成功");
								finish();
							} else {
								// Restoring the previous appearance undoes the swap, so `dbDraft`
								// does not keep edits that failed to save.
								dbDraft.appearance = previous;
								T.showShort(BaseAppearenceActivity.this, "保存失败");
							}
						}
					}).show();
		} else {
			finish();
		}
	}
}
