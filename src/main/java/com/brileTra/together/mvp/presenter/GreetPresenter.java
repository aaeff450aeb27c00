/*
 * Queries, deletes and accepts greetings through the API service and reports the outcomes to the
 * attached IGreetView. Each method wraps one API call in ThreadUtils.execute and subscribes a
 * Subscriber that checks isViewAttached() before touching the view. Only responses whose
 * isSuccess() is true reach the view. queryGreet and agreeGreet also require a non-null getData(),
 * and queryGreet is the only method that reports transport errors to the view.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.bean.AgreeGreetBean;
import com.brileTra.together.bean.GreetBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.IGreetView;
import com.brileTra.together.utils.ThreadUtils;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class GreetPresenter extends BasePresenter<IGreetView> {

    @Inject
    public GreetPresenter() {

    }

    public void queryGreet(String userId, String token) {
        ThreadUtils.execute(getAppComponent().getAPIService().queryGreet(userId, token))
                .subscribe(new Subscriber<GreetBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Integer.MAX_VALUE is requested once up front, so emissions are delivered
                        // without any further request calls.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(GreetBean greetBean) {
                        // A null bean, a bean whose isSuccess() is false, or a detached view all
                        // end here with no callback. When the checks pass, the view hears only
                        // through queryGreetSucc, which receives the unwrapped data.
                        if (isViewAttached() && greetBean != null && greetBean.isSuccess()) {
                            if (greetBean.getData() != null) {
                                getView().queryGreetSucc(greetBean.getData());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached()) {
                            // The throwable's details are not passed to queryGreetFail.
                            getView().queryGreetFail("");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void deleteGreet(String greetId, String token) {
        ThreadUtils.execute(getAppComponent().getAPIService().deleteGreet(greetId, token))
                .subscribe(new Subscriber<VerificationCodeBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(VerificationCodeBean verificationCodeBean) {
                        if (isViewAttached()) {
                            // The whole VerificationCodeBean is forwarded, not its data, and only
                            // when isSuccess() is true.
                            if (verificationCodeBean.isSuccess()) {
                                getView().deleteGreet(verificationCodeBean);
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

    public void agreeGreet(int userId,int matchUserId,int greetId, String token) {
        // The three ids are ints passed in the order userId, matchUserId, greetId, with the token
        // last.
        ThreadUtils.execute(getAppComponent().getAPIService().agreeGreet(userId, matchUserId,greetId,token))
                .subscribe(new Subscriber<AgreeGreetBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(AgreeGreetBean agreeGreetBean) {
                        // Both isSuccess() and a non-null getData() are required, and only the
                        // data object reaches agreeGreet.
                        if (isViewAttached() && agreeGreetBean.isSuccess()) {
                            if (agreeGreetBean.getData() != null) {
                                getView().agreeGreet(agreeGreetBean.getData());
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
