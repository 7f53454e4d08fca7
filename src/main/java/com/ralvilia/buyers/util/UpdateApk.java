/*
 * Shows a progress dialog, downloads the APK on a background thread into the app's cache
 * directory, and hands the finished file to the system installer. The thread reports percent
 * through a main-thread Handler, so the dialog views must exist before downloadApk runs;
 * showDownloadDialog builds them first. Cancelling sets a volatile flag that the read loop checks.
 * A failure dismisses the dialog and shows a toast.
 */
package com.ralvilia.buyers.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvilia.buyers.model.VersionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK named by VersionInfo.download_url while a progress dialog shows, then
 * opens the installer. A forced update (constraint == 1) has no cancel button and cannot be
 * dismissed.
 */
public class UpdateApk {

	private static final String APK_NAME = "buyer_update.apk";

	private Activity mActivity;

	private VersionInfo mInfo;

	private AlertDialog mDownloadDialog;

	private ProgressBar mProgress;

	private TextView mProgressTv;

	/**
	 * Set by the cancel button; the download thread stops at its next read.
	 */
	private volatile boolean cancelUpdate = false;

	/**
	 * Bound to the main looper, so the download thread can post view updates and the install step
	 * through it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateApk(Activity activity, VersionInfo info) {
		this.mActivity = activity;
		this.mInfo = info;
	}

	public void showDownloadDialog() {
		int pad = ViewUtil.Dip2Px(mActivity, 20);
		LinearLayout content = new LinearLayout(mActivity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(pad, pad, pad, pad);
		mProgress = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
		mProgress.setMax(100);
		content.addView(mProgress, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mProgressTv = new TextView(mActivity);
		mProgressTv.setText("0%");
		content.addView(mProgressTv);

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("正在下载新版本");
		builder.setView(content);
		// With no negative button and setCancelable(false), back and touches outside cannot close
		// a forced update.
		if (mInfo.getConstraint() == 1) {
			builder.setCancelable(false);
		} else {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only sets the flag. The thread notices it at its next loop check and then
					// neither shows 100% nor installs.
					cancelUpdate = true;
					dialog.dismiss();
				}
			});
		}
		mDownloadDialog = builder.create();
		mDownloadDialog.setCanceledOnTouchOutside(false);
		mDownloadDialog.show();
		// Must follow the creation of mProgress and mProgressTv, because the thread's first
		// progress post touches them.
		downloadApk();
	}

	private void downloadApk() {
		// Uses the external cache when there is one, otherwise internal cache. The same file name
		// is overwritten on each download.
		final File apkFile = new File(mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir()
				: mActivity.getCacheDir(), APK_NAME);
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				OutputStream os = null;
				try {
					conn = (HttpURLConnection) new URL(mInfo.getDownload_url()).openConnection();
					conn.connect();
					// This is -1 when the server sends no length. Then no percent is posted until
					// the final 100.
					int length = conn.getContentLength();
					is = conn.getInputStream();
					os = new FileOutputStream(apkFile);
					byte[] buf = new byte[8192];
					int count = 0;
					int read;
					// The flag is tested before every read, so a cancel stops the download within
					// one buffer of 8192 bytes.
					while (!cancelUpdate && (read = is.read(buf)) != -1) {
						os.write(buf, 0, read);
						count += read;
						if (length > 0) {
							// The multiplication is done in long because an int would overflow
							// past about 21 MB. 4,096,000 of 8,192,000 bytes gives 50.
							postProgress((int) (count * 100L / length));
						}
					}
					// Closed here so the file is complete before the installer reads it. The
					// finally block closes the streams again, and any error there is ignored.
					os.close();
					is.close();
					if (!cancelUpdate) {
						postProgress(100);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								dismissDialog();
								installApk(apkFile);
							}
						});
					}
				} catch (Exception e) {
					LogUtil.e(e.getMessage());
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							dismissDialog();
							T.showShort(mActivity, "下载失败，请稍后再试");
						}
					});
				} finally {
					if (os != null) {
						try {
							os.close();
						} catch (Exception ignored) {
						}
					}
					if (is != null) {
						try {
							is.close();
						} catch (Exception ignored) {
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	private void postProgress(final int progress) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Runs on the main thread through mHandler.
				mProgress.setProgress(progress);
				mProgressTv.setText(progress + "%");
			}
		});
	}

	private void dismissDialog() {
		// May already be dismissed by the cancel button.
		if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
			mDownloadDialog.dismiss();
		}
	}

	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Android 7 and later refuse a file: uri here, so the file goes out through the FileProvider.
		Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(mActivity, "com.ralvilia.buyers.fileprovider", apkFile) : Uri.fromFile(apkFile);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK starts the installer in its own task. The read grant lets it open the content
		// uri.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			mActivity.startActivity(intent);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			T.showShort(mActivity, "无法打开安装程序");
		}
	}
}
