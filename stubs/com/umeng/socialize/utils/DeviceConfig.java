/*
 * Stand-in for UMeng UMShare 6.x (com.umeng.socialize.utils).
 * Why: UMShare is served by no registry here (Central has only com.umeng.umsdk:common), and its
 * share and sign-in work goes through the WeChat/QQ/Weibo apps and UMeng's servers.
 * DeviceConfig.context is the app context UMeng keeps; the Application (or a test) sets it.
 */
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfig {
    public static Context context;
}
