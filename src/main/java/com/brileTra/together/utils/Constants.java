/*
 * Collects shared app values: user-facing error texts, integer status and type codes, cache key
 * names, message extension keys and prefixes, storage paths and page addresses. Most fields are
 * strings, and many are non-final statics that any code can reassign at run time. Class
 * initialization builds storage paths from the application's cache directory and from external
 * storage. Several keys here are the fixed keys that AcacheUtil reads and writes.
 */
package com.brileTra.together.utils;

import android.os.Environment;

import com.brileTra.together.BuildConfig;
import com.brileTra.together.MyApplicationLike;

import java.io.File;

public class Constants {
    /**
     * True in any build where BuildConfig.RELEASE is false. ConstantsNet uses it to choose its
     * base URL.
     */
    public static final boolean EXTERNAL_ISDEBUG = !BuildConfig.RELEASE;
    public static String HTTPTIMEOUT = "请求超时，请重试";// 请求超时
    public static String HTTPTI500 = "无法与服务器建立连接，请重试";
    public static String NETSTATUSERROR = "网络错误,请检查网络后重试";
    public static String VISIBLE_FLAG = "VISIBLE";
    /**
     * TASK_VISIBLE_FLAG holds the same text as VISIBLE_FLAG, so a comparison against either
     * matches the same strings.
     */
    public static String TASK_VISIBLE_FLAG = "VISIBLE";
    public static String TASK_INVISIBLE_FLAG = "INVISIBLE";

    public static final String DATA_EXCEPTION = "数据异常，请稍后再试!";

    public static final int ALREADY_IN_GROUP = 809;// 已经在组队中的状态码
    public static final int INVATE_fRIEND = 810;
    public static final double PATH_VERSION = 1.0;
    public final static String PIC_TEMP_FILENAME = "temp.jpg";
    /**
     * 模拟器广播监听固定字段
     */
    public static final String FROMPUSH_KEY = "frompush_key";// 模拟器广播监听对应的key
    /**
     * 小米手机型号
     */

    public static final String MI_BRANDTYPE = "XiaoMi";// 小米手机应用市场对应的手机型号；


    /**
     * vivo手机型号
     */

    public static final String VIVO_BRANDTYPE = "vivo";// vivo手机应用市场对应的手机型号；

    public static final String IS_TEST = "is_test";

    //免费麦接受星球对方发送过来的自定义麦序固定字符串
    public static final String RECEIVE_JPUSH_CONTENT = "ceshikey";
    public static String JUMPTO_FM = "jumptofm";
    public static String JUMPTO_MATCH = "jumptomatch";
    public final static String ACCURATE_RANGE_KEY = "accurate_range_key";//精准范围
    public final static String DIS_PRIORITY_KEY = "dis_priority_key";//距离优先
    public final static String MAX_RAGDIO_AGE_KEY = "max_ragdio_age_key";//年龄段最大值
    public final static String MIN_RAGDIO_AGE_KEY = "min_ragdio_age_key";//年龄段最小值
    public final static String ISPERSONNEARSELECTED = "ispersonnearselected";//查看周边人时是否为初次进入的标记
    /**
     * AcacheUtil's setReverseTabs and getReverseTabs use this as their fixed key.
     */
    public final static String REVERSETABS = "ReverseTabs";//主页是否需要反转tabs

    public final static String EXTEND_VOICE = "teamVoice";//退团时，是否需要退到语音页面
    public final static String FIRST_OPEN = "first_open";//第一次进入应用表标志
    public final static String FIRST_TIP = "first_tip";//第一次进入修改页面的tip表标志
    public final static String FIRST_LOGIN = "first_login";//第一次登录成功的标志
    public final static String SELECT_MATCH_SEX = "Select_sex";//用于记录匹配时是选男生还是女生的标志
    /**
     * AcacheUtil's putBlackMatchUserAccid and getBlackMatchUserAccid use this as their fixed key.
     */
    public final static String ALREADY_BLACKHOUSE = "already_blackhouse";//进入匹配成功黑屋后，记录已经匹配成功的用户的accid
    /**
     * LATITUDE_KEY and LONGITUDE_KEY are the fixed keys of AcacheUtil's location setters and
     * getters.
     */
    public final static String LATITUDE_KEY = "latitude_key";//纬度key
    public final static String LONGITUDE_KEY = "longitude_key";//经度key
    public final static String USERLASTFMVOICE_KEY = "userlastfmvoice_key";//用户最后接收的fm声音的key
    public final static String LAST_VOICE = "last_voice";//最后一次发送的声音
    public final static String GREET_COUNT = "greet_count";//打招呼次数
    public final static String SPLASH_PICS = "splash_pics";//广告图集合
    public final static String RUNTEXT_KEY = "runtext_key";// 跑男剧本的key
    public final static String FROM_COMPLET = "FROM_COMPLET";// 设备信息完整度表示
    public final static String TOKEN_EXPIRED_FLAG = "权限验证失败";// token过期标记

    public final static String TOG_GIT_VER_BUIL = "tt18181313";

