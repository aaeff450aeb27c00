/*
 * Dagger factory for GroupChatItemPresenter. create() always returns the same static factory
 * object, while get() delegates to provideInstance(), which like newGroupChatItemPresenter()
 * builds a new presenter on each call.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class GroupChatItemPresenter_Factory implements Factory<GroupChatItemPresenter> {
    private static final GroupChatItemPresenter_Factory INSTANCE = new GroupChatItemPresenter_Factory();

    @Override
    public GroupChatItemPresenter get() {
        return provideInstance();
    }

    public static GroupChatItemPresenter provideInstance() {
        return new GroupChatItemPresenter();
    }

    public static GroupChatItemPresenter_Factory create() {
        return INSTANCE;
    }

    public static GroupChatItemPresenter newGroupChatItemPresenter() {
        return new GroupChatItemPresenter();
    }
}
