/*
 * Drives the stacked-card sound radio screen through four API requests: fetching the list,
 * publishing a voice, and liking or disliking an item. Each outcome goes to the attached
 * StackCardsSoundRadioView. Every method takes the same path: it builds the call through
 * getAppComponent().getAPIService(), wraps it with ThreadUtils.execute, and subscribes an
 * anonymous Subscriber. That Subscriber routes onNext to a success callback and onError to a
 * failure callback carrying the text from HttpExceptionUtils.FilterHttpException. The only shared
 * state is the view held by BasePresenter, checked with isViewAttached before every callback, and
 * the four calls need no particular order.
 */
package com.brileTra.together.mvp.presenter;

import com.netease.nim.uikit.common.util.log.LogUtilNim;
import com.brileTra.together.bean.LikeEachotherBean;
import com.brileTra.together.bean.SoundFMListBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.StackCardsSoundRadioView;
import com.brileTra.together.utils.HttpExceptionUtils;
import com.brileTra.together.utils.ThreadUtils;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class SoundRadioStackCardsPresenter extends BasePresenter<StackCardsSoundRadioView>{

    @Inject
    public SoundRadioStackCardsPresenter() {
    }

    /**
     * Passes all seven filter values straight to soundRadioList without checking them, so the age
     * range ageDown..ageUp, distance and listType are interpreted only by the server; the result
     * arrives through soundRadioList on success or soundRadioListFail on error.
     */
    public void getSoundRadioList(String token, String latitude, String longitude, int ageDown, int ageUp, int distance, int listType){
        ThreadUtils.execute(getAppComponent().getAPIService().soundRadioList(token, latitude, longitude, ageDown, ageUp, distance, listType))
                .subscribe(new Subscriber<SoundFMListBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Under Reactive Streams nothing is delivered to onNext until demand is
                        // signalled, so without this request the view would never get a result;
                        // the demand is capped at Integer.MAX_VALUE items.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(SoundFMListBean soundRadioListBean) {
                        // Logs only a fixed marker, not the contents of the response.
                        LogUtilNim.e("sound_rest_", "onNext= ");
                        // A response that arrives after the view is detached is dropped here
                        // instead of being delivered to a screen that is gone.
                        if (isViewAttached()) {
                            getView().soundRadioList(soundRadioListBean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // If getMessage() returns null, string concatenation logs the word null
                        // instead of throwing.
                        LogUtilNim.e("sound_rest_", "error= " + t.getMessage());
                        if (isViewAttached()) {
                            // The view receives the text produced by FilterHttpException, not the
                            // Throwable itself.
                            getView().soundRadioListFail(HttpExceptionUtils.FilterHttpException(t));
                        }
                    }

                    // Completion needs no handling because both success and failure are already
                    // delivered in onNext and onError.
                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Sends the sound reference together with its text transcription; publishVoiceSucc receives
     * the raw VerificationCodeBean, so any success-flag check is left to the view.
     */
    public void publishVoice(String sound, String textTran, String token) {
        ThreadUtils.execute(getAppComponent().getAPIService().publishVoice(sound,textTran,token))
                .subscribe(new Subscriber<VerificationCodeBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(VerificationCodeBean soundRadioListBean) {
                        LogUtilNim.e("sound_rest_", "onNext= ");
                        if (isViewAttached()) {
                            getView().publishVoiceSucc(soundRadioListBean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogUtilNim.e("sound_rest_", "error= " + t.getMessage());
                        if (isViewAttached()) {
                            getView().publishVoiceFail(HttpExceptionUtils.FilterHttpException(t));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reports a dislike of item pid for user_id; apart from the endpoint and the two view
     * callbacks it runs exactly like likeFMVoice.
     */
    public void dislikeFMVoice(String pid, String token, String user_id){
        ThreadUtils.execute(getAppComponent().getAPIService().dislikeFMVoice(pid, token,user_id ))
                .subscribe(new Subscriber<VerificationCodeBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(VerificationCodeBean soundRadioListBean) {
                        LogUtilNim.e("sound_rest_", "onNext= ");
                        if (isViewAttached()) {
                            getView().dislikeFMVoiceSuc(soundRadioListBean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogUtilNim.e("sound_rest_", "error= " + t.getMessage());
                        if (isViewAttached()) {
                            getView().dislikeFMVoiceFail(HttpExceptionUtils.FilterHttpException(t));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Unlike dislikeFMVoice, the response type here is LikeEachotherBean, so likeFMVoiceSuc
     * receives a different bean shape than the dislike path.
     */
    public void likeFMVoice(String pid, String token, String user_id){
        ThreadUtils.execute(getAppComponent().getAPIService().likeFMVoice(pid, token,user_id ))
                .subscribe(new Subscriber<LikeEachotherBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(LikeEachotherBean soundRadioListBean) {
                        LogUtilNim.e("sound_rest_", "onNext= ");
                        if (isViewAttached()) {
                            getView().likeFMVoiceSuc(soundRadioListBean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogUtilNim.e("sound_rest_", "error= " + t.getMessage());
                        if (isViewAttached()) {
                            getView().likeFMVoiceFail(HttpExceptionUtils.FilterHttpException(t));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
