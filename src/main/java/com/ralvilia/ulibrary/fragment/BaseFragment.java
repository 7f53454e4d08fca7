/*
 * Base for pages: subclasses supply a layout and fill in the hooks, and the helpers pass
 * navigation, toasts and progress dialogs to the host activity. Navigation goes through the host
 * when it implements CommonActivity and otherwise straight to FragmentMrg. Progress dialogs work
 * only under a CommonActivity host.
 */
package com.ralvilia.ulibrary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * 页面 Fragment 基类。
 * 每次创建视图时填充 getViewLayoutId() 到 mRoot，然后依次调用 initView、initListener、initData：
 * 先取控件，再设监听，最后加载数据（加载失败的回调可能同步用到监听里取到的控件）。
 * 被 replace 掉再回退回来时视图重建，这三个钩子会再次执行，onResume 也会再次触发。
 */
public abstract class BaseFragment extends Fragment {
    /**
     * 本页根视图，即 getViewLayoutId() 的根节点。
     */
    protected View mRoot;
    /**
     * 正在加载的标记，子类自行置位；基类不改动，默认 false。
     */
    protected boolean isLoad;

    public BaseFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRoot = inflater.inflate(getViewLayoutId(), container, false);
        initView();
        initListener();
        initData();
        return mRoot;
    }

    /**
     * 布局资源 id
     */
    public abstract int getViewLayoutId();

    /**
     * 初始化控件
     */
    public abstract void initView();

    /**
     * 设置监听
     */
    public void initListener() {
    }

    /**
     * 加载数据
     */
    public void initData() {
    }

    /**
     * 返回键回调，返回 true 表示已处理，不再弹栈。
     */
    public boolean onBackPress() {
        return false;
    }

    /**
     * 在 mRoot 中查找控件
     */
    public View findViewById(int id) {
        // Usable only after onCreateView has set mRoot; before that, mRoot is still null.
        return mRoot.findViewById(id);
    }

    public Context getApplicationContext() {
        // Needs the fragment to be attached, since getActivity() is null otherwise.
        return getActivity().getApplicationContext();
    }

    public void toFragment(Fragment fragment, boolean canBack) {
        toFragment(fragment, canBack, true);
    }

    /**
     * 交给宿主 Activity 切换页面。
     */
    public void toFragment(Fragment fragment, boolean canBack, boolean anim) {
        FragmentActivity activity = getActivity();
        // A CommonActivity host decides how pages switch; a detached fragment switches nothing.
        if (activity instanceof CommonActivity) {
            ((CommonActivity) activity).toFragment(fragment, canBack, anim);
        } else if (activity != null) {
            FragmentMrg.toFragment(activity, fragment, canBack, anim);
        }
    }

    /**
     * 页面已离开 Activity 时（如请求回调迟到）不提示。
     */
    public void showToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showProgressDialog(String message) {
        // instanceof is also false for null, so a detached page, or one whose host isn't a
        // CommonActivity, shows no dialog.
        if (getActivity() instanceof CommonActivity) {
            ((CommonActivity) getActivity()).showProgressDialog(message);
        }
    }

    public void cancelProgressDialog() {
        if (getActivity() instanceof CommonActivity) {
            ((CommonActivity) getActivity()).cancelProgressDialog();
        }
    }
}
