/*
 * Drives the voice-signal screen through ISendSignalView with ten server requests: last matched
 * voice, sample text, voice prompt text, sending a voice signal, match start data, app update
 * info, an unfinished-match check, search pop-up text and a checkPath call. Each method wraps one
 * API call in ThreadUtils.execute and subscribes a Subscriber that requests all items. That
 * Subscriber calls the view only while isViewAttached() is true. Methods differ in what counts as
 * a result to pass on. Some forward only successful replies with data, some forward every reply,
 * and only getEg, sendSignal, getSearchPersonRunText and getSoundRadioList report errors to the
 * view. No fields are shared, so calls are independent.
 */
package com.brileTra.together.mvp.presenter;

import com.netease.nim.uikit.common.util.log.LogUtilNim;
import com.brileTra.together.bean.CheckPathBean;
import com.brileTra.together.bean.EgBean;
import com.brileTra.together.bean.HasNotEndMatchBean;
import com.brileTra.together.bean.LastMatchVoiceBean;
import com.brileTra.together.bean.MatchInitDataBean;
import com.brileTra.together.bean.SearchPersonTextTipBean;
import com.brileTra.together.bean.TextTipBean;
import com.brileTra.together.bean.UpdateBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.ISendSignalView;
import com.brileTra.together.utils.HttpExceptionUtils;
import com.brileTra.together.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class SendSignalPresenter extends BasePresenter<ISendSignalView> {

    @Inject
    public SendSignalPresenter() {
    }
    /**
     * Fetches the last matched voice for userId; only a successful reply with non-null data
     * reaches onGetLastMatchVoice, and errors are dropped.
     */
    public void getLastMatchVoice(int userId,String token) {
        ThreadUtils.execute(
                getAppComponent().getAPIService().getLastMatchVoice(userId,token)
        ).subscribe(new Subscriber<LastMatchVoiceBean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(LastMatchVoiceBean lastMatchVoiceBean) {
                if (isViewAttached()) {
                    if (lastMatchVoiceBean.isSuccess() && lastMatchVoiceBean.getData() != null) {
                        getView().onGetLastMatchVoice(lastMatchVoiceBean);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * Every reply goes to onGetEg without a success check, so the view must read the bean's own
     * status.
     */
    public void getEg(String type,int gender) {
        ThreadUtils.execute(
                getAppComponent().getAPIService().getEg(type,gender)
        ).subscribe(new Subscriber<EgBean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(EgBean egBean) {
                if (isViewAttached()) {
                    getView().onGetEg(egBean);
                }
            }

            @Override
            public void onError(Throwable t) {
                if (isViewAttached()) {
                    // The Throwable is first turned into view-ready form by
                    // HttpExceptionUtils.FilterHttpException before it reaches onGetEgError.
                    getView().onGetEgError(HttpExceptionUtils.FilterHttpException(t));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Loads the prompt text list for the given type; the view receives the list itself, not the
     * wrapping bean.
     */
    public void getVoiceText(int type, String token) {
        ThreadUtils.execute(
                getAppComponent().getAPIService().voiceText(type, token)
        ).subscribe(new Subscriber<TextTipBean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(TextTipBean textTipBean) {
                if (isViewAttached()) {
                    // All three checks must pass: for example, a successful reply with an empty
                    // list has size 0, so onGetVoiceText is not called.
                    if (textTipBean.isSuccess() && textTipBean.getData() != null
                            && textTipBean.getData().size() > 0) {
                        getView().onGetVoiceText(textTipBean.getData());
                    }
                }
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Uploads a recorded voice signal; the eight arguments go to sendVoice in the order they are
     * given.
     */
    public void sendSignal(int userId, String idType, String voiceUrl, String voiceUrltext, int gender,
                           int type, String token, int areaCode) {
        ThreadUtils.execute(
                getAppComponent().getAPIService().sendVoice(userId, idType, voiceUrl, voiceUrltext, gender, type, token, areaCode)
        ).subscribe(new Subscriber<VerificationCodeBean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(VerificationCodeBean verificationCodeBean) {
                if (isViewAttached()) {
                    // A null reply, an unsuccessful reply and a thrown error all end in
                    // onSendSignalFailed with the same fixed text, so the view cannot tell them
                    // apart.
                    if (verificationCodeBean != null && verificationCodeBean.isSuccess()) {
                        getView().onSendSignal(verificationCodeBean);
                    } else {
                        getView().onSendSignalFailed("语音发送失败，再试试");
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                if (isViewAttached()) {
                    getView().onSendSignalFailed("语音发送失败，再试试");
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends the token as the only entry, under the key "token", in a new HashMap built for each
     * call; a null token is stored as a null value.
     */
    public void getMatchInitData(String token){
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        ThreadUtils.execute(
                getAppComponent().getAPIService().getMatchInitData(map)
        ).subscribe(new Subscriber<MatchInitDataBean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(MatchInitDataBean matchInitBean) {
                if(isViewAttached() && matchInitBean != null && matchInitBean.isSuccess()) {
                    getView().onGetMatchInitData(matchInitBean);
                }
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Asks for the latest version info for shortName and appKey; every reply is passed to
     * onUpdateApp, and errors are only printed.
     */
    public void onUpdateApp(String shortName, String appKey) {
        ThreadUtils.execute(
                getAppComponent().getAPIService().getLatestVersionInfo(shortName, appKey)
        ).subscribe(new Subscriber<UpdateBean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(UpdateBean gender) {
                if (isViewAttached()) {
                    getView().onUpdateApp(gender);
                }
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                if (isViewAttached()) {
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 判断是否有未结束的匹配
     *
     * @param version
     * @param type
     */
    public void hasNotEndMatch(int version, String type) {
        // A successful reply is printed to standard output and then passed to hasNotEndMatch on
        // the view; errors reach no callback.
        ThreadUtils.execute(
                getAppComponent().getAPIService().hasNotEndMatch(version, type)
        ).subscribe(new Subscriber<HasNotEndMatchBean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(HasNotEndMatchBean hasNotEndMatchBean) {
                if (isViewAttached()) {
                    if (hasNotEndMatchBean.isSuccess() && hasNotEndMatchBean != null) {
                        System.out.println(hasNotEndMatchBean.toString());
                        getView().hasNotEndMatch(hasNotEndMatchBean);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 获取搜索弹窗文案
     * @param campaignId
     * @param token
     */
    public void getSearchPersonRunText(int campaignId,String token){
        // Any non-null reply goes to getSearchPersonRunTextSucc whether or not it reports success.
        ThreadUtils.execute(
                getAppComponent().getAPIService().searchPersonRunText(campaignId, token)
        ).subscribe(new Subscriber<SearchPersonTextTipBean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(SearchPersonTextTipBean searchPersonTextTipBean) {
                if (isViewAttached()) {
                    if (searchPersonTextTipBean != null){
                        getView().getSearchPersonRunTextSucc(searchPersonTextTipBean);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                if (isViewAttached()) {
                    if (t != null) {
                        // Unlike the other error paths, this one passes the raw getMessage() text,
                        // which may be null, without HttpExceptionUtils filtering.
                        getView().getSearchPersonRunTextFail(t.getMessage());
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends a checkPath request with the token and the haveVersion, prodVersion and flavor
     * strings; every reply goes to checkPathSucc, and every error goes to checkPathFail in
     * filtered form.
     */
    public void getSoundRadioList(String token,String haveVersion,String prodVersion,String flavor){
        ThreadUtils.execute(
                getAppComponent().getAPIService().checkPath(token,haveVersion,prodVersion,flavor)
        ).subscribe(new Subscriber<CheckPathBean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(CheckPathBean checkPathBean) {
                // Each reply and each error is logged under the tag "sound_rest_" before the view
                // is checked.
                LogUtilNim.e("sound_rest_","onNext= ");
                if (isViewAttached()) {
                    getView().checkPathSucc(checkPathBean);
                }
            }

            @Override
            public void onError(Throwable t) {
                LogUtilNim.e("sound_rest_","error= "+t.getMessage());
                if (isViewAttached()) {
                    getView().checkPathFail(HttpExceptionUtils.FilterHttpException(t));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
