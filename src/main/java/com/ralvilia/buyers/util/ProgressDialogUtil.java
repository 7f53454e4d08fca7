package com.ralvilia.buyers.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One modal progress dialog for the whole app. Showing a new one closes the previous one, and
 * dismissing when nothing is shown does nothing.
 */
public class ProgressDialogUtil {

	private static ProgressDialog mDialog;

	public static void showProgressDlg(Context context, String msg) {
		dismissProgressDlg();
		mDialog = new ProgressDialog(context);
		mDialog.setMessage(msg);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	public static void dismissProgressDlg() {
		if (mDialog != null) {
			// The window may already be gone with its activity.
			try {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			} catch (Exception e) {
				LogUtil.e(e.getMessage());
			}
			mDialog = null;
		}
	}

	/**
	 * Applies to the dialog showing now; the next showProgressDlg is cancelable again.
	 */
	public static void setCancelable(boolean cancelable) {
		if (mDialog != null) {
			mDialog.setCancelable(cancelable);
		}
	}
}
