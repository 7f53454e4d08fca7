/*
 * Centred loading dialog with a themed style and a progress layout. createDialog is the factory
 * that installs the content view, so setMessage finds its text view only on dialogs built through
 * it.
 */
package com.ralvilia.buyers.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.ralvilia.buyers.R;

/**
 * 加载进度框：转圈加一行提示文字，居中显示。
 */
public class DialogCustomProgress extends Dialog {

    public DialogCustomProgress(Context context, int theme) {
        super(context, theme);
    }

    public static DialogCustomProgress createDialog(Context context) {
        DialogCustomProgress dialog = new DialogCustomProgress(context, R.style.CustomProgressDialog);
        dialog.setContentView(R.layout.dialog_progress);
        // Edits the window's attribute object in place to centre the dialog.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

    /**
     * 设置提示文字，显示中也可更新。
     */
    public void setMessage(String message) {
        TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
        // The null check covers a dialog built with the plain constructor, which has no layout.
        if (tvMsg != null) {
            tvMsg.setText(message);
        }
    }
}
