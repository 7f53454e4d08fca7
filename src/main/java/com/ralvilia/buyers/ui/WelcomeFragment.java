/*
 * Closes itself a fixed time after it becomes visible: each onResume schedules leaveRunnable DELAY
 * ms later and onPause cancels it, so leaving and returning restarts the full 2000 ms wait.
 */
package com.ralvilia.buyers.ui;

import android.content.Intent;
import android.os.Handler;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;

/**
 * 启动欢迎页：盖在首页之上，显示片刻后自行退出。
 */
public class WelcomeFragment extends BaseFragForBaidu {
    /** 欢迎页停留时间 */
    private static final long DELAY = 2000;

    /**
     * Bound to the looper of the thread that creates the fragment, so leaveRunnable runs on that
     * thread.
     */
    private Handler mHandler = new Handler();

    private Runnable leaveRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips toBack if the fragment is no longer attached when the delay ends.
            if (isAdded()) {
                toBack(WelcomeFragment.this);
            }
        }
    };

    @Override
    protected String getActivityTag() {
        return "WelcomeFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_welcome;
    }

    @Override
    public void initView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // 显示后开始计时，离开前台时停止
        mHandler.postDelayed(leaveRunnable, DELAY);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(leaveRunnable);
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }
}
