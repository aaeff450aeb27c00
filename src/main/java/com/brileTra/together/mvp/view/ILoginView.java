/*
 * Callbacks for the login screen covering the verification code request, the login result and the
 * splash image fetch. Failures of the code request and of the splash fetch are reported as message
 * strings.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.NetSplashScreen;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BaseView;

public interface ILoginView extends BaseView {

    /**
     * 获取验证码
     */
    void onGetVerificationCode(VerificationCodeBean response);

    void onGetVerificationCodeFail(String error);

    /**
     * 登录
     */
    void onLogin(LoginBeanV20 loginBean);

    //获取开机载页接口
    void onGetSplashPicSuc(NetSplashScreen netSplashScreen);

    void onGetSplashPicFail(String msg);

}
