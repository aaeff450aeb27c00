/*
 * Loads and updates a user's profile for the attached IEditInfoView. getUserInfo fetches the
 * profile by token and user id, and updateUserInfos sends the edited fields. Both pass the
 * LoginBeanV20 reply to the view without checking isSuccess. Only the update path reports
 * failures, after filtering the Throwable through HttpExceptionUtils.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.IEditInfoView;
import com.brileTra.together.utils.HttpExceptionUtils;
import com.brileTra.together.utils.ThreadUtils;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class EditInfoPresenter extends BasePresenter<IEditInfoView> {

    @Inject
    public EditInfoPresenter() {
    }

    public void getUserInfo(String token, int userId) {
        ThreadUtils.execute(getAppComponent().getAPIService().getUserInfo(token,userId)).subscribe(new Subscriber<LoginBeanV20>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(LoginBeanV20 loginBean) {
                // Any reply goes to the view while it is attached; a failed fetch calls nothing,
                // because onError is empty.
                if (isViewAttached()) {
                    getView().getUserInfo(loginBean);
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
     * Sends the same fields in the same order as the other presenters' updateUserInfos, but the
     * reply goes to updateUserInfo and failures are reported.
     */
    public void updateUserInfos(String nickname, String headPic, int sex, String birthday, String voice, String voiceTrans, String token, Integer regionCode) {
        ThreadUtils.execute(getAppComponent().getAPIService().updateUserInfos(nickname,headPic,sex,birthday,voice,voiceTrans,token,regionCode))
                .subscribe(new Subscriber<LoginBeanV20>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(LoginBeanV20 loginBean) {
                        if (isViewAttached() && getView() != null) {
                            // A null bean is skipped; a non-null bean goes to updateUserInfo
                            // whether or not it reports success.
                            if (loginBean != null) {
                                getView().updateUserInfo(loginBean);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached() && getView() != null) {
                            // The Throwable is passed through
                            // HttpExceptionUtils.FilterHttpException before the view sees it,
                            // matching CheckPathPresenter's failure path.
                            getView().onError(HttpExceptionUtils.FilterHttpException(t));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
