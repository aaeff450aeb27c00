/*
 * Presenter for IHeartFeelMatchView with no methods of its own; Dagger builds it through its empty
 * @Inject constructor.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.IHeartFeelMatchView;

import javax.inject.Inject;

public class HeartFeelMatchPresenter extends BasePresenter<IHeartFeelMatchView> {
    @Inject
    public HeartFeelMatchPresenter() {
    }
}
