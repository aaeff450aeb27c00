/*
 * Dagger factory for BasePresenter. create returns one shared instance cast to the caller's view
 * type, which works because the type parameter is erased at run time. get, provideInstance and
 * newBasePresenter each build a new presenter.
 */
package com.brileTra.together.mvp.base;

import dagger.internal.Factory;

public final class BasePresenter_Factory<V extends BaseView> implements Factory<BasePresenter<V>> {
  private static final BasePresenter_Factory INSTANCE =
      new BasePresenter_Factory<>();

  @SuppressWarnings("unchecked")
  @Override
  public BasePresenter<V> get() {
    return (BasePresenter<V>) provideInstance();
  }

  public static <V extends BaseView> BasePresenter<V> provideInstance() {
    return new BasePresenter<V>();
  }

  @SuppressWarnings("unchecked")
  public static <V extends BaseView> BasePresenter_Factory<V> create() {
    return (BasePresenter_Factory<V>) INSTANCE;
  }

  public static <V extends BaseView> BasePresenter<V> newBasePresenter() {
    return new BasePresenter<V>();
  }
}
