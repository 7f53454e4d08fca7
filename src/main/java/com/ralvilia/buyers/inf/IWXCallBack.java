/*
 * Callback that receives a single string passed in as a title.
 */
package com.ralvilia.buyers.inf;

public interface IWXCallBack {
    void showMsg(String title);
}
