package com.ralvilia.buyers.inf;

import android.support.v4.app.Fragment;

import java.io.Serializable;

/**
 * fragment提供外部界面跳转方法实现类
 *
 */
public interface IIndexToFragment extends Serializable {

    /**
     * @param fragment 需要跳转的fragment
     * @param addBack  是否添加返回栈
     * @param animate  是否使用动画
     */
    void indextoFragment(Fragment fragment, boolean addBack, boolean animate);

}
