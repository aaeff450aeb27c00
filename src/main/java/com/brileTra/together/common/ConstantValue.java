package com.brileTra.together.common;

/**
 * Names of the React Native modules (the name BasePackage is built with and each module's
 * getName()), and the signed-in user's id and token as last handed over by the RN layer.
 */
public class ConstantValue {
    public static final String NIFRM_MAP = "NIFRMMap";
    public static final String NIFRM_THIRD_LOGIN = "NIFRMThirdLogin";
    public static final String NIFRM_THIRD_SHARE = "NIFRMThirdShare";
    public static final String NIFRM_THIRD_POSTER = "NIFRMThirdPoster";
    public static final String NIFRM_THIRD_SMS = "NIFRMThirdSms";
    public static final String NIFRM_THIRD_DB = "NIFRMThirdDB";
    public static final String NIFRM_THIRD_CHAT = "NIFRMThirdChat";
    public static final String NIFRM_THIRD_UPLOAD = "NIFRMThirdUpload";
    public static final String NIFRM_THIRD_VOICE = "NIFRMThirdVoice";
    public static final String NIFRM_THIRD_REGISTER = "NIFRMThirdRegister";
    public static final String NIFRM_SPLASH = "NIFRMSplash";

    public static Integer USER_ID;
    public static String USER_TOKEN;
}
