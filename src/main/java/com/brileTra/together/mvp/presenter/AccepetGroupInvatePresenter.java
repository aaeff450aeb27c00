/*
 * Sends two server requests for the invitation-accept screen and reports successful replies to the
 * attached AccepetGroupInvateView: one saves an enter-group record, the other updates the user's
 * profile. Each method wraps an APIService Flowable with ThreadUtils.execute and subscribes an
 * anonymous Subscriber that asks for every item at once. A result reaches the view only when the
 * view is still attached, the reply says success and its data is non-null. Errors and completion
 * are ignored, so the view hears nothing when a request fails.
 */
package com.brileTra.together.mvp.presenter;

import android.util.Log;

import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.SaveEnterGroupRecoderBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.AccepetGroupInvateView;
import com.brileTra.together.utils.ThreadUtils;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class AccepetGroupInvatePresenter extends BasePresenter<AccepetGroupInvateView> {

    @Inject
    public AccepetGroupInvatePresenter() {
    }

    public void saveEnterGroupRecord(String token, String voice,String accId, String tid) {
        ThreadUtils.execute(getAppComponent().getAPIService().saveEnterGroupRecoder(token,voice,accId,tid))
                .subscribe(new Subscriber<SaveEnterGroupRecoderBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Requesting Integer.MAX_VALUE lifts backpressure, so every reply the
                        // Flowable emits is delivered without further request calls.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(SaveEnterGroupRecoderBean loginBean) {
                        Log.d("UpdateDeviceInfoBean",loginBean.toString());
                        // The attach check runs first so that a screen closed before the reply
                        // arrives is not touched; a reply that fails isSuccess or carries null
                        // data is dropped silently.
                        if (isViewAttached() && loginBean.isSuccess()) {
                            if (loginBean.getData() != null){
                                getView().onSaveEnterGroupInfos(loginBean);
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
     * Uses the same filtering as saveEnterGroupRecord: only a successful reply with non-null data
     * reaches onUpdateUserInfos, and the bean is logged before any check.
     */
    public void updateUserInfos(String nickname, String headPic, int sex, String birthday, String voice, String voiceTrans, String token, Integer regionCode) {
        ThreadUtils.execute(getAppComponent().getAPIService().updateUserInfos(nickname,headPic,sex,birthday,voice,voiceTrans,token,regionCode))
                .subscribe(new Subscriber<LoginBeanV20>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(LoginBeanV20 loginBean) {
                        Log.d("UpdateDeviceInfoBean",loginBean.toString());
                        if (isViewAttached() && loginBean.isSuccess()) {
                            if (loginBean.getData() != null){
                                getView().onUpdateUserInfos(loginBean);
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
}
