/*
 * Lets the user cover parts of a photo with white dots and then overwrites the photo file.
 * initData decodes the file at the "path" extra, downsampled to fit the screen below the top bar
 * and a 40dp strip, applies the EXIF rotation from PictureUtil, and draws it onto alertBmp, the
 * mutable copy shown in the ImageView. Touches stamp circles onto that copy, clear redraws it from
 * originalBmp, and save writes it as JPEG over the same path and returns RESULT_OK.
 */
package com.ralvilia.buyers.ui.publish;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.util.BitmapTool;
import com.ralvilia.buyers.util.PictureUtil;

import java.io.File;
import java.io.FileOutputStream;

public class PaintPhotoActivity extends BasePublishActivity implements View.OnClickListener, View.OnTouchListener {
    private ImageView ivPhoto;
    private Button btnClear;
    private Button btnSave;

    private Bitmap originalBmp;
    private Bitmap alertBmp;
    private Canvas canvas;
    private Paint paint;
    private Matrix matrix;

    private float downX = 0;
    private float downY = 0;
    private float upX = 0;
    private float upY = 0;

    private String photoPath;

    @Override
    protected String getActivityTag() {
        return "PaintPhotoActivity";
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_paint_photo;
    }

    @Override
    protected void initView() {
        initToBar("照片涂抹");
        ivPhoto = getView(R.id.ivPaintPhoto);
        btnClear = getView(R.id.btnPaintClear);
        btnSave = getView(R.id.btnPaintSave);
    }

    @Override
    protected void initData() {
        photoPath = getIntent().getStringExtra("path");

        Display display = getWindowManager().getDefaultDisplay();
        int dw = display.getWidth();
        // Height left for the image: display height minus the top bar height minus 40dp.
        int dh = (int)(display.getHeight() - getResources().getDimension(R.dimen.top_bar_height) - BitmapTool.dp2px(this, 40));

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without loading pixels, for the sample
        // size below.
        opts.inJustDecodeBounds = true;

        originalBmp = BitmapFactory.decodeFile(photoPath, opts);

        // 旋转图片
        int degree = PictureUtil.readPictureDegree(photoPath);
        if (0 != degree) {
            originalBmp = PictureUtil.rotateBitmap(originalBmp, degree);
        }

        // Ceil ratios of image to available size: for 4000x3000 with dw 1080 and dh 1600,
        // widthRatio is ceil(3.70)=4 and heightRatio is ceil(1.875)=2.
        int heightRatio = (int) Math.ceil(opts.outHeight / (float) dh);
        int widthRatio = (int) Math.ceil(opts.outWidth / (float) dw);

        // The larger ratio wins, so both sides fit: 4 in the example. When neither ratio exceeds
        // 1, the default sample size is kept.
        if (heightRatio > 1 || widthRatio > 1) {
            if (heightRatio > widthRatio) {
                opts.inSampleSize = heightRatio;
            } else {
                opts.inSampleSize = widthRatio;
            }
        }

        opts.inJustDecodeBounds = false;
        // The real decode, with pixels, at the chosen sample size.
        originalBmp = BitmapFactory.decodeFile(photoPath, opts);

        // 旋转图片
        degree = PictureUtil.readPictureDegree(photoPath);
        if (0 != degree) {
            originalBmp = PictureUtil.rotateBitmap(originalBmp, degree);
        }

        // A blank bitmap with the original's size and config; drawing happens on it, so
        // originalBmp stays untouched for clear().
        alertBmp = Bitmap.createBitmap(originalBmp.getWidth(), originalBmp.getHeight(), originalBmp.getConfig());
        // alertBitmap为原始图片的副本，绘制到画布中
        canvas = new Canvas(alertBmp);

        paint = new Paint();
        // 设置画笔颜色
        paint.setColor(Color.WHITE);
        // 宽度10个像素
        paint.setStrokeWidth(10);

        matrix = new Matrix();
        // Copies the photo onto the blank bitmap with an identity matrix.
        canvas.drawBitmap(originalBmp, matrix, paint);

        ivPhoto.setImageBitmap(alertBmp);
    }

    @Override
    protected void initListener() {
        ivPhoto.setOnTouchListener(this);
        btnClear.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPaintClear:
                clear();
                break;
            case R.id.btnPaintSave:
                save();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action;

        action = motionEvent.getAction();

        switch(action) {
            case MotionEvent.ACTION_DOWN:
            // Down, move and up each stamp a circle at the touch point; returning true keeps the
            // move events coming.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                drawCircle(motionEvent.getX(), motionEvent.getY());
                break;
            default:
                break;
        }

        return true;
    }

    public void drawCircle(float x, float y) {
        // Paint's default fill style gives a solid white dot of radius 10 px; invalidate makes the
        // ImageView redraw the changed bitmap.
        canvas.drawCircle(x, y, 10, paint); // 小圆
        ivPhoto.invalidate();
    }

    /**
     * 清空画布
     */
    public void clear() {
        // CLEAR wipes every pixel of alertBmp, then SRC redraws the original, which removes all
        // dots; the paint stays in SRC mode for later circles.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        canvas.drawBitmap(originalBmp, matrix, paint);
        ivPhoto.invalidate();
    }

    /**
     * 保存到本地
     */
    public void save() {
        // Writes JPEG at quality 95 over the source file; if an exception is thrown, its stack
        // trace is printed and the screen stays open with no result set.
        if (null != alertBmp) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(new File(photoPath));
                alertBmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
                out.flush();
                out.close();
                setResult(RESULT_OK);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
