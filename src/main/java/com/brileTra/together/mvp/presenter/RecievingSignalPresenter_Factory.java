/*
 * Dagger factory for RecievingSignalPresenter. create() returns one shared INSTANCE that holds no
 * state. Each get(), provideInstance() or newRecievingSignalPresenter() call returns a new
 * presenter with its own mSubscription field.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class RecievingSignalPresenter_Factory implements Factory<RecievingSignalPresenter> {

    private static final RecievingSignalPresenter_Factory INSTANCE = new RecievingSignalPresenter_Factory();

    @Override
    public RecievingSignalPresenter get() {
        return provideInstance();
    }

    public static RecievingSignalPresenter provideInstance() {
        return new RecievingSignalPresenter();
    }

    public static RecievingSignalPresenter_Factory create() {
        return INSTANCE;
    }

    public static RecievingSignalPresenter newRecievingSignalPresenter() {
        return new RecievingSignalPresenter();
    }
}
