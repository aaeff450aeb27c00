/*
 * Sends device details and location to the API's updateDeviceInfo call and passes the
 * UpdateDeviceInfoBean response to the attached IHeartFeelAndLimiteSpecialView. The request is
 * wrapped by ThreadUtils.execute and subscribed with a Subscriber that requests Integer.MAX_VALUE
 * items. Errors and completion are ignored.
 */
package com.brileTra.together.mvp.presenter;

import android.util.Log;

import com.brileTra.together.bean.UpdateDeviceInfoBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.IHeartFeelAndLimiteSpecialView;
import com.brileTra.together.utils.ThreadUtils;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class HeartFeelAndLimiteSpecialPresenter extends BasePresenter<IHeartFeelAndLimiteSpecialView> {
    @Inject
    public HeartFeelAndLimiteSpecialPresenter() {
    }

    public void updateDeviceInfo(Byte os, String deviceType,
                                 String deviceId, String appVersion, String token, String latitude,String longitude) {
        // os is a boxed Byte, and latitude and longitude are strings. All seven values are
        // forwarded in the order received.
        ThreadUtils.execute(getAppComponent().getAPIService().updateDeviceInfo(os, deviceType, deviceId, appVersion, token,latitude,longitude))
                .subscribe(new Subscriber<UpdateDeviceInfoBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(UpdateDeviceInfoBean updateDeviceInfoBean) {
                        // The response is logged before the attachment check, so it is still
                        // logged when the view has detached and the callback is skipped.
                        Log.d("UpdateDeviceInfoBean", updateDeviceInfoBean.toString());
                        if (isViewAttached()) {
                            getView().onUpdateDeviceInfo(updateDeviceInfoBean);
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
