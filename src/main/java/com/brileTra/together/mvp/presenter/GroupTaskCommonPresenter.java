/*
 * Loads a group task's details, submits task completion, and switches a task between private and
 * public through the API service, reporting to the attached IGroupTaskCommonView. Each method
 * wraps one API call in ThreadUtils.execute and subscribes a Subscriber that requests
 * Integer.MAX_VALUE items up front. Every onNext and onError checks isViewAttached() first, so
 * nothing reaches a detached view. getTaskDetail, setPrivateTask and setPublicTask filter on
 * isSuccess() before calling the view. sendCompleteTask passes every response through for the view
 * to inspect.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.bean.GroupTaskDetailBean;
import com.brileTra.together.bean.SendGroupTaskCallBackBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.IGroupTaskCommonView;
import com.brileTra.together.utils.ThreadUtils;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class GroupTaskCommonPresenter extends BasePresenter<IGroupTaskCommonView> {
    @Inject
    public GroupTaskCommonPresenter() {

    }

    /**
     * 获取任务详情
     */
    public void getTaskDetail(int teamTaskId, String accId, String token) {
        // teamTaskId goes to getGroupTask together with accId and token, and the result type is
        // GroupTaskDetailBean.
        ThreadUtils.execute(getAppComponent().getAPIService().getGroupTask(teamTaskId, accId, token))
                .subscribe(new Subscriber<GroupTaskDetailBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Demand is signalled once for Integer.MAX_VALUE items. With no request
                        // call, Reactive Streams would deliver no onNext at all.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(GroupTaskDetailBean taskDetailBean) {
                        if (isViewAttached()) {
                            // Three checks must all pass: a non-null bean, isSuccess() true and a
                            // non-null getData(). The whole bean, not just its data, is then
                            // handed to getTaskDetail. For example, a success response with null
                            // data produces no callback at all.
                            if (taskDetailBean != null && taskDetailBean.isSuccess()) {
                                if (taskDetailBean.getData() != null) {
                                    getView().getTaskDetail(taskDetailBean);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached()) {
                            // The raw throwable is forwarded to the view, unmapped.
                            // The other requests here forward transport errors the same way.
                            getView().onError(t);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 完成任务
     */
    public void sendCompleteTask(String token, String accId, String tid, String nickname, int teamTaskId, String taskType, String taskContent, String taskContentTrans) {
        // All eight arguments go to the API in the order received, and teamTaskId is the only int
        // among them.
        ThreadUtils.execute(getAppComponent().getAPIService().sendCompleteTask(token, accId, tid, nickname, teamTaskId, taskType, taskContent, taskContentTrans))
                .subscribe(new Subscriber<SendGroupTaskCallBackBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(SendGroupTaskCallBackBean bean) {
                        if (isViewAttached()) {
                            // No success check is applied here, so the view's
                            // onCompleteSendTaskCallBack must handle failed responses itself.
                            getView().onCompleteSendTaskCallBack(bean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached()) {
                            // This forwards the error unmapped, as in getTaskDetail, so the view
                            // sees the original exception type.
                            getView().onError(t);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 将任务设为私密
     */
    public void setPrivateTask(String token, int taskId, int userId, int taskSource) {
        // The request carries token, taskId, userId and taskSource in that order; setPublicTask
        // takes the same parameters.
        ThreadUtils.execute(getAppComponent().getAPIService().setPrivateTask(token, taskId, userId, taskSource))
                .subscribe(new Subscriber<VerificationCodeBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(VerificationCodeBean bean) {
                        if (isViewAttached()) {
                            // Only successful responses reach the view. Unsuccessful responses
                            // produce no callback; transport errors reach the view's onError.
                            if (bean != null && bean.isSuccess()) {
                                getView().setPrivateTask(bean);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached()) {
                            getView().onError(t);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 将任务设为公开
     */
    public void setPublicTask(String token, int taskId, int userId, int taskSource) {
        // This follows setPrivateTask with the same parameters and filtering. It differs only in
        // the API call and in calling setPublicTask on the view.
        ThreadUtils.execute(getAppComponent().getAPIService().setPublicTask(token, taskId, userId, taskSource))
                .subscribe(new Subscriber<VerificationCodeBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(VerificationCodeBean bean) {
                        if (isViewAttached()) {
                            // A null bean or one whose isSuccess() is false is dropped without any
                            // view callback.
                            if (bean != null && bean.isSuccess()) {
                                getView().setPublicTask(bean);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached()) {
                            getView().onError(t);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
