/*
 * Callbacks for the user's own page, arranged as success and failure pairs. Setting a task private
 * or public, deleting a task, a voice signature or a meet invitation, loading the task list and
 * updating voice privacy each have a success method taking a result bean and a failure method
 * taking a message string.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.MyPageOptionBean;
import com.brileTra.together.bean.TaskListBean;
import com.brileTra.together.bean.UpdateVoicePrivateBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BaseView;

public interface IMyPageView  extends BaseView{
    //设置私密任务接口
    void onSetPrivateTaskSucc(VerificationCodeBean verificationCodeBean);
    void onSetPrivateTaskFail(String s);

    //设置公开任务接口
    void setPublicTaskSucc(VerificationCodeBean verificationCodeBean);
    void setPublicTaskFail(String s);
    //删除个人任务接口
    void onDeletePersonalTaskSuc(MyPageOptionBean myPageOptionBean);
    void onDeletePersonalTaskFail(String s);

    //删除语音签名接口
    void onDeletedeleteVoiceSignalSuc(MyPageOptionBean myPageOptionBean);
    void onDeletedeleteVoiceSignalFail(String s);

    //删除心动约见邀请
    void onDeleteMeetSuc(MyPageOptionBean myPageOptionBean);
    void onDeleteMeetFail(String s);

    //获取我的任务列表
    void taskList(TaskListBean taskListBean);
    void onTaskListError(String error);

    void onUpdateVoicePrivateSuc(UpdateVoicePrivateBean updateVoicePrivateBean);

    void onUpdateVoicePrivateFail(String msg);

}
