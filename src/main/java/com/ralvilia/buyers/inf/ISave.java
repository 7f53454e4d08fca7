package com.ralvilia.buyers.inf;

/**
 * dataChanged can be checked first, so save runs only when needed.
 */
public interface ISave {
    /**
     * 保存信息
     * @return true 保存成功 or false 保存失败
     */
    boolean save();

    /**
     * 判断数据是否改变(是否需要改变)
     * @return true 改变了 or false 没有改变
     */
    boolean dataChanged();
}
