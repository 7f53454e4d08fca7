/*
 * Paged loading contract; the implementation here makes firstdata call loadData(1).
 */
package com.ralvilia.buyers.widget.loadstate.base;

public interface ILazyLoad{

    void loadData(int page);

    boolean firstdata();
}
