/*
 * Serializable base for index-list rows; subclasses supply the index letter and the displayed
 * name.
 */
package com.ralvilia.buyers.ui.carlist.entity;

import java.io.Serializable;

/**
 * 索引列表项：getIndexSelectAlpha 为侧边索引的首字母，getIndexSelectName 为显示名称。
 */
public abstract class IndexSelectItem implements Serializable {

    public abstract String getIndexSelectAlpha();

    public abstract String getIndexSelectName();
}
