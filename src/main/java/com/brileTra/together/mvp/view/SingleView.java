/*
 * Three requests, singleDogs, RmCash and WithdrawToAlipay, are each paired with a success callback
 * taking a result bean and a failure callback taking a message string.
 */
package com.brileTra.together.mvp.view;

import com.brileTra.together.bean.HuntedSingleDogBean;
import com.brileTra.together.bean.RmCashBean;
import com.brileTra.together.bean.WithdrawToAlipayBean;
import com.brileTra.together.mvp.base.BaseView;

public interface SingleView extends BaseView {

    void onSingleDogsSuc(HuntedSingleDogBean huntedSingleDogBean);

    void onsingleDogsFail(String s);

    void onRmCashSuc(RmCashBean rmCashBean);

    void onRmCashFail(String msg);

    void onWithdrawToAlipaySuc(WithdrawToAlipayBean withdrawToAlipayBean);

    void onWithdrawToAlipayFail(String msg);
}
