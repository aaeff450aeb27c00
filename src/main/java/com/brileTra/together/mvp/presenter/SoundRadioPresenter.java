/*
 * Serves the sound-radio screen through ISoundRadioView: it lists voices, likes a voice, marks a
 * voice as heard, and loads and updates user info. Each method wraps one API call in
 * ThreadUtils.execute, subscribes a Subscriber that requests all items, and calls the view only
 * while isViewAttached() is true. Only likeVoice and updateUserInfos pass errors to the view; the
 * other methods drop them. No reply is checked for success here, so the view reads each bean's own
 * status. No state is kept between calls.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.SoundRadioListBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.ISoundRadioView;
import com.brileTra.together.utils.HttpExceptionUtils;
import com.brileTra.together.utils.ThreadUtils;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class SoundRadioPresenter extends BasePresenter<ISoundRadioView> {

    @Inject
    public SoundRadioPresenter() {
    }

    /**
     * Loads the sound-radio list for userId; every reply, whatever its status, is passed to
     * soundRadioList.
     */
    public void getSoundRadioList(int userId , String token){
        ThreadUtils.execute(
                getAppComponent().getAPIService().soundRadioList(userId,token)
        ).subscribe(new Subscriber<SoundRadioListBean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(SoundRadioListBean gender) {
                if (isViewAttached()) {
                    getView().soundRadioList(gender);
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
     * Sends a like from userId for the voice at path, identified by likeId; a non-null reply goes
     * to soundLike.
     */
    public void likeVoice(int userId, String path, int likeId, String token){
        ThreadUtils.execute(
                getAppComponent().getAPIService().soundRadioLike(userId,path,likeId,token)
        ).subscribe(new Subscriber<VerificationCodeBean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(VerificationCodeBean data) {
                if (isViewAttached()) {
                    if (data != null){
                        getView().soundLike(data);
                    }

                }
            }

            @Override
            public void onError(Throwable t) {
                if (isViewAttached()) {
                    // An error is filtered through HttpExceptionUtils before soundLikeError
                    // receives it.
                    getView().soundLikeError(HttpExceptionUtils.FilterHttpException(t));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Reports the voice at position index for the token; a non-null reply goes to listenOneVoice,
     * and errors reach no callback.
     */
    public void listenOneVoice(String token, int index){
        ThreadUtils.execute(
                getAppComponent().getAPIService().listenOneVoice(token,index)
        ).subscribe(new Subscriber<VerificationCodeBean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(VerificationCodeBean data) {
                if (isViewAttached()) {
                    if (data != null){
                        getView().listenOneVoice(data);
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
     * Loads the user info for id; the reply goes to getUserInfo even when it is null or
     * unsuccessful, and errors are dropped.
     */
    public void getUserInfo(String token,int id){
        ThreadUtils.execute(
                getAppComponent().getAPIService().getUserInfo(token,id)
        ).subscribe(new Subscriber<LoginBeanV20>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(LoginBeanV20 data) {
                if (isViewAttached()) {
                    getView().getUserInfo(data);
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
     * Sends the same eight profile fields as SendGroupPresenter.updateUserInfos, in the same
     * order, to the same API call.
     */
    public void updateUserInfos(String nickname, String headImg, int sex, String dob, String voiceUrl,
                                String voiceUrltext, String token, Integer cityCode) {
        ThreadUtils.execute(
                getAppComponent().getAPIService().updateUserInfos(nickname, headImg, sex, dob, voiceUrl, voiceUrltext, token, cityCode)
        ).subscribe(new Subscriber<LoginBeanV20>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(LoginBeanV20 loginBean) {
                if (isViewAttached()) {
                    // A failed reply, and a successful one with null data, are forwarded too; the
                    // view reads the result. SendGroupPresenter.updateUserInfos would drop them.
                    if (loginBean != null) {
                        getView().updateUserInfo(loginBean);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                if (isViewAttached()) {
                    // The raw Throwable goes to the view's onError without HttpExceptionUtils
                    // filtering.
                    getView().onError(t);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
