/*
 * Dagger factory for HeartFeelMatchPresenter. create() returns one shared static factory, and
 * get(), provideInstance() and newHeartFeelMatchPresenter() each construct a fresh presenter per
 * call.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class HeartFeelMatchPresenter_Factory implements Factory<HeartFeelMatchPresenter> {
    private static final HeartFeelMatchPresenter_Factory INSTANCE = new HeartFeelMatchPresenter_Factory();

    @Override
    public HeartFeelMatchPresenter get() {
        return provideInstance();
    }

    public static HeartFeelMatchPresenter provideInstance() {
        return new HeartFeelMatchPresenter();
    }

    public static HeartFeelMatchPresenter_Factory create() {
        return INSTANCE;
    }

    public static HeartFeelMatchPresenter newHeartFeelMatchPresenter() {
        return new HeartFeelMatchPresenter();
    }
}
