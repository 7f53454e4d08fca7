/*
 * An ImageView that draws its picture clipped to a circle centred in the view, then draws an
 * optional ring border over it. The border width, colour and overlay flag are read from XML
 * attributes once in the constructor.
 */
package com.ralvilia.buyers.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralvilia.buyers.R;

/**
 * 圆形头像：图片裁成圆形，可加描边（border_width / border_color / border_overlay）。
 */
public class CircleImageView extends ImageView {
    private int mBorderWidth = 0;
    private int mBorderColor = Color.BLACK;
    private boolean mBorderOverlay = false;

    private final Path mClipPath = new Path();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
        mBorderOverlay = a.getBoolean(R.styleable.CircleImageView_border_overlay, false);
        a.recycle();
        // CENTER_CROP is forced so the picture fills the view before it is clipped, leaving no
        // empty corners inside the circle.
        setScaleType(ScaleType.CENTER_CROP);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The circle fits the shorter side: a 100x80 view gives radius 40.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // With radius 40 and a 4px border, the image circle is 36 when not overlaid, or 40 with
        // the border drawn on top when overlaid.
        float imageRadius = mBorderOverlay ? radius : radius - mBorderWidth;

        mClipPath.reset();
        mClipPath.addCircle(cx, cy, imageRadius, Path.Direction.CW);
        // save and restore keep the circular clip from affecting the border drawn afterwards.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();

        if (mBorderWidth > 0) {
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // A stroke is centred on its path, so drawing at radius minus half the width keeps the
            // ring inside the view: radius 40 and width 4 put the path at 38 and the ring between
            // 36 and 40.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
