// Stand-in for the Baidu location SDK 6.x (com.baidu.location): the fix callback. The local LocationClient
// gives no fix, so it is never called by the stand-in.
package com.baidu.location;

/**
 * 定位结果回调。
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
