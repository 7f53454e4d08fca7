/*
 * Title bar view: each constructor inflates a fixed layout into itself, and the back, title and
 * right text views are looked up only in onFinishInflate. Setter methods then fill the title,
 * attach click listeners and switch the right-hand container and text on, optionally with a
 * drawable placed left of or above the text. Every setter uses the looked-up fields, so they
 * depend on onFinishInflate having run, which the framework does when the view is inflated from an
 * XML layout.
 */
package com.ralvilia.buyers.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvilia.buyers.R;

public class TitleLayoutView extends LinearLayout {

    /**
     * Public so callers can style these views directly; null until onFinishInflate runs.
     */
    public TextView mBackTv;
    public TextView mTitle, mRightTv;

    public TitleLayoutView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_title_back, this);
    }

    public TitleLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_back, this);
    }

    public TitleLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_title_back, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mBackTv = (TextView) this.findViewById(R.id.title_back);
        mTitle = (TextView) this.findViewById(R.id.tv_title_name);
        mRightTv = (TextView) this.findViewById(R.id.title_right);
    }


    /**
     * Sets only the title text and back listener; the back view's visibility is left as it is.
     */
    public void setData(String title, OnClickListener backListener) {
        mTitle.setText(title);
        mBackTv.setOnClickListener(backListener);
    }

    /**
     * A null listener hides the back view with INVISIBLE, which keeps its space in the layout; a
     * non-null listener does not make a hidden back view visible again.
     */
    public void setBackListener(OnClickListener backListener) {
        mBackTv.setOnClickListener(backListener);
        if (backListener == null) {
            mBackTv.setVisibility(View.INVISIBLE);
        }
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Both the container and the text view are made visible, since a hidden container would keep
     * its visible child off screen.
     */
    public void setRightData(String titleRight, OnClickListener backListener) {
        findViewById(R.id.right_tv_container).setVisibility(View.VISIBLE);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(titleRight);
        mRightTv.setOnClickListener(backListener);
    }

    public void setRightImgData(String title, String titleRight, Drawable img, OnClickListener backListener) {
        mTitle.setText(title);
        findViewById(R.id.right_tv_container).setVisibility(View.VISIBLE);
        findViewById(R.id.right_tv_container).setBackgroundColor(getResources().getColor(R.color.transparent));
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(titleRight);
        // setCompoundDrawables draws nothing unless the drawable already has bounds, so they are
        // set to its minimum width and height first; img must be non-null here.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        mRightTv.setBackgroundColor(getResources().getColor(R.color.transparent));
        mRightTv.setCompoundDrawables(img, null, null, null);
        mRightTv.setOnClickListener(backListener);
    }

    /**
     * Unlike the other right-side setters, this does not change right_tv_container's visibility,
     * only its background. A null imgL or imgR keeps that text view's current compound drawables;
     * the left drawable sits above the back text, the right one to the left of the right text.
     */
    public void setUserCenterTitle(String title, String titleLeft, String titleRight, Drawable imgL, Drawable imgR,
                                 OnClickListener backListeners, OnClickListener rightL) {
        mTitle.setText(title);

        findViewById(R.id.right_tv_container).setBackgroundColor(getResources().getColor(R.color.transparent));
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(titleRight);
        if (imgR != null) {
            imgR.setBounds(0, 0, imgR.getMinimumWidth(), imgR.getMinimumHeight());
            mRightTv.setCompoundDrawables(imgR, null, null, null);
        }

        mRightTv.setBackgroundColor(getResources().getColor(R.color.transparent));
        mRightTv.setOnClickListener(rightL);

        mBackTv.setText(titleLeft);
        // setTextSize(float) takes scaled pixels, so this is 11sp.
        mBackTv.setTextSize(11);
        mBackTv.setVisibility(View.VISIBLE);
        if (imgL != null) {
            imgL.setBounds(0, 0, imgL.getMinimumWidth(), imgL.getMinimumHeight());
            mBackTv.setCompoundDrawables(null, imgL, null, null);
        }
        mBackTv.setBackgroundColor(getResources().getColor(R.color.transparent));
        mBackTv.setOnClickListener(backListeners);
    }


    /**
     * Same steps as setRightImgData except the drawable goes above the text instead of to its
     * left.
     */
    public void setRightImgTopData(String title, String titleRight, Drawable img, OnClickListener backListener) {
        mTitle.setText(title);
        findViewById(R.id.right_tv_container).setVisibility(View.VISIBLE);
        findViewById(R.id.right_tv_container).setBackgroundColor(getResources().getColor(R.color.transparent));
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(titleRight);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        mRightTv.setBackgroundColor(getResources().getColor(R.color.transparent));
        mRightTv.setCompoundDrawables(null, img, null, null);
        mRightTv.setOnClickListener(backListener);
    }


}
