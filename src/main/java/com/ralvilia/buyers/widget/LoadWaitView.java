/*
 * Image view that starts its rotate animation each time it is attached to a window and clears it
 * when detached.
 */
package com.ralvilia.buyers.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.ralvilia.buyers.R;

public class LoadWaitView extends ImageView {
    public LoadWaitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadWaitView(Context context) {
        super(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing here keeps the animation from running on after the view leaves the window.
        clearAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        // A linear interpolator keeps the rotation speed constant through each cycle.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        this.startAnimation(operatingAnim);
        super.onAttachedToWindow();
    }
}
