/*
 * Dagger factory for CompleteInfoPresenter. Because the presenter takes no dependencies, get,
 * provideInstance and newCompleteInfoPresenter each return a new instance, and create shares one
 * factory.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class CompleteInfoPresenter_Factory implements Factory<CompleteInfoPresenter> {
  private static final CompleteInfoPresenter_Factory INSTANCE =
      new CompleteInfoPresenter_Factory();

  @Override
  public CompleteInfoPresenter get() {
    return provideInstance();
  }

  public static CompleteInfoPresenter provideInstance() {
    return new CompleteInfoPresenter();
  }

  public static CompleteInfoPresenter_Factory create() {
    return INSTANCE;
  }

  public static CompleteInfoPresenter newCompleteInfoPresenter() {
    return new CompleteInfoPresenter();
  }
}
