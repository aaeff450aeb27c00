package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

/**
 * Supplies SinglePresenter instances. create() returns the one shared INSTANCE factory, while get,
 * provideInstance and newSinglePresenter each build a new presenter.
 */
public final class SinglePresenter_Factory implements Factory<SinglePresenter> {
  private static final SinglePresenter_Factory INSTANCE = new SinglePresenter_Factory();

  @Override
  public SinglePresenter get() {
    return provideInstance();
  }

  public static SinglePresenter provideInstance() {
    return new SinglePresenter();
  }

  public static SinglePresenter_Factory create() {
    return INSTANCE;
  }

  public static SinglePresenter newSinglePresenter() {
    return new SinglePresenter();
  }
}
