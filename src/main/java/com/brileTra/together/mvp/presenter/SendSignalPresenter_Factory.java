/*
 * Supplies SendSignalPresenter instances. create() returns the single shared INSTANCE factory, and
 * get, provideInstance and newSendSignalPresenter each return a new presenter on every call.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class SendSignalPresenter_Factory implements Factory<SendSignalPresenter> {
  private static final SendSignalPresenter_Factory INSTANCE = new SendSignalPresenter_Factory();

  @Override
  public SendSignalPresenter get() {
    return provideInstance();
  }

  public static SendSignalPresenter provideInstance() {
    return new SendSignalPresenter();
  }

  public static SendSignalPresenter_Factory create() {
    return INSTANCE;
  }

  public static SendSignalPresenter newSendSignalPresenter() {
    return new SendSignalPresenter();
  }
}
