/*
 * Sends profile updates (nickname, avatar, sex, birthday, voice, voice text, region) with a token,
 * and reports the server reply or the raw error to the attached ICompleteInfoView.
 */
package com.brileTra.together.mvp.presenter;

import android.util.Log;

import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.ICompleteInfoView;
import com.brileTra.together.utils.ThreadUtils;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class CompleteInfoPresenter extends BasePresenter<ICompleteInfoView> {

    @Inject
    public CompleteInfoPresenter() {
    }

    /**
     * Arguments go to APIService.updateUserInfos in the order they are received.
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
                        // Any reply reaches onUpdateUserInfos while the view is attached, with no
                        // success or data check here, so the view must inspect isSuccess and the
                        // data itself.
                        if (isViewAttached()) {
                            getView().onUpdateUserInfos(loginBean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Errors reach onError as the unfiltered Throwable, whereas
                        // EditInfoPresenter passes them through HttpExceptionUtils first.
                        if (isViewAttached() && getView() != null) {
                            getView().onError(t);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
