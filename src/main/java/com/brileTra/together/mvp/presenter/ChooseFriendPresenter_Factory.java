/*
 * Dagger factory for ChooseFriendPresenter. One shared factory object comes from create, and get,
 * provideInstance and newChooseFriendPresenter each return a new presenter built by its
 * constructor.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class ChooseFriendPresenter_Factory implements Factory<ChooseFriendPresenter> {
  private static final ChooseFriendPresenter_Factory INSTANCE =
      new ChooseFriendPresenter_Factory();

  @Override
  public ChooseFriendPresenter get() {
    return provideInstance();
  }

  public static ChooseFriendPresenter provideInstance() {
    return new ChooseFriendPresenter();
  }

  public static ChooseFriendPresenter_Factory create() {
    return INSTANCE;
  }

  public static ChooseFriendPresenter newChooseFriendPresenter() {
    return new ChooseFriendPresenter();
  }
}
