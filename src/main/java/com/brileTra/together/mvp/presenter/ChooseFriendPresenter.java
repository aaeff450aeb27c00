/*
 * Requests team invitation data for a user and team and delivers it to the attached
 * IChooseFriendView through one of two callbacks. Both methods call the same
 * APIService.getTeamInvitation endpoint with the same argument types. They differ only in which
 * view method receives the result and in how the bean is logged. Errors and completion are
 * ignored.
 */
package com.brileTra.together.mvp.presenter;

import android.util.Log;

import com.brileTra.together.bean.TeamInvitationBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.IChooseFriendView;
import com.brileTra.together.utils.ThreadUtils;

import io.reactivex.Flowable;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class ChooseFriendPresenter extends BasePresenter<IChooseFriendView> {
    @Inject
    public ChooseFriendPresenter() {
    }

    public void getTeamInvitation(String token, int userId, int teamId) {
        Flowable<TeamInvitationBean> observable = getAppComponent().getAPIService().getTeamInvitation(token,userId,teamId);
        ThreadUtils.execute(observable).subscribe(new Subscriber<TeamInvitationBean>() {
            @Override
            public void onSubscribe(Subscription s) {
                // Every item is requested up front, so backpressure never holds back the reply.
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(TeamInvitationBean teamInvitationBean) {
                // The checks are nested: the view must be attached, the data non-null and the
                // reply successful before getTeamInvitation is called; any failing check drops the
                // reply silently.
                if (isViewAttached()) {
                    if (teamInvitationBean.getData() != null) {
                        if (teamInvitationBean.isSuccess()){
                            Log.e("teamInvitation",teamInvitationBean.toString());
                            getView().getTeamInvitation(teamInvitationBean);
                        }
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
     * Sends the same request as getTeamInvitation, with userTeamId in the team id position; the
     * result goes to getTeamQQInvitation instead, so callers pick the callback by choosing the
     * method.
     */
    public void getTeamQQInvitation(String token, int userId, int userTeamId) {
        Flowable<TeamInvitationBean> observable = getAppComponent().getAPIService().getTeamInvitation(token,userId,userTeamId);
        ThreadUtils.execute(observable).subscribe(new Subscriber<TeamInvitationBean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(TeamInvitationBean teamInvitationBean) {
                if (isViewAttached()) {
                    // Applies the same attach, data and success checks as getTeamInvitation; the
                    // bean is printed to standard output rather than logged.
                    if (teamInvitationBean.getData() != null) {
                        if (teamInvitationBean.isSuccess()){
                            System.out.println(teamInvitationBean.toString());
                            getView().getTeamQQInvitation(teamInvitationBean);
                        }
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
