/*
 * Dagger factory for HeartFeelPresenter. The presenter has no dependencies, so get,
 * provideInstance and newHeartFeelPresenter each build a new instance on every call, while create
 * returns the one shared factory held in INSTANCE.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class HeartFeelPresenter_Factory implements Factory<HeartFeelPresenter> {
  private static final HeartFeelPresenter_Factory INSTANCE = new HeartFeelPresenter_Factory();

  @Override
  public HeartFeelPresenter get() {
    return provideInstance();
  }

  public static HeartFeelPresenter provideInstance() {
    return new HeartFeelPresenter();
  }

  public static HeartFeelPresenter_Factory create() {
    return INSTANCE;
  }

  public static HeartFeelPresenter newHeartFeelPresenter() {
    return new HeartFeelPresenter();
  }
}
