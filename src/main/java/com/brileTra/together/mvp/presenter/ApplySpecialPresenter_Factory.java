/*
 * Dagger factory for ApplySpecialPresenter. create returns one shared factory object, while get,
 * provideInstance and newApplySpecialPresenter each return a freshly constructed presenter, since
 * it needs no dependencies.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class ApplySpecialPresenter_Factory implements Factory<ApplySpecialPresenter> {
  private static final ApplySpecialPresenter_Factory INSTANCE =
      new ApplySpecialPresenter_Factory();

  @Override
  public ApplySpecialPresenter get() {
    return provideInstance();
  }

  public static ApplySpecialPresenter provideInstance() {
    return new ApplySpecialPresenter();
  }

  public static ApplySpecialPresenter_Factory create() {
    return INSTANCE;
  }

  public static ApplySpecialPresenter newApplySpecialPresenter() {
    return new ApplySpecialPresenter();
  }
}
