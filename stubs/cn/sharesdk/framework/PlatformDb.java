/*
 * Stand-in for MobTech ShareSDK (cn.sharesdk.framework).
 * Why: ShareSDK is served by no registry here, and its sign-in goes through the WeChat/QQ/Weibo
 * apps and MobTech's servers. The signed-in user's data; empty while no account is linked.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    private final Map<String, String> values = new HashMap<>();

    public String getUserId() {
        return values.get("userID");
    }

    public String getUserName() {
        return values.get("nickname");
    }

    public String getUserGender() {
        return values.get("gender");
    }

    public String getUserIcon() {
        return values.get("icon");
    }
}
