/*
 * Submits a special application (user id, phone, name, requirement, authentication) to the server
 * and forwards a successful ApplySpecialBean to the attached IApplySpecialView.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.bean.ApplySpecialBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.IApplySpecialView;
import com.brileTra.together.utils.ThreadUtils;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class ApplySpecialPresenter extends BasePresenter<IApplySpecialView> {

    @Inject
    public ApplySpecialPresenter() {
    }

    /**
     * All five arguments go straight to APIService.applySpecial; the Flowable is run through
     * ThreadUtils.execute and every emitted item is requested at once.
     */
    public void applySpecial(int userId, String phone, String name, String requirement, String authentication) {
        ThreadUtils.execute(getAppComponent().getAPIService().applySpecial(userId,phone,name,requirement,authentication)).subscribe(new Subscriber<ApplySpecialBean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(ApplySpecialBean applySpecialBean) {
                // A reply whose isSuccess is false is dropped, and onError does nothing, so the
                // view is told only about success.
                if (isViewAttached() && applySpecialBean.isSuccess()) {
                    getView().applySpecial(applySpecialBean);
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
