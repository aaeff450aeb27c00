/*
 * Loads data for a campaign detail screen (the last matched voice, example content and voice text
 * tips) and sends a voice signal, handing each result to ISpecialDetailView. Each method wraps its
 * API call in ThreadUtils.execute and subscribes a Subscriber that signals demand up front. Its
 * onNext returns early when the view is detached, then calls the view only if the response's
 * isSuccess() is true and its data is present. Failed requests and unsuccessful responses are
 * dropped: every onError body is empty and no failure callback is invoked, so in those cases the
 * view hears nothing.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.bean.EgBean;
import com.brileTra.together.bean.LastMatchVoiceBean;
import com.brileTra.together.bean.TextTipBean;
import com.brileTra.together.bean.VerificationCodeBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.ISpecialDetailView;
import com.brileTra.together.utils.ThreadUtils;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class SpecialDetailPresenter extends BasePresenter<ISpecialDetailView> {

    @Inject
    public SpecialDetailPresenter() {
    }

    /**
     * Forwards the whole LastMatchVoiceBean rather than only its data, and only when isSuccess()
     * is true and getData() is non-null.
     */
    public void getLastMatchVoice(int campaignId, String token){
        ThreadUtils.execute(getAppComponent().getAPIService().getLastMatchVoice(campaignId, token))
                .subscribe(new Subscriber<LastMatchVoiceBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(LastMatchVoiceBean lastMatchVoiceBean) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (lastMatchVoiceBean.isSuccess()) {
                            if (lastMatchVoiceBean.getData() != null) {
                                getView().onGetLastMatchVoice(lastMatchVoiceBean);
                            }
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
     * Asks for count items of the given type but hands the view only the first element. For
     * example, count 3 returning three entries still calls onGetEg once with index 0, and a null
     * or empty list produces no callback.
     */
    public void getEg(String type, int count){
        ThreadUtils.execute(getAppComponent().getAPIService().getEg(type, count))
                .subscribe(new Subscriber<EgBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(EgBean egBean) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (egBean.isSuccess()) {
                            // Both the null check and the size check are needed before get(0); an
                            // empty list would otherwise throw IndexOutOfBoundsException inside
                            // onNext.
                            if (egBean.getData() != null && egBean.getData().size() > 0) {
                                getView().onGetEg(egBean.getData().get(0));
                            }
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
     * Unlike getEg, passes the whole data list to onGetVoiceText, and only when the list holds at
     * least one entry.
     */
    public void getVoiceText(int campaignId, String token){
        ThreadUtils.execute(getAppComponent().getAPIService().voiceText(campaignId, token))
                .subscribe(new Subscriber<TextTipBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(TextTipBean textTipBean) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (textTipBean.isSuccess()) {
                            if (textTipBean.getData() != null && textTipBean.getData().size() > 0) {
                                getView().onGetVoiceText(textTipBean.getData());
                            }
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
     * Passes all eight values straight through to sendVoice. onSendSignal fires only for a
     * non-null bean whose isSuccess() is true, so a rejected request and a network error both
     * leave the view without any callback.
     */
    public void sendSignal(int raiderId, String raidPortariat, String sound, String textTran, int matchMode, int matchType, String token, int cityCode){
        ThreadUtils.execute(getAppComponent().getAPIService().sendVoice(raiderId, raidPortariat, sound, textTran, matchMode, matchType, token, cityCode))
                .subscribe(new Subscriber<VerificationCodeBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(VerificationCodeBean verificationCodeBean) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (verificationCodeBean !=null && verificationCodeBean.isSuccess()) {
                            getView().onSendSignal(verificationCodeBean);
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
