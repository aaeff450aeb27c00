/*
 * Greeting callbacks: a query ends in either a failure message or a list of GreetBean data
 * entries, while agree and delete results arrive in their own beans.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.AgreeGreetBean;
import com.brileTra.together.bean.GreetBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BaseView;

import java.util.List;

public interface IGreetView extends BaseView {

    void queryGreetFail(String errorMessage);

    void queryGreetSucc(List<GreetBean.DataBean> list);

    void agreeGreet(AgreeGreetBean.DataBean dataBean);

    void deleteGreet(VerificationCodeBean verificationCodeBean);

}
