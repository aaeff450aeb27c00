/*
 * Global flags for the development and online-test modes, plus two fixed session ids held as
 * reassignable static strings.
 */
package com.netease.nim.uikit.common.constant;

public class ConstantNim {
    public final static boolean DEV_MODE = false; //是否开发环境
    public final static boolean DEV_ONLINE_OFFLINE = false; //测试环境中，是否是线上环境

    //招呼语的sessionId
    public static String GREET_SESSIONID = "507f9d5c-813812345";
    public static String ASSISTANT_SESSIONID = "58630907-81380000";
}
