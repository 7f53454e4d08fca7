/*
 * Base for tab fragments whose subclasses inflate their own layout into mRoot, so it reports
 * layout id 0 and ignores results forwarded through onActivityResultFragment.
 */
package com.ralvilia.buyers.ui.home;

import android.content.Intent;

import com.ralvilia.buyers.ui.baidu.BaseFragForBaidu;

/**
 * 卖车界面（SaleCarActivity）各标签页的基类。子类在 onCreateView 中自己加载布局到 mRoot。
 */
public abstract class TabBaseFragment extends BaseFragForBaidu {

    @Override
    public int getViewLayoutId() {
        // 布局由子类在 onCreateView 中加载
        return 0;
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {

    }
}
