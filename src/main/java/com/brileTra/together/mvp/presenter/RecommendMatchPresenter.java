/*
 * Issues profile-update, group-creation and group-entry-record requests for RecommendMatchView.
 * Each method subscribes to a ThreadUtils.execute-wrapped API call. Only updateUserInfos and
 * createGroup pass results to the view, under conditions checked in onNext, while
 * saveEnterGroupRecord logs its response and does not forward it. None of the three onError
 * handlers calls the view.
 */
package com.brileTra.together.mvp.presenter;

import android.util.Log;

import com.brileTra.together.bean.CreateGroupBean;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.SaveEnterGroupRecoderBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.RecommendMatchView;
import com.brileTra.together.utils.ThreadUtils;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class RecommendMatchPresenter extends BasePresenter<RecommendMatchView> {
    @Inject
    public RecommendMatchPresenter() {
    }

    /**
     * cityCode is a boxed Integer, so a null value is passed on to the service as is, while sex is
     * a primitive int and always has a value.
     */
    public void updateUserInfos(String nickName, String img, int sex, String birthday, String soundCode, String soundText, String token,Integer cityCode) {
        ThreadUtils.execute(getAppComponent().getAPIService()
                .updateUserInfos(nickName, img, sex, birthday, soundCode, soundText, token,cityCode))
                .subscribe(new Subscriber<LoginBeanV20>() {
                    @Override
                    public void onSubscribe(Subscription s) {

                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(LoginBeanV20 loginBean) {
                        // The response's toString() is logged under tag "UpdateDeviceInfoBean"
                        // before the attach check, so it appears in the log whether or not a view
                        // is attached.
                        Log.d("UpdateDeviceInfoBean",loginBean.toString());
                        // onUpdateUserInfos fires only when the view is attached, isSuccess() is
                        // true and getData() is non-null; in every other case nothing reaches the
                        // view.
                        if (isViewAttached() && loginBean.isSuccess()) {
                           if (loginBean.getData() != null) {
                               getView().onUpdateUserInfos(loginBean);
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
     * themeId is passed as a String. Any non-null CreateGroupBean goes to onCreateGroup; this
     * presenter does not check its success state.
     */
    public void createGroup(String token,String themeId,String accId,String voice) {
        ThreadUtils.execute(getAppComponent().getAPIService().createGroup(token,themeId,accId,voice))
                .subscribe(new Subscriber<CreateGroupBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(CreateGroupBean bean) {
                        if (isViewAttached() && bean!=null) {
                            getView().onCreateGroup(bean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The message is read but neither stored nor shown, and the view gets no
                        // callback for a failed group creation.
                        t.getMessage();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Sends the record of entering group tid with the voice and accId. The response is only
     * logged: the attach check in onNext has an empty body, so the view is never called.
     */
    public void saveEnterGroupRecord(String token, String voice, String accId, String tid) {
        ThreadUtils.execute(getAppComponent().getAPIService().saveEnterGroupRecoder(token, voice, accId, tid))
                .subscribe(new Subscriber<SaveEnterGroupRecoderBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {

                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(SaveEnterGroupRecoderBean loginBean) {
                        Log.d("UpdateDeviceInfoBean",loginBean.toString());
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
}
