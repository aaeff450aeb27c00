/*
 * Dagger factory for GroupInformationPresenter. create() returns one shared static factory,
 * whereas get(), provideInstance() and newGroupInformationPresenter() each call the constructor,
 * so every call yields a separate presenter.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class GroupInformationPresenter_Factory implements Factory<GroupInformationPresenter> {
    private static final GroupInformationPresenter_Factory INSTANCE = new GroupInformationPresenter_Factory();

    @Override
    public GroupInformationPresenter get() {
        return provideInstance();
    }

    public static GroupInformationPresenter provideInstance() {
        return new GroupInformationPresenter();
    }

    public static GroupInformationPresenter_Factory create() {
        return INSTANCE;
    }

    public static GroupInformationPresenter newGroupInformationPresenter() {
        return new GroupInformationPresenter();
    }
}
