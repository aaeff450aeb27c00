/*
 * Issues task requests (fetching a task's detail, marking a task private or public, and completing
 * a task through two endpoints) and passes the results to ITaskCommonView. Every call is wrapped
 * in ThreadUtils.execute and subscribed with a Subscriber that signals demand up front and checks
 * isViewAttached before touching the view. The methods filter results differently: getTaskDetail
 * and completeTasks report errors through FilterHttpException. setPrivateTask, setPublicTask and
 * completeTask forward only non-null successful beans and ignore errors. No state is shared
 * between calls, so they can be issued in any order.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.bean.TaskDetailBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.ITaskCommonView;
import com.brileTra.together.utils.HttpExceptionUtils;
import com.brileTra.together.utils.ThreadUtils;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class TaskCommonPresenter extends BasePresenter<ITaskCommonView> {

    @Inject
    public TaskCommonPresenter() {
    }

    /**
     * Calls getBothMatchTask with personalMatchId and personalTaskId; the TaskDetailBean is
     * forwarded without a success check, so the view decides what an unsuccessful response means.
     */
    public void getTaskDetail(int personalMatchId, String token, int personalTaskId){
        ThreadUtils.execute(getAppComponent().getAPIService().getBothMatchTask(personalMatchId, token, personalTaskId))
                .subscribe(new Subscriber<TaskDetailBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(TaskDetailBean taskBean) {
                        // Checks getView() for null as well as isViewAttached(), and the same
                        // pairing guards the error path.
                        if (isViewAttached() && getView() != null) {
                            getView().taskDetail(taskBean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached() && getView() != null) {
                            getView().taskDetailError(HttpExceptionUtils.FilterHttpException(t));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * personalTaskId is a String here but an int in completeTask, so callers pass it in different
     * forms. Only a non-null bean with isSuccess() true reaches the view's setPrivateTask.
     */
    public void setPrivateTask(String personalTaskId,int interactType,int raiderId,int type){
        ThreadUtils.execute(getAppComponent().getAPIService().setPrivateTask(personalTaskId, interactType, raiderId, type))
                .subscribe(new Subscriber<VerificationCodeBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(VerificationCodeBean bean) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (bean != null && bean.isSuccess()) {
                            getView().setPrivateTask(bean);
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
     * Takes the same four arguments and applies the same filtering as setPrivateTask; only the
     * endpoint and the view callback differ.
     */
    public void setPublicTask(String personalTaskId,int interactType,int raiderId,int type){
        ThreadUtils.execute(getAppComponent().getAPIService().setPublicTask(personalTaskId, interactType, raiderId, type))
                .subscribe(new Subscriber<VerificationCodeBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(VerificationCodeBean bean) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (bean != null && bean.isSuccess()) {
                            getView().setPublicTask(bean);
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
     * Sends the recorded sound and its transcription for the task identified by matchId,
     * personalMatchId and personalTaskId. An unsuccessful bean or a failed request produces no
     * view callback at all.
     */
    public void completeTask(int matchId, int personalMatchId, int personalTaskId, String sound, String textTran, String token){
        ThreadUtils.execute(getAppComponent().getAPIService().completeTask(matchId, personalMatchId, personalTaskId, sound, textTran, token))
                .subscribe(new Subscriber<VerificationCodeBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(VerificationCodeBean bean) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (bean != null && bean.isSuccess()) {
                            getView().completeTask(bean);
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
     * A second completion endpoint, keyed by user ids, a String task id, a type and extra data.
     * Unlike completeTask, it forwards every bean (including unsuccessful ones) to completeTasks
     * and reports failures through onCompleteTasksError.
     */
    public void completeTasks(String user_id , String to_user_id , String personal_task_id , int type , String sound , String extra , String textTran ,String token ){
        ThreadUtils.execute(getAppComponent().getAPIService().completeTasks(user_id, to_user_id, personal_task_id, type, sound, extra, textTran, token))
                .subscribe(new Subscriber<VerificationCodeBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(VerificationCodeBean bean) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().completeTasks(bean);

                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached() && getView() != null) {
                            getView().onCompleteTasksError(HttpExceptionUtils.FilterHttpException(t));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
