/*
 * Presenter typed to IMyFriendView that adds no requests or state beyond BasePresenter; it only
 * provides an @Inject constructor for Dagger.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.IMyFriendView;

import javax.inject.Inject;

public class MyFriendPresenter extends BasePresenter<IMyFriendView> {
    @Inject
    public MyFriendPresenter() {
    }
}
