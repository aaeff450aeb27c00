/*
 * Fetches a JudgeMatchTimeBean for a user and campaign from the API service and passes its data to
 * the attached IHeartFeelView. getJudgeMatchTime subscribes to the publisher returned by
 * ThreadUtils.execute with an anonymous Subscriber. The data reaches onjudgeMatchTime only when
 * the view is attached, the bean is non-null, it reports success and its data is non-null.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.bean.JudgeMatchTimeBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.IHeartFeelView;
import com.brileTra.together.utils.ThreadUtils;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class HeartFeelPresenter extends BasePresenter<IHeartFeelView> {

    @Inject
    public HeartFeelPresenter() {}

    public void getJudgeMatchTime(int userId,String campaignId) {
        ThreadUtils.execute(getAppComponent().getAPIService().judgeMatchTime(userId,campaignId))
                .subscribe(new Subscriber<JudgeMatchTimeBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Under Reactive Streams rules a publisher delivers nothing to onNext
                        // until items are requested, so asking for up to Integer.MAX_VALUE here
                        // lets the response through as soon as it arrives.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(JudgeMatchTimeBean judgeMatchTimeBean) {
                        // The view can be detached while the request is in flight, so delivery is
                        // skipped once the view has gone.
                        if (!isViewAttached())
                            return;

                        if (judgeMatchTimeBean  == null)
                            return;

                        // The checks run in this order so that isSuccess and getData are never
                        // called on a null bean. A failed response or one with null data ends here
                        // with no view callback.
                        if (!judgeMatchTimeBean.isSuccess())
                            return;
                        if (judgeMatchTimeBean.getData() == null){
                            return;
                        }else {
                            getView().onjudgeMatchTime(judgeMatchTimeBean.getData());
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
