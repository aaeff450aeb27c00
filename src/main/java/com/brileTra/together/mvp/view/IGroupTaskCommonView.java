/*
 * Callbacks for a group task screen: task detail, private and public setting results that both
 * arrive as VerificationCodeBean, and the response after sending a task.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.GroupTaskDetailBean;
import com.brileTra.together.bean.SendGroupTaskCallBackBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BaseView;

public interface IGroupTaskCommonView extends BaseView {

    void getTaskDetail(GroupTaskDetailBean taskBean);

    void setPrivateTask(VerificationCodeBean data);

    void setPublicTask(VerificationCodeBean data);

    void onCompleteSendTaskCallBack(SendGroupTaskCallBackBean bean);
}
