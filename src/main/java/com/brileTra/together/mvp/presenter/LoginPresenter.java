/*
 * Drives the login screen through three API calls: signing in with a phone number and verification
 * code, requesting a verification code for a phone number, and fetching a splash picture for a
 * user token. Each call subscribes to the publisher returned by ThreadUtils.execute and forwards
 * its result to the attached ILoginView without checking any success flag, so the view decides
 * what each response means. Failures of all three also reach the view, as a throwable, a filtered
 * form or a message.
 */
package com.brileTra.together.mvp.presenter;

import android.util.Log;

import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.NetSplashScreen;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.ILoginView;
import com.brileTra.together.utils.HttpExceptionUtils;
import com.brileTra.together.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class LoginPresenter extends BasePresenter<ILoginView> {

    @Inject
    public LoginPresenter() {
    }


    /**
     * The phone number and code are sent as given. The whole LoginBeanV20 is passed on, so a
     * rejected login still arrives at onLogin rather than onError.
     */
    public void login(String phoneNUm, String verificationCode) {
        ThreadUtils.execute(getAppComponent().getAPIService().login(phoneNUm,verificationCode))
                .subscribe(new Subscriber<LoginBeanV20>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Reactive Streams publishers emit only what is requested, so up to
                        // Integer.MAX_VALUE items are requested immediately.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(LoginBeanV20 loginBean) {
                        if (!isViewAttached())
                            return;

                        // The full bean is written to the debug log with android.util.Log before
                        // the view receives it.
                        Log.d("LoginBean------",loginBean.toString());
                            getView().onLogin(loginBean);

                    }

                    @Override
                    public void onError(Throwable t) {
                        // Besides the attachment check, getView() is also tested for null here
                        // before the throwable is handed to onError.
                        if (isViewAttached()&&getView()!=null){
                            getView().onError(t);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    public void getVerificationCode(String phoneNum) {
        ThreadUtils.execute(getAppComponent().getAPIService().getVerificationCode(phoneNum))
                .subscribe(new Subscriber<VerificationCodeBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(VerificationCodeBean verificationCodeBean) {
                        if (!isViewAttached())
                            return;
                        // The bean is forwarded whatever it reports, so a code request the server
                        // refused still arrives at onGetVerificationCode.
                        getView().onGetVerificationCode(verificationCodeBean);
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (!isViewAttached())
                            return;
                        // The throwable is first passed through
                        // HttpExceptionUtils.FilterHttpException, and the view receives the
                        // filtered value instead of t itself.
                        getView().onGetVerificationCodeFail(HttpExceptionUtils.FilterHttpException(t));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    //获取启动图
    public void getSplashPic(String userToken) {
        // The API takes the token as a map entry under the key "token". A null userToken is still
        // stored, because HashMap accepts null values.
        Map<String, String> map = new HashMap<>();
        map.put("token", userToken);
        ThreadUtils.execute(getAppComponent().getAPIService().getSplashPic(map))
                .subscribe(new Subscriber<NetSplashScreen>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(NetSplashScreen netSplashScreen) {
                        if (!isViewAttached())
                            return;

                        getView().onGetSplashPicSuc(netSplashScreen);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The stack trace is printed before the attachment check, so a failure is
                        // logged even with no view attached. The view then gets only
                        // t.getMessage(), which can be null.
                        t.printStackTrace();
                        if (!isViewAttached())
                            return;
                        getView().onGetSplashPicFail(t.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
