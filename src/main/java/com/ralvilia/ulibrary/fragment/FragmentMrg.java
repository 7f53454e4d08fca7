package com.ralvilia.ulibrary.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ralvilia.buyers.R;

/**
 * Fragment 栈管理：每个 Activity 只有一个容器 R.id.frag_content。
 */
public class FragmentMrg {

    /**
     * 用 fragment 替换容器中的当前页面。canBack 为 true 时记入回退栈，返回键或 toBack
     * 会回到上一个页面；为 false 时不记入，回退时越过它。
     * 事务用 commitAllowingStateLoss 提交，网络回调里跳转也不会因状态已保存而抛异常。
     */
    public static void toFragment(FragmentActivity activity, Fragment fragment, boolean canBack, boolean anim) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        if (anim) {
            ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                    R.anim.push_right_in, R.anim.push_right_out);
        }
        ft.replace(R.id.frag_content, fragment);
        if (canBack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 返回上一页：回退栈不空时弹出栈顶，否则关闭 Activity。
     * 已不在界面上的 fragment（被替换掉或已离开 Activity）调用时不做任何事，
     * 以免迟到的回调把别的页面弹掉。popBackStack 是异步的，可在子线程调用。
     */
    public static void toBack(BaseFragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null || !fragment.isAdded() || fragment.isRemoving()) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            activity.finish();
        }
    }
}
