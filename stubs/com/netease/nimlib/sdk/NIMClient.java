// In-memory stand-in for the NetEase IM SDK (com.netease.nimlib), which needs native libraries, a remote process and the vendor's servers.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * Entry of the SDK. init starts a fresh in-memory NimServer (as a new process would start an empty
 * client) and logs in with the given info, if any.
 */
public class NIMClient {
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NimServer server = NimServer.start(options);
        if (info != null) {
            server.login(info);
        }
    }

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(NimServer.get());
    }

    /** The stand-in shows no status-bar notifications, so there is nothing to switch. */
    public static void toggleNotification(boolean on) {
    }
}
