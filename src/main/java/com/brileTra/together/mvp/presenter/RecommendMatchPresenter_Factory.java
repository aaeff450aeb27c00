/*
 * Dagger factory for RecommendMatchPresenter. create() returns the single shared INSTANCE, which
 * holds no state. get(), provideInstance() and newRecommendMatchPresenter() each build a new
 * presenter, so every injection receives a separate instance.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class RecommendMatchPresenter_Factory implements Factory<RecommendMatchPresenter> {

    private static final RecommendMatchPresenter_Factory INSTANCE = new RecommendMatchPresenter_Factory();

    @Override
    public RecommendMatchPresenter get() {
        return provideInstance();
    }

    public static RecommendMatchPresenter provideInstance() {
        return new RecommendMatchPresenter();
    }

    public static RecommendMatchPresenter_Factory create() {
        return INSTANCE;
    }

    public static RecommendMatchPresenter newRecommendMatchPresenter() {
        return new RecommendMatchPresenter();
    }
}
