/*
 * Runs four server requests for a screen that uses SearchGroupView: nearby groups, a profile
 * update, saving a group-entry record and the match start data. Each method builds its request
 * from the app component's API service and passes it through ThreadUtils.execute. It then
 * subscribes an anonymous Reactive Streams Subscriber that requests all items at once and calls
 * one view callback only while a view is attached. The presenter keeps no state between calls, so
 * the methods can run in any order. No error reaches any view callback in this class.
 */
package com.brileTra.together.mvp.presenter;

import android.util.Log;

import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.MatchInitDataBean;
import com.brileTra.together.bean.NearGroupBean;
import com.brileTra.together.bean.SaveEnterGroupRecoderBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.SearchGroupView;
import com.brileTra.together.utils.ThreadUtils;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class SendGroupPresenter extends BasePresenter<SearchGroupView> {

    @Inject
    public SendGroupPresenter() {
    }

    /**
     * Asks for groups near areaCode on behalf of the user whose token is given; only a reply that
     * is flagged as successful and carries data reaches the view.
     */
    public void getNearGroup(String token, int areaCode) {
        ThreadUtils.execute(
                getAppComponent().getAPIService().getNearGroup(token, areaCode)
        ).subscribe(new Subscriber<NearGroupBean>() {
            @Override
            public void onSubscribe(Subscription s) {
                // A Reactive Streams publisher sends nothing until demand is requested, so without
                // this call onNext would never fire; Integer.MAX_VALUE lifts the limit for the
                // reply stream.
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(NearGroupBean nearGroupBean) {
                if (isViewAttached()) {
                    // For example, a reply that reports success but has null data is dropped here,
                    // and getNearGroupView is not called.
                    if (nearGroupBean.isSuccess() && nearGroupBean.getData() != null) {
                        getView().getNearGroupView(nearGroupBean);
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
    /**
     * The eight profile fields go to the server in the same order they arrive; cityCode is a boxed
     * Integer and is passed on as is, even when it is null.
     */
    public void updateUserInfos(String nickname, String headImg, int sex, String dob,
                                String voiceUrl, String voiceUrltext, String token, Integer cityCode) {
        ThreadUtils.execute(
                getAppComponent().getAPIService().updateUserInfos(nickname, headImg, sex, dob, voiceUrl, voiceUrltext, token, cityCode)
        ).subscribe(new Subscriber<LoginBeanV20>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(LoginBeanV20 loginBean) {
                // Every reply is logged, failed ones included, before the attached-view check;
                // only a successful reply with data reaches onUpdateUserInfos.
                Log.d("UpdateDeviceInfoBean", loginBean.toString());
                if (isViewAttached()) {
                    if (loginBean.isSuccess() && loginBean.getData() != null) {
                        getView().onUpdateUserInfos(loginBean);
                    }

                }
            }

            @Override
            public void onError(Throwable t) {
                // A transport or parse error is only printed, and the view is not told.
                t.printStackTrace();

            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * Stores a record that the user entered group groupTid, created by creatorAccId; the reply is
     * only logged and never handed to the view.
     */
    public void saveEnterGroupRecord(String token, String voiceUrl, String creatorAccId, String groupTid){
        ThreadUtils.execute(
                getAppComponent().getAPIService().saveEnterGroupRecoder(token, voiceUrl, creatorAccId, groupTid)
        ).subscribe(new Subscriber<SaveEnterGroupRecoderBean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(SaveEnterGroupRecoderBean loginBean) {
                Log.d("UpdateDeviceInfoBean", loginBean.toString());
                if (isViewAttached()) {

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
     * Passes null as the request argument; SendSignalPresenter.getMatchInitData sends a map
     * holding the token instead.
     */
    public void getMatchInitData(){
        ThreadUtils.execute(
                getAppComponent().getAPIService().getMatchInitData(null)
        ).subscribe(new Subscriber<MatchInitDataBean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(MatchInitDataBean matchInitBean) {
                // The checks run left to right and stop early, so the null test comes before
                // isSuccess() is read.
                if(isViewAttached() && matchInitBean != null && matchInitBean.isSuccess()) {
                    getView().onGetMatchInitData(matchInitBean);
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
