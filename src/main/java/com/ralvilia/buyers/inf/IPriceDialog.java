/*
 * Callback that returns a single message string from a price dialog.
 */
package com.ralvilia.buyers.inf;

public interface IPriceDialog {
    void backMsg(String msg);
}
