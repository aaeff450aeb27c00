/*
 * Each of the two API calls goes through the publisher returned by ThreadUtils.execute and an
 * anonymous Subscriber that requests items as soon as it subscribes. An attached view always
 * receives the complaint result, whatever its success flag says. The greeting deletion never calls
 * the view, so callers get no result signal from it.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.IMakeComplaintsView;
import com.brileTra.together.utils.ThreadUtils;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Sends a complaint with content and picture, and deletes a greeting. A network error of the
 * complaint reaches the view's onError; one of the deletion is ignored.
 */
public class MakeComplaintsPresenter extends BasePresenter<IMakeComplaintsView> {


    @Inject
    public MakeComplaintsPresenter() {
    }

    /**
     * The user id, content and picture strings are sent to makeComplaints in this order, and a
     * VerificationCodeBean comes back.
     */
    public void makeComplaints(String userId, String content, String pic) {
        ThreadUtils.execute(getAppComponent().getAPIService().makeComplaints(userId,content,pic))
                .subscribe(new Subscriber<VerificationCodeBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Requesting immediately is what lets the response reach onNext under
                        // Reactive Streams rules.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(VerificationCodeBean verificationCodeBean) {
                        if (!isViewAttached())
                            return;

                        // Both a successful and a failed complaint reach the view, which reads the
                        // result from the bean.
                        if (!verificationCodeBean.isSuccess()){
                            getView().makeComplaints(verificationCodeBean);
                        }else {
                            getView().makeComplaints(verificationCodeBean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Only an attached view is told of the failure, and it receives the
                        // throwable unchanged.
                        if (isViewAttached()) {
                            getView().onError(t);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Unlike makeComplaints, the subscriber here never touches the view, so it behaves the same
     * whether or not a view is attached.
     */
    public void deleteGreet(String greetId, String token){
        ThreadUtils.execute(getAppComponent().getAPIService().deleteGreet(greetId,token))
                .subscribe(new Subscriber<VerificationCodeBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Up to Integer.MAX_VALUE items are requested so that the publisher may
                        // deliver the response.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(VerificationCodeBean verificationCodeBean) {
                        if (verificationCodeBean.isSuccess()){
                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }

                });
    };
}
