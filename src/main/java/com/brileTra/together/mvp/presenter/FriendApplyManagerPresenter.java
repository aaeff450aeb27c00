/*
 * Presenter for IFriendApplyManagerView that makes no requests of its own; Dagger builds it
 * through the empty injectable constructor.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.IFriendApplyManagerView;

import javax.inject.Inject;

public class FriendApplyManagerPresenter extends BasePresenter<IFriendApplyManagerView> {
    @Inject
    public FriendApplyManagerPresenter() {
    }
}
