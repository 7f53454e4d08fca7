// Stand-in for ShareSDK 2.x (cn.sharesdk.framework): entry point. initSDK does nothing; getPlatform gives
// the named share target, whose shares are reported as not done (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

/**
 * 分享 SDK 入口。
 */
public class ShareSDK {

    /**
     * 可重复调用；本机无需初始化。
     */
    public static void initSDK(Context context) {
    }

    /**
     * 按名称取得分享平台，如 "QQ"、"QZone"、"Wechat"、"WechatMoments"、"WechatFavorite"。
     */
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
