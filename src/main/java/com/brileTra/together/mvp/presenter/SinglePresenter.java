/*
 * Backs the SingleView screen with three requests: the hunted list, the cash balance for userId,
 * and a withdrawal to an Alipay account. Each method wraps one API call in ThreadUtils.execute,
 * requests all items, and passes the bean or the filtered error to a matching success or fail
 * callback, but only while a view is attached. Every reply reaches the success callback without a
 * success check, so the view must read the bean's status. There is no shared state, so the calls
 * can run in any order.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.bean.HuntedSingleDogBean;
import com.brileTra.together.bean.RmCashBean;
import com.brileTra.together.bean.WithdrawToAlipayBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.SingleView;
import com.brileTra.together.utils.HttpExceptionUtils;
import com.brileTra.together.utils.ThreadUtils;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class SinglePresenter extends BasePresenter<SingleView> {

    @Inject
    public SinglePresenter() {
    }

    /**
     * Loads the list for the token; success goes to onSingleDogsSuc, and an error goes to
     * onsingleDogsFail after HttpExceptionUtils.FilterHttpException.
     */
    public void getSingleDogs(String token){
        ThreadUtils.execute(
                getAppComponent().getAPIService().singleDogs(token)
        ).subscribe(new Subscriber<HuntedSingleDogBean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(HuntedSingleDogBean bean) {
                if(isViewAttached()){
                    getView().onSingleDogsSuc(bean);
                }
            }

            @Override
            public void onError(Throwable t) {
                if(isViewAttached()){
                    getView().onsingleDogsFail(HttpExceptionUtils.FilterHttpException(t));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Fetches the cash balance for userId and passes it to onRmCashSuc or onRmCashFail.
     */
    public void getRmCash(String token,int userId){
        ThreadUtils.execute(
                getAppComponent().getAPIService().rmcash(token,userId)
        ).subscribe(new Subscriber<RmCashBean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(RmCashBean bean) {
                if(isViewAttached()){
                    getView().onRmCashSuc(bean);
                }
            }

            @Override
            public void onError(Throwable t) {
                if(isViewAttached()){
                    getView().onRmCashFail(HttpExceptionUtils.FilterHttpException(t));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends token, amount, alipayAccount and rmcBalance to the withdraw call in that order; this
     * presenter checks none of them, for example that the amount is within the balance.
     */
    public void withdrawToAlipay(String token,int amount,String alipayAccount,int rmcBalance){
        ThreadUtils.execute(
                getAppComponent().getAPIService().withdraw(token,amount,alipayAccount,rmcBalance)
        ).subscribe(new Subscriber<WithdrawToAlipayBean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(WithdrawToAlipayBean bean) {
                if(isViewAttached()){
                    getView().onWithdrawToAlipaySuc(bean);
                }
            }

            @Override
            public void onError(Throwable t) {
                if(isViewAttached()){
                    getView().onWithdrawToAlipayFail(HttpExceptionUtils.FilterHttpException(t));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
