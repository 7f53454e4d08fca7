/*
 * A small rounded TextView that is placed in a FrameLayout through setTargetView and aligned to
 * the right-top corner by its own FrameLayout.LayoutParams. setBadgeCount sets the text and hides
 * the badge for counts of 0 or less. setBadgeMargin depends on those FrameLayout params, which are
 * set in the constructor.
 */
package com.ralvilia.buyers.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：贴在目标 FrameLayout 的右上角显示数字，数字为 0 时隐藏。
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The gravity in the view's own params places it at the right-top corner of whichever
        // FrameLayout it joins.
        lp.gravity = Gravity.RIGHT | Gravity.TOP;
        setLayoutParams(lp);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        int padH = dip2Px(5);
        int padV = dip2Px(1);
        setPadding(padH, padV, padH, padV);
        // The default background has a 9dp corner radius; it can be replaced through
        // setBackground(int, int).
        setBackground(9, Color.RED);
        // The badge starts hidden and appears only after a positive count.
        setVisibility(GONE);
    }

    /**
     * 圆角背景
     *
     * @param dipRadius 圆角半径（dp）
     * @param badgeColor 背景色
     */
    public void setBackground(int dipRadius, int badgeColor) {
        int radius = dip2Px(dipRadius);
        // RoundRectShape takes an x and y radius for each of the four corners, eight values in
        // all; the null arguments mean there is no inner hole.
        float[] radiusArray = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        ShapeDrawable bgDrawable = new ShapeDrawable(new RoundRectShape(radiusArray, null, null));
        bgDrawable.getPaint().setColor(badgeColor);
        setBackground(bgDrawable);
    }

    /**
     * 显示数字，0 及以下隐藏
     */
    public void setBadgeCount(int count) {
        // The text is set even when the badge is hidden, so a count of -1 still holds "-1" while
        // it is GONE.
        setText(String.valueOf(count));
        setVisibility(count > 0 ? VISIBLE : GONE);
    }

    /**
     * 距目标右上角的边距（dp）
     */
    public void setBadgeMargin(int dipMargin) {
        int margin = dip2Px(dipMargin);
        // The cast relies on the FrameLayout params set in the constructor, which remain in place
        // as long as nothing replaces them.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.leftMargin = margin;
        lp.topMargin = margin;
        lp.rightMargin = margin;
        lp.bottomMargin = margin;
        setLayoutParams(lp);
    }

    /**
     * 把自己加到 target 上（先从原父布局移除）。
     */
    public void setTargetView(FrameLayout target) {
        // A view can have only one parent, so it is detached first; calling this twice on the same
        // target just moves the badge back.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A null target only detaches the badge.
        if (target == null) {
            return;
        }
        target.addView(this);
    }

    private int dip2Px(float dip) {
        return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
