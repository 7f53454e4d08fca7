/*
 * Base for the app's activities: it fixes the order of setup and ties network requests and page
 * analytics to each screen. onCreate registers the activity with the application's activity
 * manager, runs the onSetting hook, sets the subclass layout, takes the shared Volley queue and
 * the subclass tag, and then calls initView, initData and initListener in that order. The tag
 * labels StatService page timing and every request sent through addQueue, so onPause can cancel
 * this screen's pending requests.
 */
package com.ralvilia.buyers.ui.publish;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.baidu.mobstat.StatService;
import com.ralvilia.buyers.application.BuyerApplication;
import com.ralvilia.buyers.http.VolleyUtil;
import com.ralvilia.buyers.util.ImageUtils;
import com.ralvilia.buyers.util.LogUtil;
import com.ralvilia.ulibrary.fragment.CommonActivity;

public abstract class BaseActivity extends FragmentActivity implements CommonActivity {
    /**
     * Replaced in onCreate by getActivityTag(), before init runs, so requests sent from initData
     * already carry the subclass tag.
     */
    protected String TAG = "BaseActivity";

    protected RequestQueue mQueue;

    /**
     * Hook that runs before setContentView, so window settings that must come before the content
     * view belong here; empty by default.
     */
    protected void onSetting(){}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((BuyerApplication) getApplication()).getActivityManager().pushActivity(this);

        // Custom onCreate method
        onSetting();

        setContentView(getLayoutResID());

        mQueue = VolleyUtil.getInstance().getRequestQueue();
        TAG = getActivityTag();

        init();
    }

    protected void init() {
        // Init view
        initView();
        // Init data
        initData();
        // Init data listener
        initListener();
        // Switches on LogUtil's global debug flag each time any subclass finishes init.
        setDeBug();
    }

    private void setDeBug(){
        LogUtil.isDebug=true;
    }

    @Override
    protected void onPause() {
        StatService.onPageEnd(this, TAG);
        // Cancels every pending request with this tag, so Volley delivers no callbacks to a paused
        // screen; skipped when the tag is empty.
        if (!TextUtils.isEmpty(TAG)) mQueue.cancelAll(TAG);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts page timing under the same TAG that onPause passes to onPageEnd, so each start
        // has a matching end.
        StatService.onPageStart(this, TAG);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((BuyerApplication) getApplication()).getActivityManager().popActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        ((BuyerApplication) getApplication()).getActivityManager().popActivity(this);

    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Tags the request so the cancel in onPause covers it; if the queue is still null the request
     * is dropped.
     */
    public void addQueue(Request request) {
        request.setTag(TAG);
        if (mQueue != null) {
            mQueue.add(request);
        }
    }

    @Override
    public void toFragment(Fragment fragment, boolean canBack) {

    }

    @Override
    public void toFragment(Fragment fragment, boolean canBack, boolean anim) {

    }

    @Override
    public boolean isProgressDialogShowing() {
        return false;
    }

    @Override
    public void showProgressDialog(String message) {

    }

    @Override
    public void cancelProgressDialog() {

    }

    protected abstract String getActivityTag();

    protected abstract int getLayoutResID();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();


    /**
     * Unchecked cast: a wrong target type fails with ClassCastException at the caller's
     * assignment, and an unknown id gives null.
     */
    public <T extends View> T getView(int viewId) {
        View view = findViewById(viewId);
        return (T) view;
    }

    /**
     * The id must name a TextView in the current layout, or this throws.
     */
    public void setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
    }

    public void setImageByURL(int viewId, String url) {
        ImageView iv = getView(viewId);
        ImageUtils.loadImage(url, iv);
    }
}
