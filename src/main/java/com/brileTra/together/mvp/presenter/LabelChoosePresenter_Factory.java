/*
 * Dagger factory for LabelChoosePresenter. Each of get, provideInstance and
 * newLabelChoosePresenter returns a fresh presenter from the no-argument constructor, and create
 * always returns the single INSTANCE, since the factory holds no state.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class LabelChoosePresenter_Factory implements Factory<LabelChoosePresenter> {
  private static final LabelChoosePresenter_Factory INSTANCE = new LabelChoosePresenter_Factory();

  @Override
  public LabelChoosePresenter get() {
    return provideInstance();
  }

  public static LabelChoosePresenter provideInstance() {
    return new LabelChoosePresenter();
  }

  public static LabelChoosePresenter_Factory create() {
    return INSTANCE;
  }

  public static LabelChoosePresenter newLabelChoosePresenter() {
    return new LabelChoosePresenter();
  }
}
