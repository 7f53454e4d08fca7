/*
 * Callback that returns a title string chosen or built elsewhere.
 */
package com.ralvilia.buyers.inf;

public interface ITitleCallBack {
    void getTitle(String returnStr);
}
