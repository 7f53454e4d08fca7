/*
 * Shows a live hours:minutes:seconds countdown to an end time parsed from a "yyyy-MM-dd HH:mm:ss"
 * string. A Runnable reposts itself once a second on the main thread. startCountDown removes any
 * queued tick before parsing, so only the latest call drives the text. mRunning records whether a
 * countdown should resume. Detaching removes the ticker, and reattaching runs it again.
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
 * 竞拍倒计时：startCountDown(结束时间 "yyyy-MM-dd HH:mm:ss") 后每秒显示剩余 时:分:秒，
 * 到点显示“已结束”。列表复用行前先 stopCountDown()；重复 start 只保留最后一次。
 */
public class CountDownTextView extends TextView {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Uses the main looper so each tick runs on the UI thread, where setText is allowed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mEndTime;
    private boolean mRunning;

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            // The remaining time is recomputed from the wall clock on each tick rather than
            // decremented, so late ticks do not make the display drift.
            long left = mEndTime - System.currentTimeMillis();
            if (left <= 0) {
                setText("已结束");
                // Returning without reposting ends the loop. mRunning stays true, so a later
                // reattach only shows the ended text again.
                return;
            }
            setText(formatTime(left));
            mHandler.postDelayed(this, 1000);
        }
    };

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始倒计时；时间格式不对时只停掉旧的计时，不显示。
     */
    public void startCountDown(String endTime) {
        // Removing the queued tick first keeps two loops from running at once when start is called
        // again.
        stopCountDown();
        try {
            // Parsing uses the default time zone. A null or badly formatted string lands in the
            // catch below.
            mEndTime = new SimpleDateFormat(PATTERN, Locale.CHINA).parse(endTime).getTime();
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return;
        }
        mRunning = true;
        // Running the ticker directly fills in the text at once instead of one second later.
        mTicker.run();
    }

    public void stopCountDown() {
        mRunning = false;
        mHandler.removeCallbacks(mTicker);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRunning) {
            // Clearing first avoids a second loop if a tick is still queued.
            mHandler.removeCallbacks(mTicker);
            mTicker.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // No ticks are posted while detached, and mRunning is kept so attach can resume.
        mHandler.removeCallbacks(mTicker);
        super.onDetachedFromWindow();
    }

    /**
     * 毫秒转“时:分:秒”，小时不满 24 也补两位，如 3725000 → 01:02:05。
     */
    static String formatTime(long millis) {
        // Integer division drops the sub-second part, so 1999 ms shows 00:00:01. Hours do not wrap
        // at 24: 90000000 ms gives 25:00:00.
        long seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
