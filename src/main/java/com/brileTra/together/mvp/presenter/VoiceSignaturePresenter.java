/*
 * Updates the privacy setting of a voice signature and reports success or failure to
 * VoiceSignatureView.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.bean.UpdateVoicePrivateBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.VoiceSignatureView;
import com.brileTra.together.utils.HttpExceptionUtils;
import com.brileTra.together.utils.ThreadUtils;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class VoiceSignaturePresenter extends BasePresenter<VoiceSignatureView> {

    @Inject
    public VoiceSignaturePresenter(){}

    /**
     * voice, status and token go straight to updateVoicePrivacy, and what each status value means
     * is decided by the server. The bean is forwarded without a success check, and errors reach
     * the view as the text from FilterHttpException; both happen only while the view is attached.
     */
    public void setVoicePrivacy(String voice, int status, String token){
        ThreadUtils.execute(getAppComponent().getAPIService().updateVoicePrivacy(voice, status, token))
                .subscribe(new Subscriber<UpdateVoicePrivateBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Demand must be signalled here or onNext and onError's counterpart
                        // results never reach the view.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(UpdateVoicePrivateBean updateVoicePrivateBean) {
                        if (isViewAttached()) {
                            getView().onUpdateVoicePrivateSuc(updateVoicePrivateBean);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (isViewAttached()) {
                            getView().onUpdateVoicePrivateFail(HttpExceptionUtils.FilterHttpException(t));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
