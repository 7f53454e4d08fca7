// Stand-in for ShareSDK 2.x (cn.sharesdk.framework): result callback of a share. On this machine a share
// always ends in onError (no client app to share through).
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * 分享结果回调。
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
