// Stand-in for the Baidu location SDK 6.x (com.baidu.location): this machine has no location service, so
// the client never delivers a fix to its listener (start() does nothing).
package com.baidu.location;

import android.content.Context;

/**
 * 定位客户端。
 */
public class LocationClient {

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    /**
     * 开始定位：本机无定位服务，不会回调结果。
     */
    public void start() {
    }
}
