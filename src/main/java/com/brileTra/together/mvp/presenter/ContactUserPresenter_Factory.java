/*
 * Dagger factory for ContactUserPresenter. create hands out one shared factory, and get,
 * provideInstance and newContactUserPresenter each build a new presenter with no dependencies.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class ContactUserPresenter_Factory implements Factory<ContactUserPresenter> {
  private static final ContactUserPresenter_Factory INSTANCE =
      new ContactUserPresenter_Factory();

  @Override
  public ContactUserPresenter get() {
    return provideInstance();
  }

  public static ContactUserPresenter provideInstance() {
    return new ContactUserPresenter();
  }

  public static ContactUserPresenter_Factory create() {
    return INSTANCE;
  }

  public static ContactUserPresenter newContactUserPresenter() {
    return new ContactUserPresenter();
  }
}
