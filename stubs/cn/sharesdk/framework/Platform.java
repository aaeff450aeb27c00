/*
 * Stand-in for MobTech ShareSDK (cn.sharesdk.framework).
 * Why: ShareSDK is served by no registry here, and its sign-in goes through the WeChat/QQ/Weibo
 * apps and MobTech's servers.
 * showUser records the request (showUserRequests) and answers through onError that no account
 * is linked: no sign-in service is reachable here.
 */
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.List;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final List<String> showUserRequests = new ArrayList<>();
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Sign-in never reaches a client app here, so the SSO choice changes nothing. */
    public void SSOSetting(boolean disabled) {
    }

    public PlatformDb getDb() {
        return db;
    }

    public void showUser(String account) {
        showUserRequests.add(getName() + (account == null ? "" : ":" + account));
        if (listener != null) {
            listener.onError(this, ACTION_USER_INFOR, new Throwable("No " + getName() + " account is linked"));
        }
    }
}
