/*
 * Row view for one custom inspection item, showing a title, a result text and a delete control.
 * The two XML constructors only inflate the row, while the code constructor also fills it through
 * creatView, which can be called again later to refill the row.
 */
package com.ralvilia.buyers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvilia.buyers.R;

/**
 * 检测项-自定义主义内容支持
 */
public class DetectionCustomItem extends LinearLayout {

    public DetectionCustomItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true attaches the inflated row as this layout's child, so the ids looked up in
        // creatView are found inside it.
        LayoutInflater.from(context).inflate(R.layout.item_detection_custom_info, this, true);
    }

    public DetectionCustomItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.item_detection_custom_info, this, true);
    }

    public DetectionCustomItem(Context context, String title, String content, View.OnClickListener deleteListener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_detection_custom_info, this, true);
        creatView(title, content, deleteListener);
    }

    /**
     * Only sets the texts and the delete click handler; taking the row away on delete is left to
     * the listener.
     */
    public void creatView(String title, String content, OnClickListener deleteListener){
        TextView delete_tv = (TextView) findViewById(R.id.detect_custom_title_tv);
        delete_tv.setText(title);

        TextView result_tv = (TextView) findViewById(R.id.detect_custom_result_tv);
        result_tv.setText(content);

        TextView deleteTv = (TextView)findViewById(R.id.detect_custom_delete_tv);
        deleteTv.setOnClickListener(deleteListener);
    }
}
