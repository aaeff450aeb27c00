/*
 * Dagger factory for GroupTaskPresenter. One static factory is shared through create(), and get(),
 * provideInstance() and newGroupTaskPresenter() each return a newly constructed presenter.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class GroupTaskPresenter_Factory implements Factory<GroupTaskPresenter> {
    private static final GroupTaskPresenter_Factory INSTANCE = new GroupTaskPresenter_Factory();

    @Override
    public GroupTaskPresenter get() {
        return provideInstance();
    }

    public static GroupTaskPresenter provideInstance() {
        return new GroupTaskPresenter();
    }

    public static GroupTaskPresenter_Factory create() {
        return INSTANCE;
    }

    public static GroupTaskPresenter newGroupTaskPresenter() {
        return new GroupTaskPresenter();
    }
}
