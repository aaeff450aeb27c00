/*
 * Loads a friend's profile and a friend's task list from the API service and hands each result to
 * the attached IFriendPageView. Each method wraps one API call in ThreadUtils.execute and
 * subscribes an anonymous Subscriber. Every onNext and onError checks isViewAttached() first, so a
 * result that arrives after the view detaches is dropped. Errors are passed through
 * HttpExceptionUtils.FilterHttpException before they reach the view, and onComplete does nothing.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.TaskListBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.IFriendPageView;
import com.brileTra.together.utils.HttpExceptionUtils;
import com.brileTra.together.utils.ThreadUtils;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class FriendPagePresenter extends BasePresenter<IFriendPageView> {

    public void getFriendInfo(String token, String accId){
        // The token comes first and accId second here, while getFriendTaskList takes the same two
        // values in the opposite order.
        ThreadUtils.execute(getAppComponent().getAPIService().getFriendInfo(token, accId))
                .subscribe(new Subscriber<LoginBeanV20>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Demand for Integer.MAX_VALUE items is signalled once at subscription, so
                        // emissions flow without later request calls. Under Reactive Streams, a
                        // subscriber that never requests would receive no onNext at all.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(LoginBeanV20 loginBean) {
                        if (isViewAttached()) {
                            getView().getFriendInfo(loginBean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached()) {
                            getView().getFriendInfoError(HttpExceptionUtils.FilterHttpException(t));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getFriendTaskList(String accid, String token){
        // The parameters arrive as accid then token and are forwarded to the API in that order,
        // unlike getFriendInfo.
        ThreadUtils.execute(getAppComponent().getAPIService().getFriendTaskList(accid, token))
                .subscribe(new Subscriber<TaskListBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(TaskListBean taskListBean) {
                        if (isViewAttached()) {
                            getView().getFriendTaskList(taskListBean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached()) {
                            // The view gets the filtered form of the throwable, not the raw one.
                            getView().getFriendTaskListError(HttpExceptionUtils.FilterHttpException(t));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
