/*
 * Presenter for an IAboutTogetherView that makes no requests of its own; Dagger builds it through
 * the empty injectable constructor.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.IAboutTogetherView;

import javax.inject.Inject;

public class AboutTogetherPresenter extends BasePresenter<IAboutTogetherView> {

    @Inject
    public AboutTogetherPresenter() {
    }
}
