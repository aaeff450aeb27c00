/*
 * Stand-in for UMeng UMShare 6.x (com.umeng.socialize).
 * Why: UMShare is served by no registry here (Central has only com.umeng.umsdk:common), and its
 * share and sign-in work goes through the WeChat/QQ/Weibo apps and UMeng's servers.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    int ACTION_GET_PROFILE = 2;

    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
