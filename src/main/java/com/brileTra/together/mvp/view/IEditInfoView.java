/*
 * Callbacks for fetched user info and updated user info, both as LoginBeanV20, plus an error
 * message string.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.mvp.base.BaseView;

public interface IEditInfoView extends BaseView {

    void getUserInfo(LoginBeanV20 loginBeanV20);

    void updateUserInfo(LoginBeanV20 loginBeanV20);

    void onError(String error);
}
