/*
 * Stand-in for UMeng UMShare 6.x (com.umeng.socialize).
 * Why: UMShare is served by no registry here (Central has only com.umeng.umsdk:common), and its
 * share and sign-in work goes through the WeChat/QQ/Weibo apps and UMeng's servers.
 * getPlatformInfo answers through onError that no account is linked: no sign-in service is
 * reachable here. Each share action is kept in 'shared' and each profile request in
 * 'authRequests', where a test can read them.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class UMShareAPI {
    private static UMShareAPI instance;
    public static final List<ShareAction> shared = new ArrayList<>();
    public static final List<SHARE_MEDIA> authRequests = new ArrayList<>();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authRequests.add(platform);
        listener.onStart(platform);
        listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE,
                new Throwable("No " + platform + " account is linked"));
    }

    /** Nothing is waiting for a result from another app here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
