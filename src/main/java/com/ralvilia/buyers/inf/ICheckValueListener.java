package com.ralvilia.buyers.inf;

import android.view.View;

/**
 * 选择回调，返回的是字典key
 *
 */
public interface ICheckValueListener {
    /**
     * 获取得到的数值
     *
     * @param view 当前视图
     * @param obj  具体的值
     */
    void getValue(View view, String obj);
}
