/*
 * Holds the server endpoint URLs as static strings. A static block picks the release or test host
 * from BuildConfig.MUDLERELEASE, and every endpoint constant is built from that host plus a fixed
 * path.
 */
package com.netease.nim.uikit.session.constant;

import com.netease.nim.uikit.BuildConfig;

public class ConstantUrl {


    public static String baseUrl = "http://api.app.example/";


    static {
        // Static initializers run in source order, so this block must stay above the endpoint
        // fields. If it moved below them, they would be built from the default on the earlier
        // line, not from the host chosen here.
        baseUrl=BuildConfig.MUDLERELEASE?"http://api.app.example/":"http://test.app.example/";
    }
    /**
     * Each endpoint is concatenated once, at class load. The fields are not final, so a later
     * change to baseUrl does not update them. For example, in a release build TASK_URL is the
     * release host followed by "match/v2/task/publishTask".
     */
    public static String TASK_URL = baseUrl+"match/v2/task/publishTask";
    public static String TASK_GROUP_URL = baseUrl+"team/v1/team/publishTask";
    public static String QUIT_BLACK_HOUSE = baseUrl+"schedule/v1/matches/quitBlackHouse";
    public static String MESSAGE_DISTURB = baseUrl+"push/v1/pushInfo/disturb";
    public static String REPORT_PSERSON = baseUrl+"user/v3/reportUser";
    public static String MESSAGE_DISTURB_STATE = baseUrl+ "push/v1/pushInfo/disturbInfo";
    public static String QUERY_CHAT_TYPE = baseUrl+"match/v1/fmvoice/queryChatType";
    public static String FEED_BACK_MATCH = baseUrl+"schedule/v1/matches/feedBackMatch";
    public static String QUERY_CHAT_TIME = baseUrl+"match/v1/matches/queryChatTime";
    public static String FORCE_QUIT_BLACK_HOUSE = baseUrl+"schedule/v1/matches/forceQuitBlackHouse";
    public static String FRIEND_LIST = baseUrl + "schedule/v1/matches/getChatList";
    public static String CHAT_RECORD = baseUrl + "match/v1/matches/chatRecord";
    public static String FREIND_RECENT_LIST = baseUrl + "schedule/v1/matches/recentConversations";
    public static String DEACTIVE_MATCH_URL = baseUrl + "schedule/v1/matches/deactiveMatch";
    public static String PRIVILEGE_CHOOSE_CONTENT = baseUrl + "schedule/v1/schedule/wfWords";
    public static String SENDWFWORD_URL = baseUrl+"fmvoice/v1/voice/sendWFWord";
    public static String WFVOICERECORD_URL = baseUrl+"fmvoice/v1/voice/wfVoiceRecord";
    public static String WFVOICEFEEDBACK_URL = baseUrl+"fmvoice/v1/voice/wfVoiceFeedback";
    public static String WITHDRAWHISTORY_URL = baseUrl + "single/v1/withdrawHistory";
}
