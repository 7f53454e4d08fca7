/*
 * Host activity for page fragments. It implements CommonActivity's navigation by delegating to
 * FragmentMrg, and it lets the top BaseFragment handle the back key before the back stack is
 * popped. The progress dialog methods are left to subclasses.
 */
package com.ralvilia.ulibrary.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.ralvilia.buyers.R;

/**
 * 单容器 Activity：布局 act_fragment_frame，页面都放进 R.id.frag_content。
 * onCreate 设好布局后调用 initFragment()，子类在那里完成初始化并放入首个页面。
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fragment_frame);
        initFragment();
    }

    /**
     * 初始化并放入页面
     */
    public abstract void initFragment();

    @Override
    public void toFragment(Fragment fragment, boolean canBack) {
        toFragment(fragment, canBack, true);
    }

    @Override
    public void toFragment(Fragment fragment, boolean canBack, boolean anim) {
        FragmentMrg.toFragment(this, fragment, canBack, anim);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 返回键：先问当前页面，未处理则弹出回退栈（连同栈顶的 SKIP 条目），栈空时关闭 Activity。
     */
    @Override
    public void onBackPressed() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.frag_content);
        if (top instanceof BaseFragment && ((BaseFragment) top).onBackPress()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        // Popping after the state has been saved throws, so in that case back falls through to the
        // default handling.
        if (fm.getBackStackEntryCount() > 0 && !fm.isStateSaved()) {
            // Immediate and inclusive: with the entries [null, SKIP], backId returns the first
            // one, so both are popped at once and the page before them comes back.
            fm.popBackStackImmediate(FragmentMrg.backId(fm), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return;
        }
        super.onBackPressed();
    }
}
