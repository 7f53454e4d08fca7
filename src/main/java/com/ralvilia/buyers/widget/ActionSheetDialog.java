/*
 * A bottom action sheet. builder() inflates the layout, wires the cancel row and makes a
 * full-width Dialog anchored to the bottom of the screen. It must run before setTitle,
 * setCancelable or setCanceledOnTouchOutside, because the views and the dialog stay null until
 * then. addSheetItem only records items; show() turns the recorded items into rows and then opens
 * the dialog.
 */
package com.ralvilia.buyers.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvilia.buyers.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿 iOS 底部菜单。用法：new ActionSheetDialog(ctx).builder().setTitle(..).addSheetItem(..).show()。
 * 点击菜单项回调 onClick(which)，which 从 1 开始，点击后菜单关闭。
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_cancel;
    private LinearLayout lLayout_content;
    /**
     * Items are kept in the order they were added; the list is null until the first addSheetItem.
     */
    private List<SheetItem> sheetItemList;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // A minimum width equal to the screen width stretches the content across the bottom
        // window.
        view.setMinimumWidth(dm.widthPixels);

        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog and calls no item listener.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with x and y set to 0 and MATCH_PARENT width pins the sheet flush to
        // the bottom edge.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        // The title is made visible only here, so a sheet without setTitle keeps the visibility
        // its layout gives the title.
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * @param strItem  菜单文字
     * @param color    文字颜色，null 为蓝色
     * @param listener 点击回调
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        if (sheetItemList == null) {
            sheetItemList = new ArrayList<SheetItem>();
        }
        // Duplicate texts are allowed, and each one gets its own row and index.
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    private void setSheetItems() {
        if (sheetItemList == null || sheetItemList.size() <= 0) {
            return;
        }
        // Rows are rebuilt on every show(), so clearing first keeps a second show() from doubling
        // them.
        lLayout_content.removeAllViews();
        // The loop runs 1-based so that index is the "which" value: the third added item reports
        // 3.
        for (int i = 1; i <= sheetItemList.size(); i++) {
            final int index = i;
            final SheetItem sheetItem = sheetItemList.get(i - 1);
            TextView textView = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.item_sheet_item, lLayout_content, false);
            textView.setText(sheetItem.name);
            // A null color falls back to Blue before its string is parsed.
            SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
            textView.setTextColor(Color.parseColor(color.getName()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sheetItem.itemClickListener != null) {
                        // The item listener runs before the sheet closes, and a null listener only
                        // closes it.
                        sheetItem.itemClickListener.onClick(index);
                    }
                    dialog.dismiss();
                }
            });
            lLayout_content.addView(textView);
        }
    }

    public void show() {
        setSheetItems();
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        /**
         * Each constant holds a color string, which Color.parseColor turns into the text color.
         */
        Blue("#037BFF"), Gray("#8F8F8F");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
