/*
 * Dagger factory for AccepetGroupInvatePresenter. The presenter needs no dependencies, so get,
 * provideInstance and newAccepetGroupInvatePresenter each call its constructor and return a new
 * presenter.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class AccepetGroupInvatePresenter_Factory implements Factory<AccepetGroupInvatePresenter> {
  /**
   * The factory holds no state, so one instance is shared by every create call.
   */
  private static final AccepetGroupInvatePresenter_Factory INSTANCE =
      new AccepetGroupInvatePresenter_Factory();

  @Override
  public AccepetGroupInvatePresenter get() {
    return provideInstance();
  }

  public static AccepetGroupInvatePresenter provideInstance() {
    return new AccepetGroupInvatePresenter();
  }

  public static AccepetGroupInvatePresenter_Factory create() {
    return INSTANCE;
  }

  public static AccepetGroupInvatePresenter newAccepetGroupInvatePresenter() {
    return new AccepetGroupInvatePresenter();
  }
}
