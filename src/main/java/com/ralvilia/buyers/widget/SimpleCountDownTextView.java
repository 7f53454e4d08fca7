/*
 * Counts down to a parsed end time the way CountDownTextView does and reuses its formatTime. At
 * the end it shows 00:00:00 and calls the finish listener. There is no attach or detach handling,
 * so queued ticks continue until stopCountDown runs or the end time passes.
 */
package com.ralvilia.buyers.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 倒计时文本（车辆详情底部）：每秒显示剩余 时:分:秒，到点显示 00:00:00 并回调 onFinish()。
 */
public class SimpleCountDownTextView extends TextView {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mEndTime;
    private OnCountDownListener mListener;

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            long left = mEndTime - System.currentTimeMillis();
            if (left <= 0) {
                // formatTime(0) gives 00:00:00.
                setText(CountDownTextView.formatTime(0));
                if (mListener != null) {
                    // If the end time has already passed, this fires synchronously inside
                    // startCountDown.
                    mListener.onFinish();
                }
                return;
            }
            setText(CountDownTextView.formatTime(left));
            mHandler.postDelayed(this, 1000);
        }
    };

    public SimpleCountDownTextView(Context context) {
        super(context);
    }

    public SimpleCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始倒计时（结束时间 "yyyy-MM-dd HH:mm:ss"）；重复调用只保留最后一次，格式不对时不计时。
     */
    public void startCountDown(String endTime) {
        // Clearing queued ticks first leaves at most one loop running.
        stopCountDown();
        try {
            mEndTime = new SimpleDateFormat(PATTERN, Locale.CHINA).parse(endTime).getTime();
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return;
        }
        // The first tick runs immediately, so the text updates without a one-second wait.
        mTicker.run();
    }

    public void stopCountDown() {
        // Only removes queued ticks; the current text and listener stay.
        mHandler.removeCallbacks(mTicker);
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.mListener = listener;
    }

    public interface OnCountDownListener {
        void onFinish();
    }
}
