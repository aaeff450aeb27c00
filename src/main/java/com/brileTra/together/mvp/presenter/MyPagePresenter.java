/*
 * Drives the IMyPageView screen: it loads the user's task list, switches a task or a voice between
 * public and private, and deletes meets, personal tasks and voice items. Each method issues one
 * API-service call wrapped by ThreadUtils.execute and subscribes an anonymous Subscriber. That
 * subscriber routes the response to a success callback and any Throwable, after
 * HttpExceptionUtils.FilterHttpException, to a failure callback, skipping both when
 * isViewAttached() is false. Some methods share callbacks: deleteMeet and deleteMeetFm both report
 * through onDeleteMeetSuc and onDeleteMeetFail, and deletedeleteVoiceSignal and deleteWFVoice both
 * use onDeletedeleteVoiceSignalSuc and onDeletedeleteVoiceSignalFail, so the view has to track
 * which request it sent.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.bean.MyPageOptionBean;
import com.brileTra.together.bean.TaskListBean;
import com.brileTra.together.bean.UpdateVoicePrivateBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.IMyPageView;
import com.brileTra.together.utils.HttpExceptionUtils;
import com.brileTra.together.utils.ThreadUtils;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class MyPagePresenter extends BasePresenter<IMyPageView> {

    @Inject
    public MyPagePresenter() {
    }

    /**
     * Fetches the task list for userId and hands the TaskListBean to taskList(...) as received;
     * unlike the task-visibility methods, this method does not filter out a null bean.
     */
    public void getTaskList(int userId, String token) {
        ThreadUtils.execute(getAppComponent().getAPIService().getTaskList(userId, token))
                .subscribe(new Subscriber<TaskListBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Demand must be requested, or onNext is never called; the same large
                        // request appears in every subscriber in this class.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(TaskListBean taskListBean) {
                        if (isViewAttached()) {
                            getView().taskList(taskListBean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached()) {
                            // Failures are converted by HttpExceptionUtils.FilterHttpException
                            // before they reach onTaskListError.
                            getView().onTaskListError(HttpExceptionUtils.FilterHttpException(t));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * This method takes token first, while getTaskList takes it last, so callers have to match
     * each signature. The taskSource value is passed through unchanged.
     */
    public void setPublicTask(String token, int taskId, int userId, int taskSource) {
        ThreadUtils.execute(getAppComponent().getAPIService().setPublicTask(token, taskId, userId, taskSource))
                .subscribe(new Subscriber<VerificationCodeBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(VerificationCodeBean bean) {
                        // Besides the attach check, a null bean is dropped. In that case the view
                        // gets neither setPublicTaskSucc nor setPublicTaskFail for the request.
                        if (isViewAttached() && null != bean) {
                            getView().setPublicTaskSucc(bean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached()) {
                            getView().setPublicTaskFail(HttpExceptionUtils.FilterHttpException(t));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same arguments and flow as setPublicTask, but it calls setPrivateTask on the service and
     * reports through onSetPrivateTaskSucc and onSetPrivateTaskFail.
     */
    public void setPrivateTask(String token, int taskId, int userId, int taskSource) {
        ThreadUtils.execute(getAppComponent().getAPIService().setPrivateTask(token, taskId, userId, taskSource))
                .subscribe(new Subscriber<VerificationCodeBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(VerificationCodeBean bean) {
                        // A null response is dropped here as well, so onSetPrivateTaskSucc always
                        // receives a non-null bean.
                        if (isViewAttached() && null != bean) {
                            getView().onSetPrivateTaskSucc(bean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached()) {
                            getView().onSetPrivateTaskFail(HttpExceptionUtils.FilterHttpException(t));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Calls updateVoicePrivacy with the voice string and the int isPublic flag exactly as given;
     * this method does not check the range of isPublic.
     */
    public void setVoicePrivacy(String voice, int isPublic, String token) {
        ThreadUtils.execute(getAppComponent().getAPIService().updateVoicePrivacy(voice, isPublic, token))
                .subscribe(new Subscriber<UpdateVoicePrivateBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(UpdateVoicePrivateBean updateVoicePrivateBean) {
                        // Unlike the task-visibility methods, there is no null check on the
                        // response before onUpdateVoicePrivateSuc.
                        if (isViewAttached()) {
                            getView().onUpdateVoicePrivateSuc(updateVoicePrivateBean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached()) {
                            getView().onUpdateVoicePrivateFail(HttpExceptionUtils.FilterHttpException(t));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Deletes the meet identified by id. The MyPageOptionBean result goes to onDeleteMeetSuc
     * without a null check.
     */
    public void deleteMeet(String token, int id) {
        ThreadUtils.execute(getAppComponent().getAPIService().deleteMeet(token, id))
                .subscribe(new Subscriber<MyPageOptionBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(MyPageOptionBean bean) {
                        if (isViewAttached()) {
                            getView().onDeleteMeetSuc(bean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached()) {
                            getView().onDeleteMeetFail(HttpExceptionUtils.FilterHttpException(t));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same flow as deleteMeet, but it calls deleteMeetFm on the service. Results reach the same
     * onDeleteMeetSuc and onDeleteMeetFail callbacks, so the view cannot tell the two apart from
     * the callback alone.
     */
    public void deleteMeetFm(String token, int id) {
        ThreadUtils.execute(getAppComponent().getAPIService().deleteMeetFm(token, id))
                .subscribe(new Subscriber<MyPageOptionBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(MyPageOptionBean bean) {
                        if (isViewAttached()) {
                            getView().onDeleteMeetSuc(bean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached()) {
                            getView().onDeleteMeetFail(HttpExceptionUtils.FilterHttpException(t));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Deletes a personal task by id and reports through its own pair of callbacks,
     * onDeletePersonalTaskSuc and onDeletePersonalTaskFail.
     */
    public void deletePersonalTask(String token, int id) {
        ThreadUtils.execute(getAppComponent().getAPIService().deletePersonalTask(token, id))
                .subscribe(new Subscriber<MyPageOptionBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(MyPageOptionBean bean) {
                        if (isViewAttached()) {
                            getView().onDeletePersonalTaskSuc(bean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached()) {
                            getView().onDeletePersonalTaskFail(HttpExceptionUtils.FilterHttpException(t));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Identifies the item by a voice string rather than an int id; the result goes to
     * onDeletedeleteVoiceSignalSuc or onDeletedeleteVoiceSignalFail.
     */
    public void deletedeleteVoiceSignal(String token, String voice) {
        ThreadUtils.execute(getAppComponent().getAPIService().deletedeleteVoiceSignal(token, voice))
                .subscribe(new Subscriber<MyPageOptionBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(MyPageOptionBean bean) {
                        if (isViewAttached()) {
                            getView().onDeletedeleteVoiceSignalSuc(bean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached()) {
                            getView().onDeletedeleteVoiceSignalFail(HttpExceptionUtils.FilterHttpException(t));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Takes an int wfId, but reports through the same onDeletedeleteVoiceSignal callbacks as
     * deletedeleteVoiceSignal, so a view that sends both requests must track which one is pending.
     */
    public void deleteWFVoice(String token, int wfId) {
        ThreadUtils.execute(getAppComponent().getAPIService().deleteWFVoice(token, wfId))
                .subscribe(new Subscriber<MyPageOptionBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(MyPageOptionBean bean) {
                        if (isViewAttached()) {
                            getView().onDeletedeleteVoiceSignalSuc(bean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached()) {
                            getView().onDeletedeleteVoiceSignalFail(HttpExceptionUtils.FilterHttpException(t));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
