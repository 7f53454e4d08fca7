package com.ralvilia.ulibrary.fragment;

import android.support.v4.app.Fragment;

/**
 * 承载 Fragment 的 Activity 约定：页面跳转与进度框。
 */
public interface CommonActivity {

    /**
     * 切换到 fragment，canBack 为 true 时加入回退栈。
     */
    void toFragment(Fragment fragment, boolean canBack);

    /**
     * 同上，anim 为 true 时带切换动画。
     */
    void toFragment(Fragment fragment, boolean canBack, boolean anim);

    boolean isProgressDialogShowing();

    void showProgressDialog(String message);

    void cancelProgressDialog();
}
