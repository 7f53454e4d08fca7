// Stand-in for the Easemob chat SDK 2.x: callback of the local chat replacement (login, send).
package com.easemob;

/**
 * 异步操作的回调。本机替代实现在主线程上回调。
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
