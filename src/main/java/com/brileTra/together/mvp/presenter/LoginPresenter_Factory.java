/*
 * Dagger factory for LoginPresenter. Because the presenter needs no injected arguments, get,
 * provideInstance and newLoginPresenter each return a new LoginPresenter, and create returns the
 * shared INSTANCE.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
  private static final LoginPresenter_Factory INSTANCE = new LoginPresenter_Factory();

  @Override
  public LoginPresenter get() {
    return provideInstance();
  }

  public static LoginPresenter provideInstance() {
    return new LoginPresenter();
  }

  public static LoginPresenter_Factory create() {
    return INSTANCE;
  }

  public static LoginPresenter newLoginPresenter() {
    return new LoginPresenter();
  }
}
