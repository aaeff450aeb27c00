/*
 * Dagger factory for HeartFeelAndLimiteSpecialPresenter. create() gives every caller the same
 * static INSTANCE, while get(), provideInstance() and newHeartFeelAndLimiteSpecialPresenter() each
 * call the no-argument constructor. The factory therefore holds no state and caches no presenter,
 * and each call produces a new one.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class HeartFeelAndLimiteSpecialPresenter_Factory implements Factory<HeartFeelAndLimiteSpecialPresenter> {
    private static final HeartFeelAndLimiteSpecialPresenter_Factory INSTANCE = new HeartFeelAndLimiteSpecialPresenter_Factory();

    @Override
    public HeartFeelAndLimiteSpecialPresenter get() {
        return provideInstance();
    }

    public static HeartFeelAndLimiteSpecialPresenter provideInstance() {
        return new HeartFeelAndLimiteSpecialPresenter();
    }

    public static HeartFeelAndLimiteSpecialPresenter_Factory create() {
        return INSTANCE;
    }

    public static HeartFeelAndLimiteSpecialPresenter newHeartFeelAndLimiteSpecialPresenter() {
        return new HeartFeelAndLimiteSpecialPresenter();
    }
}
