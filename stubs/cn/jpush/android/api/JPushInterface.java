// Stand-in for the JPush SDK (cn.jpush.android.api): no push service on this machine, so setDebugMode does
// nothing and setSilenceTime only keeps the window in the SDK's own preferences ("jpush", key "silence_time",
// "H:mm-H:mm"); the registration id is a stable id made from the package name once init has
// run ("" before).
package cn.jpush.android.api;

import android.content.Context;

/**
 * 推送接口。
 */
public class JPushInterface {

    /** 通知附带的自定义内容（JSON）在 Intent extras 中的键 */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static String registrationId = "";

    public static void setDebugMode(boolean debug) {
    }

    /**
     * 可重复调用。
     */
    public static synchronized void init(Context context) {
        if (registrationId.length() == 0) {
            registrationId = String.format("%08x%08x", context.getPackageName().hashCode(), "jpush".hashCode());
        }
    }

    public static synchronized String getRegistrationID(Context context) {
        return registrationId;
    }

    /**
     * 免打扰时段（开始时:分 到 结束时:分）。
     */
    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit()
                .putString("silence_time", String.format("%d:%02d-%d:%02d", startHour, startMinute, endHour, endMinute)).apply();
    }
}
