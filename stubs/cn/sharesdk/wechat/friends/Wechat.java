/*
 * Stand-in for MobTech ShareSDK (cn.sharesdk.wechat.friends).
 * Why: ShareSDK is served by no registry here, and its sign-in goes through the WeChat/QQ/Weibo
 * apps and MobTech's servers.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
