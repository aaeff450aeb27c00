/*
 * Fetches splash screen content for a token and reports the result to ISplashView through either a
 * success or a failure callback.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.bean.NetSplashScreen;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.ISplashView;
import com.brileTra.together.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class SplashPresenter extends BasePresenter<ISplashView> {

    @Inject
    public SplashPresenter() {
    }

    public void getSplashPic(String token){
        // The token travels as a map entry keyed "token" rather than as its own argument; HashMap
        // accepts a null token as a null value.
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("token", token);
        ThreadUtils.execute(getAppComponent().getAPIService().getSplashPic(stringMap))
                .subscribe(new Subscriber<NetSplashScreen>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(NetSplashScreen netSplashScreen) {
                        // The response is forwarded without checking any success flag, so the view
                        // must inspect NetSplashScreen itself.
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().onGetSplashPicSuc(netSplashScreen);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The stack trace is printed before the attachment check, so errors are
                        // logged even after the view is gone; the view receives only getMessage(),
                        // which can be null.
                        t.printStackTrace();
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().onGetSplashPicFail(t.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
