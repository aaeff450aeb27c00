/*
 * Dagger factory for SpecialDetailPresenter; create() hands out the single static INSTANCE, and
 * get(), provideInstance() and newSpecialDetailPresenter() each construct a new presenter with the
 * no-argument constructor.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class SpecialDetailPresenter_Factory implements Factory<SpecialDetailPresenter> {
    private static final SpecialDetailPresenter_Factory INSTANCE = new SpecialDetailPresenter_Factory();

    @Override
    public SpecialDetailPresenter get() {
        return provideInstance();
    }

    public static SpecialDetailPresenter provideInstance() {
        return new SpecialDetailPresenter();
    }

    public static SpecialDetailPresenter_Factory create() {
        return INSTANCE;
    }

    public static SpecialDetailPresenter newSpecialDetailPresenter() {
        return new SpecialDetailPresenter();
    }
}
