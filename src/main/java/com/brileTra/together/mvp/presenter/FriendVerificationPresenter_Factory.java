/*
 * Dagger factory for FriendVerificationPresenter. create() hands out one static shared factory,
 * while get(), provideInstance() and newFriendVerificationPresenter() each call the no-argument
 * constructor, so every call yields a new presenter.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class FriendVerificationPresenter_Factory implements Factory<FriendVerificationPresenter> {
    private static final FriendVerificationPresenter_Factory INSTANCE = new FriendVerificationPresenter_Factory();

    @Override
    public FriendVerificationPresenter get() {
        return provideInstance();
    }

    public static FriendVerificationPresenter provideInstance() {
        return new FriendVerificationPresenter();
    }

    public static FriendVerificationPresenter_Factory create() {
        return INSTANCE;
    }

    public static FriendVerificationPresenter newFriendVerificationPresenter() {
        return new FriendVerificationPresenter();
    }
}
