/*
 * Compound view that inflates a fixed layout into itself and exposes two setData overloads that
 * fill its main text and image and switch a secondary text view between hidden and shown.
 */
package com.ralvilia.buyers.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvilia.buyers.R;

/**
 * 自定义控件 上文字下图片
 */
public class TextViewTopCenter extends LinearLayout {

    /**
     * Bound once in initView right after inflation in every constructor, so they are non-null for
     * any setData call.
     */
    TextView text, textSecond;
    ImageView img;

    public TextViewTopCenter(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.textview_top_center, this);
        initView();
    }

    public TextViewTopCenter(Context context, AttributeSet attrs) {

        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.textview_top_center, this);
        initView();
    }

    public TextViewTopCenter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.textview_top_center, this);
        initView();
    }

    private void initView() {
        text = (TextView) this.findViewById(R.id.textview_top_center_text);
        img = (ImageView) findViewById(R.id.textview_top_center_img);
        textSecond = (TextView) findViewById(R.id.textview_top_center_second_text);
    }


    /**
     * Sets the main text and image and hides the secondary text with GONE, so it takes no layout
     * space.
     */
    public void setData(String textStr, Drawable imgDb) {
        text.setText(textStr);
        img.setImageDrawable(imgDb);
        textSecond.setVisibility(View.GONE);
    }

    /**
     * Puts the string in the main text view, sets the image and makes the secondary text view
     * visible; textSecond's own text is not changed here.
     */
    public void setData(Drawable imgDb, String second) {
        text.setText(second);
        img.setImageDrawable(imgDb);
        textSecond.setVisibility(View.VISIBLE);
    }
}
