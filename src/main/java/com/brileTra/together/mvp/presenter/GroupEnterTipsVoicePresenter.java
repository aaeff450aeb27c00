/*
 * Sends a login request made of a phone number and verification code, and requests a verification
 * code for a phone number, through the API service. Both methods wrap the API call in
 * ThreadUtils.execute and subscribe a Subscriber that requests Integer.MAX_VALUE items. Each
 * response is only written to the debug log via toString(), and only while isViewAttached() is
 * true. Neither method calls GroupEnterTipsVoiceView.
 */
package com.brileTra.together.mvp.presenter;

import android.util.Log;

import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.GroupEnterTipsVoiceView;
import com.brileTra.together.utils.ThreadUtils;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class GroupEnterTipsVoicePresenter extends BasePresenter<GroupEnterTipsVoiceView> {

    @Inject
    public GroupEnterTipsVoicePresenter() {
    }

    public void login(String phoneNum, String verificationCode) {
        // The phone number and code are forwarded as given, with no checks here.
        ThreadUtils.execute(getAppComponent().getAPIService().login(phoneNum, verificationCode))
                .subscribe(new Subscriber<LoginBeanV20>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // One up-front request for Integer.MAX_VALUE items lets every emission
                        // through without later request calls.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(LoginBeanV20 loginBean) {
                        if (isViewAttached()) {
                            // Logging sits inside the attachment check, so a response that arrives
                            // after the view detaches is not logged.
                            Log.d("LoginBean------", loginBean.toString());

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

    public void getVerificationCode(String phoneNum) {
        // Only the phone number is sent, and the response type is VerificationCodeBean.
        ThreadUtils.execute(getAppComponent().getAPIService().getVerificationCode(phoneNum))
                .subscribe(new Subscriber<VerificationCodeBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(VerificationCodeBean verificationCodeBean) {
                        if (isViewAttached()) {
                            // As with login, nothing is logged once the view has detached.
                            Log.d("VerificationCodeBean", verificationCodeBean.toString());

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
