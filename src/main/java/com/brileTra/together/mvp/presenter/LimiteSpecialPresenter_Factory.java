/*
 * Dagger factory for LimiteSpecialPresenter. get delegates to provideInstance, which, like
 * newLimiteSpecialPresenter, constructs a new presenter each time. create hands back the same
 * stateless INSTANCE to every caller.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class LimiteSpecialPresenter_Factory implements Factory<LimiteSpecialPresenter> {
  private static final LimiteSpecialPresenter_Factory INSTANCE =
      new LimiteSpecialPresenter_Factory();

  @Override
  public LimiteSpecialPresenter get() {
    return provideInstance();
  }

  public static LimiteSpecialPresenter provideInstance() {
    return new LimiteSpecialPresenter();
  }

  public static LimiteSpecialPresenter_Factory create() {
    return INSTANCE;
  }

  public static LimiteSpecialPresenter newLimiteSpecialPresenter() {
    return new LimiteSpecialPresenter();
  }
}
