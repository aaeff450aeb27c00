/*
 * Supplies SendGroupPresenter instances. The one shared INSTANCE factory comes from create(),
 * while get, provideInstance and newSendGroupPresenter each build a new presenter, so no presenter
 * is reused across requests.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class SendGroupPresenter_Factory implements Factory<SendGroupPresenter> {
  private static final SendGroupPresenter_Factory INSTANCE = new SendGroupPresenter_Factory();

  @Override
  public SendGroupPresenter get() {
    return provideInstance();
  }

  public static SendGroupPresenter provideInstance() {
    return new SendGroupPresenter();
  }

  public static SendGroupPresenter_Factory create() {
    return INSTANCE;
  }

  public static SendGroupPresenter newSendGroupPresenter() {
    return new SendGroupPresenter();
  }
}
