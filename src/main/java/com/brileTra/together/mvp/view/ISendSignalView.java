/*
 * Callbacks for the signal sending screen covering signal sending, voice path checks, last match
 * voice, tip text, initial match data, example text, unfinished match state, app updates and the
 * special search running text. Signal sending, path checks, example text and running text each
 * pair a success callback with a string failure callback. The other operations have only a success
 * callback here.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.CheckPathBean;
import com.brileTra.together.bean.EgBean;
import com.brileTra.together.bean.HasNotEndMatchBean;
import com.brileTra.together.bean.LastMatchVoiceBean;
import com.brileTra.together.bean.MatchInitDataBean;
import com.brileTra.together.bean.SearchPersonTextTipBean;
import com.brileTra.together.bean.TextTipBean;
import com.brileTra.together.bean.UpdateBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BaseView;

import java.util.List;

public interface ISendSignalView extends BaseView {

    void onSendSignal(VerificationCodeBean verificationCodeBean);

    void onSendSignalFailed(String error);

    /**
     * Same checkPathSucc and checkPathFail signatures as CheckPathView declares, so one
     * implementation can satisfy both.
     */
    void checkPathSucc(CheckPathBean checkPathBean);

    void checkPathFail(String msg);

    void onGetLastMatchVoice(LastMatchVoiceBean lastMatchVoiceBean);

    void onGetVoiceText(List<TextTipBean.DataBean> textList);

    void onGetMatchInitData(MatchInitDataBean matchInitDataBean);

    /**
     * Takes an EgBean, whereas onGetEg in ISpecialDetailView takes a plain String.
     */
    void onGetEg(EgBean trim);

    void onGetEgError(String errorMsg);

    void hasNotEndMatch(HasNotEndMatchBean hasNotEndMatchBean);

    void onUpdateApp(UpdateBean updateBean);

    //获取专场搜索人页面运行字幕
    void getSearchPersonRunTextSucc(SearchPersonTextTipBean searchPersonTextTipBean);
    void getSearchPersonRunTextFail(String s);
}
