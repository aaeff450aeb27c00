/*
 * Stand-in for MobTech ShareSDK (cn.sharesdk.framework).
 * Why: ShareSDK is served by no registry here, and its sign-in goes through the WeChat/QQ/Weibo
 * apps and MobTech's servers.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
