/*
 * Callbacks for the main screen delivering user info, an app update bean, whether an unfinished
 * match exists, and group invitation details. The last has the same signature as the one in
 * AccepetGroupInvateView.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.AccepetGroupInvateBean;
import com.brileTra.together.bean.HasNotEndMatchBean;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.UpdateBean;
import com.brileTra.together.mvp.base.BaseView;

public interface IMainView  extends BaseView{

    //获取用户信息接口
    void getUserInfo(LoginBeanV20 loginBeanV20);

    void onUpdateApp(UpdateBean updateBean);

    //是否有未进行的心动匹配
    void hasNotEndMatch(HasNotEndMatchBean hasNotEndMatchBean);

    /*获取同意加群信息*/
    void onAccepetGroupInvateInfo(AccepetGroupInvateBean bean);

}
