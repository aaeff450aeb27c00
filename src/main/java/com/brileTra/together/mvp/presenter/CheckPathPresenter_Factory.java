/*
 * Dagger factory for CheckPathPresenter. create returns one shared factory, and get,
 * provideInstance and newCheckPathPresenter each construct a new presenter.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class CheckPathPresenter_Factory implements Factory<CheckPathPresenter> {
  private static final CheckPathPresenter_Factory INSTANCE =
      new CheckPathPresenter_Factory();

  @Override
  public CheckPathPresenter get() {
    return provideInstance();
  }

  public static CheckPathPresenter provideInstance() {
    return new CheckPathPresenter();
  }

  public static CheckPathPresenter_Factory create() {
    return INSTANCE;
  }

  public static CheckPathPresenter newCheckPathPresenter() {
    return new CheckPathPresenter();
  }
}
