/*
 * Callbacks for a task screen covering completion, task detail and private or public settings.
 * Completion and setting results all arrive as VerificationCodeBean, and only completeTasks and
 * taskDetail have error callbacks.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.TaskDetailBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BaseView;

public interface ITaskCommonView  extends BaseView{
    /**
     * Takes the same bean as completeTasks, but only the plural form has a paired error callback.
     */
    void completeTask(VerificationCodeBean verificationCodeBean);

    //完成任务
    void completeTasks(VerificationCodeBean verificationCodeBean);

    void onCompleteTasksError(String msg);

    //任务详情接口
    void taskDetail(TaskDetailBean taskDetailBean);

    void taskDetailError(String msg);

    //设置私密任务
    void setPrivateTask(VerificationCodeBean verificationCodeBean);

    //设置公开任务
    void setPublicTask(VerificationCodeBean verificationCodeBean);

}
