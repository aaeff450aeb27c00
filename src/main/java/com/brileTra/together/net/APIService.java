/*
 * Declares, for Retrofit, the app's HTTP endpoints as methods that each yield a Flowable of the
 * parsed reply, covering login, user profiles, voice matching, campaigns, the voice radio feed,
 * groups and timeline tasks. Retrofit builds the implementation from the annotations. The path in
 * @GET or @POST is resolved against the base URL, @Field values become a form-encoded body, and
 * @QueryMap entries become query parameters. Most calls send a token field, which the javadoc
 * calls the login credential. Returning Flowable requires an RxJava 2 call adapter on the Retrofit
 * instance, and with it a request goes out only when the Flowable is subscribed.
 */
package com.brileTra.together.net;

import com.brileTra.together.bean.AgreeGreetBean;
import com.brileTra.together.bean.AgreeOrDisagreeBean;
import com.brileTra.together.bean.AllCityBean;
import com.brileTra.together.bean.ApplySpecialBean;
import com.brileTra.together.bean.CheckPathBean;
import com.brileTra.together.bean.CreateGroupBean;
import com.brileTra.together.bean.EgBean;
import com.brileTra.together.bean.GreetBean;
import com.brileTra.together.bean.GroupTaskDetailBean;
import com.brileTra.together.bean.HasNotEndMatchBean;
import com.brileTra.together.bean.HuntedSingleDogBean;
import com.brileTra.together.bean.JudgeMatchTimeBean;
import com.brileTra.together.bean.LabelBean;
import com.brileTra.together.bean.LastMatchVoiceBean;
import com.brileTra.together.bean.LikeEachotherBean;
import com.brileTra.together.bean.LimiteSpecialsBean;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.MatchInitDataBean;
import com.brileTra.together.bean.MatchUser;
import com.brileTra.together.bean.MyPageOptionBean;
import com.brileTra.together.bean.NearGroupBean;
import com.brileTra.together.bean.NearGroupItemHeaderBean;
import com.brileTra.together.bean.NetSplashScreen;
import com.brileTra.together.bean.RecommendedThemeBean;
import com.brileTra.together.bean.RmCashBean;
import com.brileTra.together.bean.SaveEnterGroupRecoderBean;
import com.brileTra.together.bean.SearchPersonTextTipBean;
import com.brileTra.together.bean.SendGroupTaskCallBackBean;
import com.brileTra.together.bean.SoundFMListBean;
import com.brileTra.together.bean.SoundRadioListBean;
import com.brileTra.together.bean.SpecialListBean;
import com.brileTra.together.bean.TaskDetailBean;
import com.brileTra.together.bean.TaskListBean;
import com.brileTra.together.bean.TeamInvitationBean;
import com.brileTra.together.bean.TextTipBean;
import com.brileTra.together.bean.UpdateBean;
import com.brileTra.together.bean.UpdateDeviceInfoBean;
import com.brileTra.together.bean.UpdateVoicePrivateBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.bean.WithdrawToAlipayBean;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface APIService {

    /**
     * 获取欢迎页图片
     */
    @GET("user/v2/users/appc")
    Flowable<NetSplashScreen> getSplashPic(@QueryMap Map<String, String> params);

    /**
     * 发送验证码
     *
     * @param phone 手机号
     */
    @FormUrlEncoded
    @POST("user/v2/users/sendLoginCode")
    Flowable<VerificationCodeBean> getVerificationCode(@Field("phone") String phone);

    /**
     * 登录
     *
     * @param phone 手机号
     * @param code  验证码
     */
    @FormUrlEncoded
    @POST("user/v3/login")
    Flowable<LoginBeanV20> login(@Field("phone") String phone, @Field("code") String code);

    /**
     * 获取喜好标签
     *
     * @param token 登录凭证
     */
    @FormUrlEncoded
    @POST("match/v1/matches/getTags")
    Flowable<LabelBean> getLabels(@Field("token") String token);

    /**
     * 获取用户信息
     *
     * @param uid   用户id
     * @param token 登录凭证
     */
    @FormUrlEncoded
    @POST("user/v2/users/getById")
    Flowable<LoginBeanV20> getUserInfo(@Field("token") String token, @Field("id") int uid);

    //修改用户信息接口
    @FormUrlEncoded
    @POST("user/v3/updateUserInfos")
    Flowable<LoginBeanV20> updateUserInfos(@Field("nickname") String nickname, @Field("headPic") String headPic, @Field("sex") int sex, @Field("birthday") String birthday,
                                           @Field("voice") String voice, @Field("voiceTrans") String voiceTrans, @Field("token") String token, @Field("regionCode") Integer cityCode
    );

    /**
     * 获取最新版本信息
     *
     * @param appVersion 当前应用版本号
     * @param platform   平台标识
     */
    @FormUrlEncoded
    @POST("user/v2/version/getLatestVersionInfo")
    Flowable<UpdateBean> getLatestVersionInfo(@Field("appVersion") String appVersion, @Field("platform") String platform);

    /**
     * 上报设备信息
     *
     * @param os         设备系统
     * @param deviceType 设备类型
     * @param deviceID   设备ID
     * @param appVersion app版本号
     * @param phone      登录凭证
     */
    @FormUrlEncoded
    @POST("user/v3/updateDeviceInfo")
    Flowable<UpdateDeviceInfoBean> updateDeviceInfo(@Field("os") Byte os, @Field("deviceType") String deviceType, @Field("deviceID") String deviceID, @Field("appVersion") String appVersion, @Field("token") String phone, @Field("latitude") String latitude, @Field("longitude") String longitude);

    /**
     * 获取擦肩而过和默契匹配的相关信息
     */
    @GET("user/v2/users/matchInitData")
    Flowable<MatchInitDataBean> getMatchInitData(@QueryMap Map<String, String> params);

    /**
     * 获取城市代码
     */
    @FormUrlEncoded
    @POST("user/v3/getCity")
    Flowable<AllCityBean> getAllCitys(@Field("token") String token);


    /**
     * 检查路径版本
     */
    @FormUrlEncoded
    @POST("/fmvoice/v1/voice/vlike")
    Flowable<CheckPathBean> checkPath(@Field("token") String token, @Field("pathversion") String pathVersion, @Field("appversion") String appVersion, @Field("flavor") String flavor);


    /**
     * 查询用户未结束的匹配
     */
    @FormUrlEncoded
    @POST("schedule/v1/matches/hasNotEndMatch")
    Flowable<HasNotEndMatchBean> hasNotEndMatch(@Field("userId") int userId, @Field("token") String token);

    /**
     * 判断活动的匹配时间
     */
    @FormUrlEncoded
    @POST("schedule/v1/schedule/judgeMatchTime")
    Flowable<JudgeMatchTimeBean> judgeMatchTime(@Field("userId") int userId, @Field("campaignId") String campaignId);

    /**
     * 发送语音
     */
    @FormUrlEncoded
    @POST("schedule/v1/matches/createMatch")
    Flowable<VerificationCodeBean> sendVoice(@Field("userId") int userId, @Field("tag") String tag, @Field("voice") String voice, @Field("voiceTrans") String voiceTrans, @Field("sex") int sex, @Field("campaignId") int campaignId, @Field("token") String token, @Field("cityCode") int cityCode);


    /**
     * 获取活动列表
     */
    @FormUrlEncoded
    @POST("schedule/v1/schedule/queryCampaign")
    Flowable<SpecialListBean> getSpecialList(@Field("userId") int userId, @Field("token") String token);

    /**
     * 获取限时文字接口
     */
    @FormUrlEncoded
    @POST("schedule/v1/schedule/runText")
    Flowable<TextTipBean> runText(@Field("campaignId") int campaignId, @Field("token") String token);


    /**
     * 获取语音匹配文字接口
     */
    @FormUrlEncoded
    @POST("schedule/v1/schedule/voiceText")
    Flowable<TextTipBean> voiceText(@Field("campaignId") int campaignId, @Field("token") String token);


    /**
     * 活动分享接口
     */
    @FormUrlEncoded
    @POST("schedule/v1/schedule/shareCampaign")
    Flowable<VerificationCodeBean> shareCampaign(@Field("userId") int userId, @Field("campaignId") int campaignId, @Field("token") String token);


    /**
     * 匹配语音
     */
    @FormUrlEncoded
    @POST("schedule/v1/matches/matchUser")
    Flowable<MatchUser> matchUser(@Field("userId") int userId, @Field("sex") int sex, @Field("campaignId") int campaignId, @Field("token") String token, @Field("cityCode") int cityCode, @Field("mdf") int mdf);

    //上报投诉
    @FormUrlEncoded
    @POST("user/v2/feedback/save")
    Flowable<VerificationCodeBean> makeComplaints(@Field("userId") String userId, @Field("content") String content, @Field("pic") String pic);

    //黑房账号
    @FormUrlEncoded
    @POST("schedule/v1/matches/queryBlackHouse")
    Flowable<VerificationCodeBean> queryBlackHouse(@Field("userId") int userId, @Field("token") String token);

    //强行离开黑房
    @FormUrlEncoded
    @POST("schedule/v1/matches/forceQuitBlackHouse")
    Flowable<VerificationCodeBean> forceQuitBlackHouse(@Field("userId") int userId, @Field("matchAccId") String matchAccId, @Field("token") String token);


    /**
     * 同意匹配
     */
    @FormUrlEncoded
    @POST("schedule/v1/matches/agree")
    Flowable<AgreeOrDisagreeBean> agree(@Field("userId") int userId, @Field("matchUserId") int matchUserId, @Field("token") String token);


    /**
     * 拒绝匹配
     */
    @FormUrlEncoded
    @POST("schedule/v1/matches/disagree")
    Flowable<AgreeOrDisagreeBean> disagree(@Field("userId") int userId, @Field("matchUserId") int matchUserId, @Field("token") String token);


    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("fmvoice/v1/voice/likeVoice")
    Flowable<VerificationCodeBean> soundRadioLike(@Field("userId") int userId, @Field("voiceUrl") String voiceUrl, @Field("ownerId") int ownerId, @Field("token") String token);

    // 新的一起电台
    @FormUrlEncoded
    @POST("fmvoice/v1/voice/togetherFm")
    Flowable<SoundFMListBean> soundRadioList(@Field("token") String token, @Field("latitude") String latitude, @Field("longitude") String longitude, @Field("minAge") int minAge, @Field("maxAge") int maxAge, @Field("maxDistance") int maxDistance, @Field("gender") int gender);

    /**
     * 一起电台列表
     */
    @FormUrlEncoded
    @POST("fmvoice/v1/voice/selectVoicesNew")
    Flowable<SoundRadioListBean> soundRadioList(@Field("userId") int userId, @Field("token") String token);

    /**
     * 发布 fm 电台
     */
    @FormUrlEncoded
    @POST("fmvoice/v1/voice/publishVoice")
    Flowable<VerificationCodeBean> publishVoice(@Field("token") String token, @Field("voice") String voice, @Field("trans") String trans);

    /**
     * 收听一条声音
     */
    @FormUrlEncoded
    @POST("fmvoice/v1/voice/listenOneVoice")
    Flowable<VerificationCodeBean> listenOneVoice(@Field("token") String token, @Field("count") int count);

    /**
     * 查询打招呼
     */
    @FormUrlEncoded
    @POST("fmvoice/v1/voice/queryGreet")
    Flowable<GreetBean> queryGreet(@Field("userId") String userId, @Field("token") String token);

    /**
     * 同意打招呼
     */
    @FormUrlEncoded
    @POST("match/v1/fmvoice/agreeGreet")
    Flowable<AgreeGreetBean> agreeGreet(@Field("userId") int userId, @Field("matchUserId") int matchUserId, @Field("greetId") int greetId, @Field("token") String token);

    /**
     * 上传投诉
     */
    @FormUrlEncoded
    @POST("user/v2/users/newInform")
    Flowable<VerificationCodeBean> reportVoice(@Field("userId") int userId, @Field("informedId") int informedId, @Field("scene") int scene, @Field("sceneId") int sceneId, @Field("sceneVoice") String sceneVoice, @Field("token") String token);

    /**
     * 取消上传投诉
     */
    @FormUrlEncoded
    @POST("user/v2/users/cancelInform")
    Flowable<VerificationCodeBean> cancleReportVoice(@Field("userId") int userId, @Field("informedId") int informedId, @Field("scene") int scene, @Field("sceneId") int sceneId, @Field("token") String token);

    /**
     * 退出语音匹配
     */
    @FormUrlEncoded
    @POST("schedule/v1/matches/quitMatch")
    Flowable<VerificationCodeBean> quitMatch(@Field("userId") int userId, @Field("sex") int sex, @Field("campaignId") int campaignId, @Field("token") String token, @Field("cityCode") int cityCode);

    /**
     * 获取最后一次语音匹配纪录
     */
    @FormUrlEncoded
    @POST("match/v1/matches/getLastMatchVoice")
    Flowable<LastMatchVoiceBean> getLastMatchVoice(@Field("userId") int userId, @Field("token") String token);


    /**
     * 校验限时活动的参与密码
     */
    @FormUrlEncoded
    @POST("schedule/v1/schedule/volidatePassword")
    Flowable<LimiteSpecialsBean> volidatePassword(@Field("password") int password, @Field("campaignId") int campaignId, @Field("token") String token);

    /**
     * 申请参加活动
     */
    @FormUrlEncoded
    @POST("schedule/v1/schedule/applyActivity")
    Flowable<ApplySpecialBean> applySpecial(@Field("userId") int userId, @Field("phone") String phone, @Field("name") String name, @Field("requirement") String requirement, @Field("token") String token);

    /**
     * 预约相关活动
     */
    @FormUrlEncoded
    @POST("schedule/v1/schedule/subscribe")
    Flowable<ApplySpecialBean> subscribeSpecial(@Field("userId") int userId, @Field("campaignId") int campaignId, @Field("token") String token);

    /**
     * 获取偶遇文字接口
     */
    @FormUrlEncoded
    @POST("schedule/v1/schedule/casualMeetText")
    Flowable<SearchPersonTextTipBean> searchPersonRunText(@Field("campaignId") int campaignId, @Field("token") String token);

    /**
     * 删除打招呼
     */
    @FormUrlEncoded
    @POST("fmvoice/v1/voice/deleteGreet")
    Flowable<VerificationCodeBean> deleteGreet(@Field("greetId") String greetId, @Field("token") String token);

    /**
     * 查询单身狗
     */
    @FormUrlEncoded
    @POST("/single/v1/singleDogs")
    Flowable<HuntedSingleDogBean> singleDogs(@Field("token") String token);

    /**
     * 提取余额
     */
    @FormUrlEncoded
    @POST("/single/v1/withdraw")
    Flowable<WithdrawToAlipayBean> withdraw(@Field("token") String token,@Field("amount") int amount,@Field("toAccount") String toAccount,
                                            @Field("channel") int channel);


    /**
     * 查询邀请列表
     */
    @FormUrlEncoded
    @POST("team/v1/team/teamInvitationInfo")
    Flowable<TeamInvitationBean> getTeamInvitation(@Field("token") String token, @Field("t") int enterGroupRecoderFlag, @Field("p") int page);

    /**
     * 创建群
     */
    @FormUrlEncoded
    @POST("team/v1/team/createTeam")
    Flowable<CreateGroupBean> createGroup(@Field("token") String token, @Field("themeId") String themeId, @Field("accId") String accid, @Field("voice") String voice);

    /**
     * 获取推荐群主题
     */
    @FormUrlEncoded
    @POST("team/v1/team/findTeamTheme")
    Flowable<RecommendedThemeBean> loadRecommendedTheme(@Field("token") String token, @Field("voice") String voice, @Field("city") int cityCode);

    /**
     * 查询群任务
     */
    @FormUrlEncoded
    @POST("team/v1/team/queryTeamTask")
    Flowable<GroupTaskDetailBean> getGroupTask(@Field("teamTaskId") int teamTaskId, @Field("accId") String accId, @Field("token") String token);

    /**
     * 附近的群
     */
    @FormUrlEncoded
    @POST("team/v1/team/findTeams")
    Flowable<NearGroupBean> getNearGroup(@Field("token") String token, @Field("cityCode") int cityCode);

    /**
     * Posts to the same /fmvoice/v1/voice/vlike path as checkPath, but sends voice and ou instead
     * of the path version, app version and flavor fields, and Retrofit parses the reply into
     * LikeEachotherBean rather than CheckPathBean. The two calls differ only in the form fields
     * they put on the wire and the bean each expects back. The leading slash makes this path
     * resolve from the host root, not beneath any path in the base URL. A null voice or ou is
     * dropped from the body rather than sent as an empty value, so the request would then carry
     * only the remaining fields.
     */
    @FormUrlEncoded
    @POST("/fmvoice/v1/voice/vlike")
    Flowable<LikeEachotherBean> likeFMVoice(@Field("token") String token, @Field("voice") String voice, @Field("ou") String ou);

    /**
     * Counterpart of likeFMVoice that sends the same three fields, token, voice and ou, to
     * /fmvoice/v1/voice/vdislike, also resolved from the host root because of the leading slash.
     * The reply is parsed as VerificationCodeBean, the reply type shared by many of the
     * single-action calls in this interface, such as sendVoice, publishVoice, deleteGreet and
     * completeTask. Callers that switch between liking and disliking must therefore handle two
     * different response beans for otherwise matching requests. As with the like call, a null
     * voice or ou is left out of the form body.
     */
    @FormUrlEncoded
    @POST("/fmvoice/v1/voice/vdislike")
    Flowable<VerificationCodeBean> dislikeFMVoice(@Field("token") String token, @Field("voice") String voice, @Field("ou") String ou);

    /**
     * 别人的事件列表
     */
    @FormUrlEncoded
    @POST("match/v2/task/userTimelineEvents")
    Flowable<TaskListBean> getFriendTaskList(@Field("accid") String accid, @Field("token") String token);

    /**
     * 保存进入群记录
     */
    @FormUrlEncoded
    @POST("team/v1/team/joinTeam")
    Flowable<SaveEnterGroupRecoderBean> saveEnterGroupRecoder(@Field("token") String token, @Field("voice") String voice, @Field("accId") String accId, @Field("tid") String tid);

    /**
     * 保存退出群记录
     */
    @FormUrlEncoded
    @POST("team/v1/team/joinTeam")
    Flowable<SaveEnterGroupRecoderBean> saveQuitGroupRecoder(@Field("token") String token, @Field("accId") String accId, @Field("tid") String tid);


    /**
     * 完成群任务
     */
    @FormUrlEncoded
    @POST("team/v1/team/completeTask")
    Flowable<SendGroupTaskCallBackBean> sendCompleteTask(@Field("token") String token, @Field("accid") String accid, @Field("tid") String tid
            , @Field("nickname") String nickname, @Field("teamTaskId") int selectedTaskId, @Field("taskType") String taskType
            , @Field("taskContent") String taskContent, @Field("taskContentTrans") String taskContentTrans);

    /**
     * 查询所有的标签
     */
    @FormUrlEncoded
    @POST("user/v2/users/getData")
    Flowable<EgBean> getEg(@Field("type") String type, @Field("typeKey") int typeKey);

    /**
     * 查询陌生人信息
     */
    @FormUrlEncoded
    @POST("user/v2/users/getById")
    Flowable<LoginBeanV20> getFriendInfo(@Field("token") String token, @Field("accId") String accId);

    /**
     * 完成任务接口
     */
    @FormUrlEncoded
    @POST("match/v1/matches/completeTask")
    Flowable<VerificationCodeBean> completeTask(@Field("userId") int userId, @Field("matchId") int matchId, @Field("taskId") int taskId, @Field("taskContent") String taskContent, @Field("taskContentTrans") String taskContentTrans, @Field("token") String token);

    /**
     * 获取事件列表
     */
    @FormUrlEncoded
    @POST("match/v2/task/userTimelineEvents")
    Flowable<TaskListBean> getTaskList(@Field("userId") int userId, @Field("token") String token);

    /**
     * 获取群信息
     */
    @FormUrlEncoded
    @POST("user/v3/getCity")
    Flowable<ArrayList<NearGroupItemHeaderBean>> getGroupInformation(@Field("token") String token);

    /**
     * 按完整地址获取声音数据
     */
    @GET
    Flowable<ResponseBody> getAvailableVoice(@Url String url);

    /**
     * 双向匹配事件详情
     */
    @FormUrlEncoded
    @POST("match/v2/task/getBothMatchTask")
    Flowable<TaskDetailBean> getBothMatchTask(@Field("userId") int userId, @Field("token") String token, @Field("personalTaskId") int personalTaskId);

    /**
     * 完成事件
     *
     * @param accsssId--双向匹配必填(事件归属人)
     * @param friendAccsssId--双向匹配双方都必填(相关人)
     * @param taskContentTrans--双向匹配必填(朋友昵称)
     * @param personalTaskId--双向匹配必填(事件ID)
     * @param taskType--双向匹配必填(0 是单向 1是双向不分先后)
     * @param taskContent--社交事件完成内容(无传入-无,语音mp3地址传入-语音，照片png格式)url请求进入
     */
    @FormUrlEncoded
    @POST("match/v2/task/completeTask")
    Flowable<VerificationCodeBean> completeTasks(@Field("accid") String accsssId, @Field("friendAccid") String friendAccsssId, @Field("nickname") String taskContentTrans,
                                                 @Field("personalTaskId") int personalTaskId, @Field("taskType") String taskType, @Field("taskContent") String taskContent, @Field("taskContentTrans") String finishTaskContentTrans,
                                                 @Field("token") String token);


    /**
     * Takes the same four fields as setPublicTask below and differs from it only in the path, so
     * choosing the wrong method silently changes the visibility that is requested. publishTaskId,
     * userId and taskSource are ints and so are always sent, 0 included, while a null token is
     * omitted. The path has no leading slash, so it is appended under the base URL's path, unlike
     * the slash-prefixed fmvoice and single endpoints elsewhere in this interface. The reply is
     * the shared VerificationCodeBean.
     */
    @FormUrlEncoded
    @POST("match/v1/matchTask/setPrivateTask")
    Flowable<VerificationCodeBean> setPrivateTask(@Field("token") String token, @Field("publishTaskId") int publishTaskId,
                                                  @Field("userId") int userId, @Field("taskSource") int taskSource);

    /**
     * Mirror of setPrivateTask that posts the same token, publishTaskId, userId and taskSource
     * fields to match/v1/matchTask/setPublicTask. Its int fields are always sent, and it is
     * resolved relative to the base URL path because the path has no leading slash.
     */
    @FormUrlEncoded
    @POST("match/v1/matchTask/setPublicTask")
    Flowable<VerificationCodeBean> setPublicTask(@Field("token") String token, @Field("publishTaskId") int publishTaskId,
                                                 @Field("userId") int userId, @Field("taskSource") int taskSource);

    /**
     * 删除fm一起电台接口
     */
    @FormUrlEncoded
    @POST("match/v2/task/deleteFmRadioLike")
    Flowable<MyPageOptionBean> deleteMeetFm(@Field("token") String token, @Field("fmRadioId") int fmRadioId);

    /**
     * 删除个人事件
     */
    @FormUrlEncoded
    @POST("match/v2/task/deletePersonalTask")
    Flowable<MyPageOptionBean> deletePersonalTask(@Field("token") String token, @Field("personalTaskId") int personalTaskId);

    /**
     * 删除约拍
     */
    @FormUrlEncoded
    @POST("match/v2/task/deleteMeet")
    Flowable<MyPageOptionBean> deleteMeet(@Field("token") String token, @Field("meetId") int meetId);

    /**
     * 删除往返回声的声音
     */
    @FormUrlEncoded
    @POST("match/v2/task/deleteWFVoice")
    Flowable<MyPageOptionBean> deleteWFVoice(@Field("token") String token, @Field("wfid") int wfid);

    /**
     * 删除声音签名
     */
    @FormUrlEncoded
    @POST("match/v2/task/deleteVoiceSignal")
    Flowable<MyPageOptionBean> deletedeleteVoiceSignal(@Field("token") String token, @Field("voice") String voice);

    /**
     * 修改声音隐私
     */
    @FormUrlEncoded
    @POST("/match/v2/task/updateVoicePrivacy")
    Flowable<UpdateVoicePrivateBean> updateVoicePrivacy(@Field("voice") String voice, @Field("privacy") int privacy, @Field("token") String token);

    /**
     * Shares the /single/v1 prefix with singleDogs and withdraw, and like them starts with a
     * slash, so all three resolve from the host root whatever path the base URL carries. Changing
     * the base URL's path segment therefore leaves these calls unaffected while moving every call
     * whose path lacks a slash. muid is an int and is always sent, so a caller without a value
     * ends up sending 0. The reply is parsed as RmCashBean.
     */
    @FormUrlEncoded
    @POST("/single/v1/rmcash")
    Flowable<RmCashBean> rmcash(@Field("token") String token, @Field("muid") int muid);
}
