/*
 * Dagger factory for MyPagePresenter. create() returns the shared, stateless INSTANCE, while
 * get(), provideInstance() and newMyPagePresenter() each construct a new presenter.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class MyPagePresenter_Factory implements Factory<MyPagePresenter> {

    private static final MyPagePresenter_Factory INSTANCE = new MyPagePresenter_Factory();

    @Override
    public MyPagePresenter get() {
        return provideInstance();
    }

    public static MyPagePresenter provideInstance() {
        return new MyPagePresenter();
    }

    public static MyPagePresenter_Factory create() {
        return INSTANCE;
    }

    public static MyPagePresenter newMyPagePresenter() {
        return new MyPagePresenter();
    }
}
