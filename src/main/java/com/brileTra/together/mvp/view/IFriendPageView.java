/*
 * Success callbacks deliver a friend's LoginBeanV20 profile and TaskListBean, and each has a
 * matching error callback that receives only a message string.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.TaskListBean;
import com.brileTra.together.mvp.base.BaseView;

public interface IFriendPageView  extends BaseView{

    void getFriendInfo(LoginBeanV20 loginBeanV20);

    void getFriendTaskList(TaskListBean taskListBean);

    void getFriendInfoError(String msg);

    void getFriendTaskListError(String msg);
}
