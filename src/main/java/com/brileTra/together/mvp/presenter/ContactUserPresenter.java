/*
 * Presenter for IContactView that makes no requests of its own; Dagger creates it through the
 * empty injectable constructor.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.IContactView;

import javax.inject.Inject;

public class ContactUserPresenter extends BasePresenter<IContactView> {
    @Inject
    public ContactUserPresenter() {
    }
}
