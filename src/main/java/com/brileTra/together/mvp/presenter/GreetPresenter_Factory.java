/*
 * Dagger factory for GreetPresenter. The static INSTANCE from create() is shared, but get(),
 * provideInstance() and newGreetPresenter() each construct a fresh presenter on every call.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class GreetPresenter_Factory implements Factory<GreetPresenter> {
    private static final GreetPresenter_Factory INSTANCE = new GreetPresenter_Factory();

    @Override
    public GreetPresenter get() {
        return provideInstance();
    }

    public static GreetPresenter provideInstance() {
        return new GreetPresenter();
    }

    public static GreetPresenter_Factory create() {
        return INSTANCE;
    }

    public static GreetPresenter newGreetPresenter() {
        return new GreetPresenter();
    }
}
