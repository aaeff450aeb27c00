/*
 * Presenter for IGroupChatItemView with no methods of its own; Dagger builds it through the empty
 * @Inject constructor.
 */
package com.brileTra.together.mvp.presenter;

import com.brileTra.together.mvp.base.BasePresenter;
import com.brileTra.together.mvp.view.IGroupChatItemView;

import javax.inject.Inject;

public class GroupChatItemPresenter extends BasePresenter<IGroupChatItemView> {
    @Inject
    public GroupChatItemPresenter() {
    }

}
