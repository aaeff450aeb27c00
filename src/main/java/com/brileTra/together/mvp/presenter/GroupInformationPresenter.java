/*
 * Sends token, accId and tid to the API's saveQuitGroupRecoder call, and in hasNotEndMatch fetches
 * group information typed as a list of NearGroupItemHeaderBean. Each call wraps one API request in
 * ThreadUtils.execute and subscribes a Subscriber that requests Integer.MAX_VALUE items. Neither
 * subscriber calls GroupInformationView. saveQuitGroupRecoder logs each response, and both methods
 * ignore errors and completion.
 */
package com.brileTra.together.mvp.presenter;

import android.util.Log;

import com.brileTra.together.bean.NearGroupItemHeaderBean;
import com.brileTra.together.bean.SaveEnterGroupRecoderBean;
import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.GroupInformationView;
import com.brileTra.together.utils.ThreadUtils;

import java.util.ArrayList;

import javax.inject.Inject;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class GroupInformationPresenter extends BasePresenter<GroupInformationView> {
    @Inject
    public GroupInformationPresenter() {
    }

    public void saveQuitGroupRecoder(String token, String accId, String tid) {
        // The three strings are forwarded unchanged, and the response type is
        // SaveEnterGroupRecoderBean.
        ThreadUtils.execute(getAppComponent().getAPIService().saveQuitGroupRecoder(token, accId, tid))
                .subscribe(new Subscriber<SaveEnterGroupRecoderBean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(SaveEnterGroupRecoderBean loginBean) {
                        // Logging runs before the attachment check and does not depend on it, so
                        // every response is logged even after the view detaches.
                        Log.d("UpdateDeviceInfoBean", loginBean.toString());
                        if (isViewAttached()) {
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


    public void hasNotEndMatch(int userId, String token) {
        ThreadUtils.execute(getAppComponent().getAPIService().getGroupInformation(""))
                .subscribe(new Subscriber<ArrayList<NearGroupItemHeaderBean>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(ArrayList<NearGroupItemHeaderBean> datas) {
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
