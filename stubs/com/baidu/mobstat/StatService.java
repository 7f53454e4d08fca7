// Stand-in for the Baidu mobile statistics SDK (com.baidu.mobstat): no statistics are sent from this
// machine; every call does nothing.
package com.baidu.mobstat;

import android.content.Context;

/**
 * 页面统计。
 */
public class StatService {

    public static void setAppKey(String appKey) {
    }

    public static void setDebugOn(boolean debugOn) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
