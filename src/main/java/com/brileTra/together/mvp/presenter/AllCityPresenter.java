/*
 * Fetches the city list for a token and passes a successful AllCityBean to the attached
 * AllCityView.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.bean.AllCityBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.AllCityView;
import com.brileTra.together.utils.ThreadUtils;

import io.reactivex.Flowable;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class AllCityPresenter extends BasePresenter<AllCityView> {

    /**
     * Builds the request Flowable, runs it through ThreadUtils.execute and requests every item;
     * errors and completion are ignored, so a failed call leaves the view without any callback.
     */
    public void getAllCitys(String token) {
        Flowable<AllCityBean> observable = getAppComponent().getAPIService().getAllCitys(token);
        ThreadUtils.execute(observable).subscribe(new Subscriber<AllCityBean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(AllCityBean allCityBean) {
                // Only an attached view receives data, and only when the bean is non-null and
                // reports success.
                if (isViewAttached()) {
                    if (allCityBean != null && allCityBean.isSuccess()) {
                        System.out.println(allCityBean.toString());
                        getView().getAllCitys(allCityBean);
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
