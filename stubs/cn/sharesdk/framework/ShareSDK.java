/*
 * Stand-in for MobTech ShareSDK (cn.sharesdk.framework).
 * Why: ShareSDK is served by no registry here, and its sign-in goes through the WeChat/QQ/Weibo
 * apps and MobTech's servers.
 */
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

    /** The platform with this NAME, or null for a name ShareSDK does not know. */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        }
        return null;
    }
}
