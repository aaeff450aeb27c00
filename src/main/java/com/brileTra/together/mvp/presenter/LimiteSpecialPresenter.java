/*
 * Backs ILimiteSpecialView with four API calls, each keyed by a user token: loading a special
 * list, signing up for a campaign, sending shareCampaign, and checking a numeric password for a
 * campaign. Each call subscribes to the publisher returned by ThreadUtils.execute with its own
 * anonymous Subscriber, which requests items as soon as it subscribes. The list, sign-up and
 * password calls pass a result to the view only while it is attached and the response reports
 * success. The shareCampaign call sends its request without passing anything to the view.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.bean.ApplySpecialBean;
import com.brileTra.together.bean.LimiteSpecialsBean;
import com.brileTra.together.bean.SpecialListBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.ILimiteSpecialView;
import com.brileTra.together.utils.ThreadUtils;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class LimiteSpecialPresenter extends BasePresenter<ILimiteSpecialView> {


    @Inject
    public LimiteSpecialPresenter() {
    }


    /**
     * 查询专题列表
     * @param id
     * @param token
     */
    public void getSpecialList(int id,String token) {
        // The id and token go to getSpecialList in that order. The list reaches ongetSpecialList
        // only for a non-null, successful response whose data is non-null.
        ThreadUtils.execute(getAppComponent().getAPIService().getSpecialList(id,token))
                .subscribe(new Subscriber<SpecialListBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Requesting up front matters here: without a request, the publisher would
                        // never deliver to onNext.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(SpecialListBean specialListBean) {
                        if (!isViewAttached())
                            return;
                        // The null check comes before isSuccess and getData, so neither is called
                        // on a null bean.
                        if (specialListBean  == null)
                            return;

                        if (!specialListBean.isSuccess())
                            return;
                        if (specialListBean.getData() == null){
                            return;
                        }else {
                            getView().ongetSpecialList(specialListBean.getData());
                        }

                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * 报名
     * @param id
     * @param campaignId
     * @param token
     */
    public void subscribeSpecial(int id, int campaignId,String token) {
        // The user id, campaign id and token are passed to subscribeSpecial in this order.
        ThreadUtils.execute(getAppComponent().getAPIService().subscribeSpecial(id,campaignId,token))
                .subscribe(new Subscriber<ApplySpecialBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(ApplySpecialBean applySpecialBean) {
                        if (!isViewAttached())
                            return;
                        // A response that does not report success produces no callback. On success
                        // the whole ApplySpecialBean goes to onSubscribeSpecial, so the view reads
                        // any further fields from it.
                        if (!applySpecialBean.isSuccess()){
                        }else {
                            getView().onSubscribeSpecial(applySpecialBean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * @param id
     * @param campaignId
     * @param token
     */
    public void shareCampaign(int id, int campaignId,String token) {
        // Takes the same id, campaignId and token arguments as subscribeSpecial but calls
        // shareCampaign on the API service. No view callback follows.
        ThreadUtils.execute(getAppComponent().getAPIService().shareCampaign(id,campaignId,token))
                .subscribe(new Subscriber<VerificationCodeBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(VerificationCodeBean verificationCodeBean) {

                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * The password is sent as an int, so a value with leading zeros such as 0123 reaches the
     * service as 123.
     */
    public void volidatePassword(int password, int campaignId,String token) {
        ThreadUtils.execute(getAppComponent().getAPIService().volidatePassword(password,campaignId,token))
                .subscribe(new Subscriber<LimiteSpecialsBean>() {

                    @Override
                    public void onSubscribe(Subscription s) {
                        // Without this request, onNext would never receive the LimiteSpecialsBean.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(LimiteSpecialsBean verificationCodeBean) {
                        if (!isViewAttached())
                            return;

                        // Only a successful LimiteSpecialsBean reaches the view's
                        // volidatePassword. A response that does not report success produces no
                        // callback.
                        if (!verificationCodeBean.isSuccess()){
                        }else {
                            getView().volidatePassword(verificationCodeBean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

}
