/*
 * Three callbacks: checkAllOk, save returning a boolean, and noEmptyTerm returning a boolean.
 */
package com.ralvilia.buyers.ui.publish;

public interface ICallback {
    void checkAllOk();
    boolean save();
    boolean noEmptyTerm();
}
