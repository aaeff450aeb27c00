/*
 * Handles the signal-receiving screen: it fetches tip text for a campaign, starts and quits a
 * match, and sends a voice signal. Each method subscribes to a ThreadUtils.execute-wrapped API
 * call and passes results to IRecievingSignalView only while the view is attached. getmatchUser is
 * the only method that also keeps state. It stores its Subscription in the shared mSubscription
 * field and hands the view its own Subscription with each result, so the view holds the handle for
 * that request. A later getmatchUser call replaces mSubscription with the newer Subscription.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.bean.MatchUser;
import com.brileTra.together.bean.TextTipBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.IRecievingSignalView;
import com.brileTra.together.utils.HttpExceptionUtils;
import com.brileTra.together.utils.ThreadUtils;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class RecievingSignalPresenter extends BasePresenter<IRecievingSignalView> {
    /**
     * Holds the Subscription of the most recent getmatchUser request. It is written in onSubscribe
     * and overwritten by each later call; no other method sets it.
     */
    private Subscription mSubscription;

    @Inject
    public RecievingSignalPresenter() {

    }

    public void getRunText(int campaignId, String token) {
        ThreadUtils.execute(getAppComponent().getAPIService().runText(campaignId, token))
                .subscribe(new Subscriber<TextTipBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Without this request the publisher would never call onNext; the same
                        // demand is used by each subscriber here.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(TextTipBean textTipBean) {
                        // onGetRunText fires only when the bean reports success and its data list
                        // is non-null and non-empty. A failed response, null data, an empty list
                        // or any error produces no callback. The bean itself is used without a
                        // null check.
                        if (isViewAttached() && textTipBean.isSuccess()) {
                            if (textTipBean.getData() != null &&
                                    textTipBean.getData().size() > 0) {
                                getView().onGetRunText(textTipBean.getData());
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
     * Passes every argument, including cityCode and mdf, straight to matchUser; none of them is
     * validated here.
     */
    public void getmatchUser(int userId, int sex, int campaignId, String token, int cityCode, int mdf) {
        ThreadUtils.execute(getAppComponent().getAPIService()
                .matchUser(userId, sex, campaignId, token, cityCode, mdf))
                .subscribe(new Subscriber<MatchUser>() {
                    // Per-request copy of the Subscription, so each onNext hands the view the
                    // handle of the request that produced it, even after mSubscription has moved
                    // on to a newer request.
                    private Subscription mOwnSubscription;

                    @Override
                    public void onSubscribe(Subscription s) {
                        mOwnSubscription = s;
                        // Both fields are set before request() is called, so they already hold the
                        // Subscription when the first onNext arrives.
                        mSubscription = s;
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(MatchUser matchUser) {
                        if (isViewAttached()) {
                            // The view receives the Subscription together with the MatchUser,
                            // which lets it call cancel() or request() on this particular request.
                            getView().onMatchUser(matchUser,mOwnSubscription);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached()) {
                            getView().onMatchUserFail(HttpExceptionUtils.FilterHttpException(t));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Takes the same arguments as getmatchUser except mdf. It does not read or touch
     * mSubscription, so it has no effect on any match request in progress.
     */
    public void getQuitMatch(int userId, int sex, int campaignId, String token, int cityCode) {
        ThreadUtils.execute(getAppComponent().getAPIService()
                .quitMatch(userId, sex, campaignId, token, cityCode))
                .subscribe(new Subscriber<VerificationCodeBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(VerificationCodeBean verificationCodeBean) {
                        if (isViewAttached()) {
                            getView().onQuitMatch(verificationCodeBean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached()) {
                            getView().onQuitError(HttpExceptionUtils.FilterHttpException(t));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the voice together with its tag, voiceTrans text, sex, campaign and cityCode; the
     * identifiers are passed through unchanged.
     */
    public void sendSignal(int userId, String tag, String voice, String voiceTrans, int sex, int campaignId, String token, int cityCode) {
        ThreadUtils.execute(getAppComponent().getAPIService().sendVoice(userId, tag, voice, voiceTrans, sex, campaignId, token, cityCode))
                .subscribe(new Subscriber<VerificationCodeBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(VerificationCodeBean verificationCodeBean) {
                        if (isViewAttached()) {
                            getView().onSendSignal(verificationCodeBean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached()) {
                            // Failures go to the view's general onError callback, not to one
                            // specific to this request.
                            getView().onError(HttpExceptionUtils.FilterHttpException(t));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
