/*
 * Callbacks for the loading lifecycle: start, success, empty, failure and completion.
 */
package com.ralvilia.buyers.inf;

public interface ILoadResult {
    void onLoadFailed();

    void onLoadStart();

    void onLoadSuccess();

    void onLoadEmpty();

    void onLoadComplete();
}
