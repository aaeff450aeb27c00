/*
 * Dagger factory for AboutTogetherPresenter. The presenter has no dependencies, so get,
 * provideInstance and newAboutTogetherPresenter each just call its constructor and return a new
 * object on every call.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class AboutTogetherPresenter_Factory implements Factory<AboutTogetherPresenter> {
  private static final AboutTogetherPresenter_Factory INSTANCE =
      new AboutTogetherPresenter_Factory();

  @Override
  public AboutTogetherPresenter get() {
    return provideInstance();
  }

  public static AboutTogetherPresenter provideInstance() {
    return new AboutTogetherPresenter();
  }

  public static AboutTogetherPresenter_Factory create() {
    return INSTANCE;
  }

  public static AboutTogetherPresenter newAboutTogetherPresenter() {
    return new AboutTogetherPresenter();
  }
}
