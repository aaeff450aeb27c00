/*
 * Loads the label list for a user token from the API service and hands it to the attached
 * ILabelChooseView through onGetLabels.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.bean.LabelBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.ILabelChooseView;
import com.brileTra.together.utils.ThreadUtils;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class LabelChoosePresenter extends BasePresenter<ILabelChooseView> {

    @Inject
    public LabelChoosePresenter() {}

    public void getLabels(String token) {
        ThreadUtils.execute(getAppComponent().getAPIService().getLabels(token))
                .subscribe(new Subscriber<LabelBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Nothing reaches onNext until items are requested, so up to
                        // Integer.MAX_VALUE are asked for on subscribe.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(LabelBean labelBean) {
                        if (!isViewAttached())
                            return;
                        // The list is forwarded only when all three conditions hold. For example,
                        // a successful response whose data holds zero labels produces no callback,
                        // the same as a failed response.
                        if (labelBean.isSuccess() && labelBean.getData() != null && labelBean.getData().size() > 0) {
                            getView().onGetLabels(labelBean.getData());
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
