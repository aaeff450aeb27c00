/*
 * Dagger factory for FriendApplyManagerPresenter. The presenter needs no dependencies, so get,
 * provideInstance and newFriendApplyManagerPresenter each call its constructor and return a new
 * presenter.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class FriendApplyManagerPresenter_Factory implements Factory<FriendApplyManagerPresenter> {
  /**
   * The factory holds no state, so this single instance serves every create call.
   */
  private static final FriendApplyManagerPresenter_Factory INSTANCE =
      new FriendApplyManagerPresenter_Factory();

  @Override
  public FriendApplyManagerPresenter get() {
    return provideInstance();
  }

  public static FriendApplyManagerPresenter provideInstance() {
    return new FriendApplyManagerPresenter();
  }

  public static FriendApplyManagerPresenter_Factory create() {
    return INSTANCE;
  }

  public static FriendApplyManagerPresenter newFriendApplyManagerPresenter() {
    return new FriendApplyManagerPresenter();
  }
}
