/*
 * One callback receiving the complaint submission result as a VerificationCodeBean.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BaseView;

public interface IMakeComplaintsView extends BaseView {

    //我要吐槽接口
    void makeComplaints(VerificationCodeBean verificationCodeBean);
}
