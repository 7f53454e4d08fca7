/*
 * Switches the single page container and walks back through it. toFragment records each switch in
 * the back stack, either plainly or as SKIP. toBack and the host's back key both pop down to the
 * entry backId picks, so SKIP entries never stop a step back.
 */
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

    /** canBack 为 false 时记入回退栈的条目名，回退时连同被它替换的页面一起越过。 */
    static final String SKIP = "skip";

    /**
     * 用 fragment 替换容器中的当前页面。canBack 为 true 时记入回退栈，返回键或 toBack
     * 会回到上一个页面；为 false 且栈不空时记作 SKIP 条目，回退时越过它。
     * 事务用 commitAllowingStateLoss 提交，网络回调里跳转也不会因状态已保存而抛异常。
     */
    public static void toFragment(FragmentActivity activity, Fragment fragment, boolean canBack, boolean anim) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (anim) {
            // Enter and exit animations for the forward move, then pop-enter and pop-exit for the
            // way back.
            ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                    R.anim.push_right_in, R.anim.push_right_out);
        }
        ft.replace(R.id.frag_content, fragment);
        if (canBack) {
            ft.addToBackStack(null);
        } else if (fm.getBackStackEntryCount() > 0) {
            ft.addToBackStack(SKIP);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 返回上一页：回退栈不空时弹出栈顶（连同栈顶的 SKIP 条目），否则关闭 Activity。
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
            fm.popBackStack(backId(fm), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            activity.finish();
        }
    }

    /**
     * 回退要弹到的条目：从栈顶起越过 SKIP 条目后的第一条（栈底的条目不会是 SKIP）。
     */
    static int backId(FragmentManager fm) {
        int i = fm.getBackStackEntryCount() - 1;
        // Requires at least one entry. For the stack [null, SKIP, SKIP], i goes 2, then 1, stops
        // at 0 and returns that entry's id.
        while (i > 0 && SKIP.equals(fm.getBackStackEntryAt(i).getName())) {
            i--;
        }
        return fm.getBackStackEntryAt(i).getId();
    }
}
