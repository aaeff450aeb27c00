/*
 * Dagger factory for MakeComplaintsPresenter. The presenter has no constructor arguments, so get,
 * provideInstance and newMakeComplaintsPresenter each construct a new one per call. create returns
 * the single factory instance held in INSTANCE.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class MakeComplaintsPresenter_Factory implements Factory<MakeComplaintsPresenter> {
  private static final MakeComplaintsPresenter_Factory INSTANCE =
      new MakeComplaintsPresenter_Factory();

  @Override
  public MakeComplaintsPresenter get() {
    return provideInstance();
  }

  public static MakeComplaintsPresenter provideInstance() {
    return new MakeComplaintsPresenter();
  }

  public static MakeComplaintsPresenter_Factory create() {
    return INSTANCE;
  }

  public static MakeComplaintsPresenter newMakeComplaintsPresenter() {
    return new MakeComplaintsPresenter();
  }
}