    /**
     * This is evaluated during class initialization and calls
     * MyApplicationLike.getInstance().getCacheDir(). The application instance must therefore be
     * able to supply its cache directory before Constants is first loaded. An exception thrown
     * here leaves the class unusable for the rest of the process.
     */
    public final static String PATH_DATA = MyApplicationLike.getInstance().getCacheDir().getAbsolutePath() + File.separator + "data";
    /**
     * Nests under PATH_DATA, giving a path of the form <cacheDir>/data/NetCache.
     */
    public final static String PATH_CACHE = PATH_DATA + "/NetCache";
    /**
     * Built from the external storage root plus a fixed folder name. PIC_TEMP_PATH and
     * SPLASH_PICS_PATH are subfolders of it, for example <externalRoot>/Together/temp.
     */
    public final static String PATH_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Together";
    public final static String PIC_TEMP_PATH = PATH_SDCARD + File.separator + "temp";
    public final static String SPLASH_PICS_PATH = PATH_SDCARD + File.separator + "splash";


    //user bean
    public static String LOGINBEAN = "loginbean_tag";


    public static String PARTYLOCTID = "receivedGroup";

    public static String CITY_NAME = "city_name_savne";
    public static String CITY_CODE = "city_code_savne";

    public static String PROCESS_DATA = "process_data";

    public static String SP_VERSION_CODE = "spVersionCode";

    public static String TOGETHER_ENTER_BALCK = "together_enter_balck";

    /**
     * Three type codes, 0, 1 and 2. These fields are non-final, so any code that tells types apart
     * by them depends on the values staying distinct.
     */
    public static int TITLETYPE = 0;
    public static int MYSELFETYPE = 1;
    public static int NORMALTYPE = 2;

    //我们自己小助手的账号
    public static String LITTLEASSISTANT = "58630907-81380000";

    public static String GREET_SESSIONID = "507f9d5c-813812345";

    public static final String EXTRA_CIRCULAR_REVEAL_X = "EXTRA_CIRCULAR_REVEAL_X";

    public static final String EXTRA_CIRCULAR_REVEAL_Y = "EXTRA_CIRCULAR_REVEAL_Y";

    //   webview需要传递的url
    public static String webURL = "weburl";

    /**
     * Holds the same string as LITTLEASSISTANT, so either can be used to match that account's
     * session.
     */
    public static String ASSISTANT_SESSIONID = "58630907-81380000";//小助手sessionid String

    public static String CHAT_GENDER_MALE = "male";

    public static String CHAT_GENDER_FEMALE = "female";

    public static String CHAT_PRIVILEGE_EXTKEY = "extKey";

    public static String CHAT_PRIVILEGE_EXTVALUE = "noshow";

    public static String MALE_DONE_PRIVILEGE_EXTVALUE = "male_had_done";
    public static String MALE_DONE_PRIVILEGE_EXTKEY = "male_had_done_key";

    public static String FEMALE_FEEDBACK_EXTKEY = "ffbkey";
    public static String FEMALE_FEEDBACK_EXTVALUE = "ffbvlaue";
    public static String FEMALE_SEND_PRI_CONTENT_PRE = "[[MD]]";

    public static String MALE_FEEDBACK_PRI_PRE = "[[FB]]";


    public static String WORD_SAVE_PRIVILEGE_KEY = "wf_pri_key";
    public static String WORD_SAVE_PRIVILEGE_SHARE_DES_KEY = "wf_pri_des";


    public static String HUNT_DOT = "hunt_dot";
    public static String POP_DOT = "pop_dot";


    public static String HUNT_DOG_ACTIVITY_STARTED = "hunt_dog_started";
    /**
     * AcacheUtil.isHuntDogActivityStarted compares this value, ignoring case, against the flag
     * stored under a caller's key.
     */
    public static String HUNT_DOG_ACTIVITY_STARTED_FLAG = "1";

    //猎狗组件标签	Tab
    public static String HUNT_DOG_TABTEXT = "hunt_dog_tabtext";
    public static String APP_START_COUNT = "app_start_count";
    public static String HUNT_DOG_ACTIVITY_END = "hunt_dog_activity_end";

    //启动页是否为一狗启动页
    public static String SINGLEDOGSTARTSCREEN = "SingleDogStartScreen";
    //注销时相关流程需使用的相关信息
    public static String WITHDRAWSINFO_KEY = "withdrawSInfo_key";
    //猎狗模式
    public static String HUNTDOGGUIDE_KEY = "HuntDogGuideKe";

    public static String EMULATOR = "EMULATOR";//模拟器标识；
    public static String CHECKEMULATOR_KEY = "CheckEmulator_key";
    public static String CLICK_START_RECEIVE = "already_click_receive";
    // 追狗关闭时的标志
    public static String POP_DOT_CLOSE_FLAG = "close";


    // 追狗的标志
    public static String WORD_KEY = "word";
    public static String MALEID_KEY = "maleId";
    public static String FEMALEID_KEY = "femaleId";
    public static String SHOWWFACCID_KEY = "showWFAccid";
    public static String WORDID_KEY = "wordId";
    public static String VOICEURL_KEY = "voiceUrl";

    /*
     * 关于页面：账号协议、关于一起、关于公司、联系我们、新手引导
     */
    public static String ABOUT_USER_AGREEMENT = "http://pages.example/together_about/UserAgreement.html";
    public static String ABOUT_TOGETHER = "http://pages.example/together_about/AboutTogetherDetail.html";
    public static String ABOUT_IMAGINE_TECHNOLOGY = "http://pages.example/together_about/CompanyDetail.html";
    public static String ABOUT_CONTACT_US = "http://pages.example/together_about/Contact.html";
    public static String ABOUT_NEW_GUIDE = "http://media.example/togetherv2/user_manual/user_manual_index.htm";

}
