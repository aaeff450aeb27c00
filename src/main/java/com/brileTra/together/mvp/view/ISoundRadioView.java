/*
 * Callbacks for the sound radio screen: liking a voice, which has its own error callback, the
 * radio list, the listenOneVoice result, and fetching and updating user info, both delivered as
 * LoginBeanV20.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.bean.SoundRadioListBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BaseView;

public interface ISoundRadioView extends BaseView {

    void soundLike(VerificationCodeBean verificationCodeBean);

    void soundLikeError(String msg);

    void soundRadioList(SoundRadioListBean soundRadioListBean);

    void listenOneVoice(VerificationCodeBean verificationCodeBean);

    //获取用户信息接口
    void getUserInfo(LoginBeanV20 loginBeanV20);

    //更新用户信息接口
    void updateUserInfo(LoginBeanV20 loginBeanV20);
}
