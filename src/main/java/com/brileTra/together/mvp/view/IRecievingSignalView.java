/*
 * Callbacks for the signal receiving screen cover sending, matching, quitting and marquee text
 * results. onMatchUser passes a Reactive Streams Subscription along with the matched user, so the
 * implementing view holds a handle that can request from or cancel that stream.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.MatchUser;
import com.brileTra.together.bean.TextTipBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BaseView;

import java.util.List;

import org.reactivestreams.Subscription;

public interface IRecievingSignalView  extends BaseView{

    void onSendSignal(VerificationCodeBean verificationCodeBean);

    void onMatchUser(MatchUser matchUser, Subscription subscription);

    void onQuitMatch(VerificationCodeBean verificationCodeBean);

    void onMatchUserFail(String msg);

    void onError(String error);

    void onQuitError(String error);

    /*获取跑马灯文字信息*/
    void onGetRunText(List<TextTipBean.DataBean> voice);
}
