/*
 * Toggle for push reminders. onResume applies the saved setting, and a tap on the icon applies its
 * opposite. setStatus is the single place that saves the flag, swaps the on/off icon and hands a
 * silence window to JPush, so the stored value, the icon and the push settings change together.
 */
package com.ralvilia.buyers.ui.user.center;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.ralvilia.buyers.R;
import com.ralvilia.buyers.config.AppInfoManager;
import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;
import com.ralvilia.buyers.widget.TitleLayoutView;

/**
 * 类描述：消息推送
 */
public class PushSetFragment extends BaseFragForBaidu implements View.OnClickListener {

    private ImageView iv_status;
    private TitleLayoutView ll_title;

    public synchronized static BaseFragForBaidu getInstance() {
        return new PushSetFragment();
    }

    @Override
    protected String getActivityTag() {
        return "PushSetFragment";
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_push_set;
    }

    @Override
    public void initListener() {
        iv_status.setOnClickListener(this);

    }

    @Override
    public void initData() {
        ll_title.setData("提醒设置", this);

    }

    @Override
    public void initView() {
        iv_status = (ImageView) findViewById(R.id.iv_status);
        ll_title = (TitleLayoutView) findViewById(R.id.ll_title);

    }

    @Override
    public void onResume() {
        super.onResume();
        setStatus(AppInfoManager.getPushSet());
    }

    /**
     * The flag is saved on every call, including the onResume one, which writes back the value it
     * just read.
     */
    private void setStatus(boolean is) {
        AppInfoManager.savePushSet(is);
        int res = R.drawable.off_ic;
        // With the flag true the window passed is 0:00 to 23:59; with it false it is 0:00 to 0:01.
        int startHour = 0, startMinute = 0, endHour = 0, endMinute = 1;
        if (is) {
            res = R.drawable.open_ic;
            endHour = 23;
            endMinute = 59;
        }
        iv_status.setImageResource(res);
        // getActivity() must not be null here, so this is called only while the fragment is
        // attached.
        JPushInterface.setSilenceTime(getActivity(), startHour, startMinute, endHour, endMinute);
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                toBack(this);
                break;
            case R.id.iv_status:
                // The current stored value is read and flipped, so repeated taps alternate on and
                // off.
                setStatus(!AppInfoManager.getPushSet());
                break;
        }
    }
}
