/*
 * Asks the server to check path and app versions for a flavor, then reports either the
 * CheckPathBean or a filtered error to the attached CheckPathView. Both success and failure reach
 * the view here, each guarded by the attach check.
 */
package com.brileTra.together.mvp.presenter;

import com.netease.nim.uikit.common.util.log.LogUtilNim;
import com.brileTra.together.bean.CheckPathBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.CheckPathView;
import com.brileTra.together.utils.HttpExceptionUtils;
import com.brileTra.together.utils.ThreadUtils;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class CheckPathPresenter extends BasePresenter<CheckPathView> {

    @Inject
    public CheckPathPresenter() {
    }

    /**
     * Calls APIService.checkPath with the token, path version, app version and flavor. Any emitted
     * bean is passed on without a success check.
     */
    public void getSoundRadioList(String token,String pathversion,String appversion,String flavor) {
        ThreadUtils.execute(getAppComponent().getAPIService().checkPath(token,pathversion,appversion,flavor))
                .subscribe(new Subscriber<CheckPathBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(CheckPathBean bean) {
                        LogUtilNim.e("sound_rest_","onNext= ");
                        if (isViewAttached()) {
                            getView().checkPathSucc(bean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogUtilNim.e("sound_rest_","error= "+t.getMessage());
                        if (isViewAttached()) {
                            // The Throwable is logged with its message, then passed through
                            // HttpExceptionUtils.FilterHttpException before it reaches
                            // checkPathFail.
                            getView().checkPathFail(HttpExceptionUtils.FilterHttpException(t));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
