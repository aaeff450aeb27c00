/*
 * Dagger factory for MyFriendPresenter. The shared INSTANCE from create() holds no state. Its
 * get() method and the static helpers each return a new presenter built by the empty constructor.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class MyFriendPresenter_Factory implements Factory<MyFriendPresenter> {

    private static final MyFriendPresenter_Factory INSTANCE = new MyFriendPresenter_Factory();

    @Override
    public MyFriendPresenter get() {
        return provideInstance();
    }

    public static MyFriendPresenter provideInstance() {
        return new MyFriendPresenter();
    }

    public static MyFriendPresenter_Factory create() {
        return INSTANCE;
    }

    public static MyFriendPresenter newMyFriendPresenter() {
        return new MyFriendPresenter();
    }
}
