/*
 * Serves IMainView with four API calls: checking for a match that has not ended, saving a record
 * of entering a group, loading user info, and checking the latest app version. Each call
 * subscribes to the publisher returned by ThreadUtils.execute and requests items on subscribe.
 * Results reach the view only while it is attached. The group-record call only logs its response.
 * Errors reach the view's onError for the user-info and version calls.
 */
package com.brileTra.together.mvp.presenter;

import android.util.Log;

import com.brileTra.together.bean.HasNotEndMatchBean;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.SaveEnterGroupRecoderBean;
import com.brileTra.together.bean.UpdateBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.IMainView;
import com.brileTra.together.utils.ThreadUtils;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class MainPresenter extends BasePresenter<IMainView> {
    @Inject
    public MainPresenter() {

    }

    /**
     * The user id and token are passed to hasNotEndMatch in that order.
     */
    public void hasNotEndMatch(int id,String token){
        ThreadUtils.execute(getAppComponent().getAPIService().hasNotEndMatch(id,token))
                .subscribe(new Subscriber<HasNotEndMatchBean>() {

                    @Override
                    public void onSubscribe(Subscription s) {
                        // onNext is reached only after items are requested, so the request is made
                        // as soon as the subscription arrives.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(HasNotEndMatchBean hasNotEndMatchBean) {
                        if (!isViewAttached())
                            return;

                        // A null or unsuccessful response produces no callback. A successful one
                        // is printed to standard output, and then the whole bean goes to the
                        // view's hasNotEndMatch.
                        if (hasNotEndMatchBean != null&&hasNotEndMatchBean.isSuccess()){
                            System.out.println(hasNotEndMatchBean.toString());
                            getView().hasNotEndMatch(hasNotEndMatchBean);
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
     * The four strings are passed to saveEnterGroupRecoder in this order: token, voice, accId,
     * tid. Swapping any two would send a value under the wrong parameter.
     */
    public void saveEnterGroupRecord(String token, String voice, String accId, String tid){
        ThreadUtils.execute(getAppComponent().getAPIService().saveEnterGroupRecoder(token,voice,accId,tid))
                .subscribe(new Subscriber<SaveEnterGroupRecoderBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(SaveEnterGroupRecoderBean loginBean) {
                        // The response is logged before the attachment check, and nothing is sent
                        // to the view afterwards, so the outcome of this call is visible only in
                        // the log.
                        Log.d("UpdateDeviceInfoBean",loginBean.toString());
                        if (!isViewAttached())
                            return;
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
     * 用户信息
     */
    public void getUserInfo(String token,int userid){
        // The API service takes the token first and the user id second, the reverse of this
        // method's parameter order in some other calls here, such as hasNotEndMatch.
        ThreadUtils.execute(getAppComponent().getAPIService().getUserInfo(token,userid))
                .subscribe(new Subscriber<LoginBeanV20>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(LoginBeanV20 loginBean) {
                        // The whole bean is forwarded without a success check, so the view must
                        // inspect it. Errors are passed to an attached view.
                        if (!isViewAttached())
                            return;
                        getView().getUserInfo(loginBean);
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (!isViewAttached())
                            return;
                        getView().onError(t);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The version and platform strings are sent as given. The UpdateBean is forwarded without a
     * success check, so deciding whether an update is offered is left to the view's onUpdateApp.
     */
    public void onUpdateApp(String appVersion,String platform) {
        ThreadUtils.execute(getAppComponent().getAPIService().getLatestVersionInfo(appVersion,platform))
                .subscribe(new Subscriber<UpdateBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(UpdateBean updateBean) {
                        if (!isViewAttached())
                            return;
                        getView().onUpdateApp(updateBean);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The stack trace is printed even when no view is attached. An attached
                        // view then receives the throwable through the same onError that
                        // getUserInfo uses.
                        t.printStackTrace();
                        if (!isViewAttached())
                            return;
                        getView().onError(t);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
