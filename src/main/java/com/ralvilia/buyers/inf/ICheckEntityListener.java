package com.ralvilia.buyers.inf;

import android.view.View;

import com.ralvilia.buyers.model.publish.DictEntity;

/**
 * 选择回调，返回的是字典的实体
 *
 */
public interface ICheckEntityListener {
    /**
     * 获取得到的数值
     *
     * @param view 当前视图
     * @param obj  回调的对象
     */
    void getValue(View view, DictEntity obj);
}
