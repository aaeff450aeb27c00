/*
 * Callbacks for a matched person. Agree and disagree results share AgreeOrDisagreeBean, but only
 * agreeing has an error callback. Voice reporting and its cancellation share one error callback.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.AgreeOrDisagreeBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BaseView;

public interface IMatchPersonView extends BaseView {

    void onAgree(AgreeOrDisagreeBean bean);

    void onDisagree(AgreeOrDisagreeBean bean);

    void onAgreeError(String error);

    //举报语音接口
    void onReportVoice(VerificationCodeBean verificationCodeBean);

    //取消举报语音接口
    void onCancleReportVoice(VerificationCodeBean verificationCodeBean);

    void onReportVoiceError(String errorMsg);


}
