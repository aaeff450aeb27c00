/*
 * Callbacks for last match voice, tip texts, signal sending and example text. These overlap
 * ISendSignalView, except that onGetEg here receives a plain String.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.LastMatchVoiceBean;
import com.brileTra.together.bean.TextTipBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BaseView;

import java.util.List;

/***
 *
 * 专场选人界面Mvp
 */
public interface ISpecialDetailView extends BaseView{

    void onGetLastMatchVoice(LastMatchVoiceBean lastMatchVoiceBean);

    void onGetVoiceText(List<TextTipBean.DataBean> textList);

    void onSendSignal(VerificationCodeBean verificationCodeBean);

    void onGetEg(String trim);
}
