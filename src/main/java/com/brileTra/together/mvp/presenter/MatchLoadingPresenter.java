/*
 * Loads recommended themes for a voice URL and city, using the token stored in Preferences, and
 * reports either the theme list or an error to the attached MatchLoadingMvpView.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.bean.RecommendedThemeBean;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.MatchLoadingMvpView;
import com.brileTra.together.utils.ThreadUtils;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class MatchLoadingPresenter extends BasePresenter<MatchLoadingMvpView> {

    @Inject
    public MatchLoadingPresenter() {
    }

    public void loadRecommendedTheme(String voiceUrl,int city){
        // The token is read from Preferences each time this runs, so the value current at call
        // time is used, not one captured when the presenter was built.
        ThreadUtils.execute(getAppComponent().getAPIService().loadRecommendedTheme(Preferences.getUserToken(),voiceUrl,city))
                .subscribe(new Subscriber<RecommendedThemeBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Items must be requested before onNext can fire, so the request is made
                        // right away.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(RecommendedThemeBean bean) {
                        if (!isViewAttached())
                            return;
                        // Every response seen by an attached view ends in exactly one view call. A
                        // successful non-empty list goes to onDataLoaded. A failure, null data or
                        // an empty list goes to onError with a null throwable. For example,
                        // success with zero themes leads to onError(null), so the view's onError
                        // must accept null.
                        if (bean.isSuccess()&&bean.getData()!=null&&bean.getData().size()>0){
                            getView().onDataLoaded(bean.getData());
                        }else {
                            getView().onError(null);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A network failure reaches the same onError, but with the real throwable
                        // instead of null.
                        if (isViewAttached())
                            getView().onError(t);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    };

}
