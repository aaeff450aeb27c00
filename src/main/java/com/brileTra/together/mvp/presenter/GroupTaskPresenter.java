/*
 * Presenter for IGroupTaskView with no methods of its own; the empty @Inject constructor lets
 * Dagger create it.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.IGroupTaskView;

import javax.inject.Inject;

public class GroupTaskPresenter extends BasePresenter<IGroupTaskView> {
    @Inject
    public GroupTaskPresenter() {

    }

}
