/*
 * One callback through which the implementing view receives updated user data as a LoginBeanV20.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.mvp.base.BaseView;

public interface ICompleteInfoView extends BaseView {

    //更新用户信息接口
    void onUpdateUserInfos(LoginBeanV20 loginBeanV20);

}
