/*
 * Dagger factory for MatchPersonPresenter. create() returns one shared, stateless INSTANCE. get(),
 * provideInstance() and newMatchPersonPresenter() each build a new presenter through its
 * no-argument constructor, so no presenter is cached here.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class MatchPersonPresenter_Factory implements Factory<MatchPersonPresenter> {

    private static final MatchPersonPresenter_Factory INSTANCE = new MatchPersonPresenter_Factory();

    @Override
    public MatchPersonPresenter get() {
        return provideInstance();
    }

    public static MatchPersonPresenter provideInstance() {
        return new MatchPersonPresenter();
    }

    public static MatchPersonPresenter_Factory create() {
        return INSTANCE;
    }

    public static MatchPersonPresenter newMatchPersonPresenter() {
        return new MatchPersonPresenter();
    }
}
