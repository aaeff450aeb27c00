/*
 * Presenter for IFriendVerificationView with no requests of its own; its empty @Inject constructor
 * lets Dagger build it.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.IFriendVerificationView;

import javax.inject.Inject;

public class FriendVerificationPresenter extends BasePresenter<IFriendVerificationView> {
    @Inject
    public FriendVerificationPresenter() {
    }

}
