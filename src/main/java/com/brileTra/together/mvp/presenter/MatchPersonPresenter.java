/*
 * Sends match-related requests for the IMatchPersonView screen: reporting a voice, withdrawing
 * that report, and agreeing with or rejecting a matched user. Each method builds a call on the API
 * service obtained from getAppComponent(), wraps it with ThreadUtils.execute and subscribes an
 * anonymous Reactive Streams Subscriber. That subscriber raises demand in onSubscribe, then passes
 * the response or the filtered error to the view, but only while isViewAttached() is true. The
 * presenter keeps no state of its own, so the methods can be called in any order and repeatedly,
 * and each call starts an independent request.
 */
package com.brileTra.together.mvp.presenter;

import android.util.Log;

import com.brileTra.together.bean.AgreeOrDisagreeBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.IMatchPersonView;
import com.brileTra.together.utils.HttpExceptionUtils;
import com.brileTra.together.utils.ThreadUtils;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class MatchPersonPresenter extends BasePresenter<IMatchPersonView> {

    @Inject
    public MatchPersonPresenter() {

    }

    public void reportVoice(int userId, int informedId, int scene, int sceneId, String sceneVoice, String token) {
        ThreadUtils.execute(getAppComponent().getAPIService().reportVoice(userId, informedId,scene,sceneId,sceneVoice,token))
                .subscribe(new Subscriber<VerificationCodeBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // A Reactive Streams publisher sends nothing to onNext until demand is
                        // requested; Integer.MAX_VALUE is a large finite demand, so backpressure
                        // does not hold back this call's responses.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(VerificationCodeBean verificationCodeBean) {
                        // The view is called only while isViewAttached() is true; a response that
                        // arrives after that is dropped, and nothing keeps it for later.
                        if (isViewAttached()) {
                            getView().onReportVoice(verificationCodeBean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached()) {
                            // The raw Throwable goes through
                            // HttpExceptionUtils.FilterHttpException first, so the view receives
                            // whatever that helper returns rather than the exception itself.
                            getView().onReportVoiceError(HttpExceptionUtils.FilterHttpException(t));
                        }
                    }

                    // Completion needs no handling, because the result has already been delivered
                    // through onNext or onError.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Takes the same identifiers as reportVoice except sceneVoice. Success goes to
     * onCancleReportVoice, but failures go to onReportVoiceError, the same callback reportVoice
     * uses, so the view handles failures of both requests in one place.
     */
    public void cancleReportVoice(int userId, int informedId, int scene, int sceneId, String token) {
        ThreadUtils.execute(getAppComponent().getAPIService().cancleReportVoice(userId, informedId,scene,sceneId,token))
                .subscribe(new Subscriber<VerificationCodeBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(VerificationCodeBean verificationCodeBean) {
                        if (isViewAttached()) {
                            getView().onCancleReportVoice(verificationCodeBean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached()) {
                            getView().onReportVoiceError(HttpExceptionUtils.FilterHttpException(t));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the current user's acceptance of matchUserId and passes the AgreeOrDisagreeBean
     * response to onAgree.
     */
    public void agree(int userId, int matchUserId, String token) {
        ThreadUtils.execute(getAppComponent().getAPIService().agree(userId,matchUserId, token))
                .subscribe(new Subscriber<AgreeOrDisagreeBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(AgreeOrDisagreeBean agreeBean) {
                        if (isViewAttached()) {
                            getView().onAgree(agreeBean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The stack trace is printed and the message logged under tag "testtoger"
                        // before the attach check, so the error reaches the log even when no view
                        // is attached.
                        t.printStackTrace();
                        Log.e("testtoger","Throwable = "+t.getMessage());
                        if (isViewAttached()) {
                            getView().onAgreeError(HttpExceptionUtils.FilterHttpException(t));
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends the rejection of matchUserId and requests the response, but onNext, onError and
     * onComplete have empty bodies, so the view gets no callback from this request.
     */
    public void disagree(int userId, int matchUserId, String token) {
        ThreadUtils.execute(getAppComponent().getAPIService().disagree(userId,matchUserId, token))
                .subscribe(new Subscriber<AgreeOrDisagreeBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(AgreeOrDisagreeBean agreeBean) {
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
