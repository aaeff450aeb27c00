/*
 * Dagger factory for GroupTaskCommonPresenter. create() always returns the static INSTANCE, while
 * get() goes through provideInstance(), which like newGroupTaskCommonPresenter() constructs a new
 * presenter on each call.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class GroupTaskCommonPresenter_Factory implements Factory<GroupTaskCommonPresenter> {
    private static final GroupTaskCommonPresenter_Factory INSTANCE = new GroupTaskCommonPresenter_Factory();

    @Override
    public GroupTaskCommonPresenter get() {
        return provideInstance();
    }

    public static GroupTaskCommonPresenter provideInstance() {
        return new GroupTaskCommonPresenter();
    }

    public static GroupTaskCommonPresenter_Factory create() {
        return INSTANCE;
    }

    public static GroupTaskCommonPresenter newGroupTaskCommonPresenter() {
        return new GroupTaskCommonPresenter();
    }
}
