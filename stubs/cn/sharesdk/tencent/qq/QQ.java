/*
 * Stand-in for MobTech ShareSDK (cn.sharesdk.tencent.qq).
 * Why: ShareSDK is served by no registry here, and its sign-in goes through the WeChat/QQ/Weibo
 * apps and MobTech's servers.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }
}
