/*
 * Splash image result callbacks whose signatures match the splash pair in ILoginView.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.NetSplashScreen;
import com.brileTra.together.mvp.base.BaseView;

public interface ISplashView extends BaseView {

    //获取开机载页接口
    void onGetSplashPicSuc(NetSplashScreen netSplashScreen);

    void onGetSplashPicFail(String msg);

}
