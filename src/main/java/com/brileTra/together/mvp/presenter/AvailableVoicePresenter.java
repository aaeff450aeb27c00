/*
 * Downloads a voice file by name, writes the response body under Constants.PATH_SDCARD through
 * FileUtils.saveFile, and tells the AvailableVoiceView where the file lives and whether saving
 * worked.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.AvailableVoiceView;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.FileUtils;
import com.brileTra.together.utils.ThreadUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.io.File;

import okhttp3.ResponseBody;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class AvailableVoicePresenter extends BasePresenter<AvailableVoiceView> {
    public void getVoiceFile(String filename) {
        Flowable<ResponseBody> flowable = getAppComponent().getAPIService().getAvailableVoice(filename); //这个就是网络请求

        // The map step turns the downloaded ResponseBody into the Boolean returned by
        // FileUtils.saveFile, so the subscriber sees only whether the write succeeded.
        ThreadUtils.execute(flowable).map(new Function<ResponseBody, Boolean>() {
            @Override
            public Boolean apply(@io.reactivex.annotations.NonNull final ResponseBody responseBody) throws Exception {
                return FileUtils.saveFile(responseBody, Constants.PATH_SDCARD);
            }
        }).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(Integer.MAX_VALUE);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // Both callbacks report PATH_SDCARD plus ResourceData.wav, whatever filename was
                // requested, and the view is called without an isViewAttached check.
                getView().getAvailableVoice(Constants.PATH_SDCARD + File.separator + "ResourceData.wav", aBoolean);
            }

            @Override
            public void onError(Throwable t) {
                // An exception from the request or from the save is reported as the same path with
                // false.
                getView().getAvailableVoice(Constants.PATH_SDCARD + File.separator + "ResourceData.wav", false);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
