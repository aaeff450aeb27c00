/*
 * Dagger factory for MatchLoadingPresenter. get, provideInstance and newMatchLoadingPresenter all
 * create a new presenter through the no-argument constructor. create always returns the one shared
 * INSTANCE, which carries no state.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class MatchLoadingPresenter_Factory implements Factory<MatchLoadingPresenter> {
  private static final MatchLoadingPresenter_Factory INSTANCE = new MatchLoadingPresenter_Factory();

  @Override
  public MatchLoadingPresenter get() {
    return provideInstance();
  }

  public static MatchLoadingPresenter provideInstance() {
    return new MatchLoadingPresenter();
  }

  public static MatchLoadingPresenter_Factory create() {
    return INSTANCE;
  }

  public static MatchLoadingPresenter newMatchLoadingPresenter() {
    return new MatchLoadingPresenter();
  }
}
