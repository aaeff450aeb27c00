/*
 * Dagger factory for EditInfoPresenter. create returns one shared factory, and get,
 * provideInstance and newEditInfoPresenter each construct a new presenter.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class EditInfoPresenter_Factory implements Factory<EditInfoPresenter> {
  private static final EditInfoPresenter_Factory INSTANCE =
      new EditInfoPresenter_Factory();

  @Override
  public EditInfoPresenter get() {
    return provideInstance();
  }

  public static EditInfoPresenter provideInstance() {
    return new EditInfoPresenter();
  }

  public static EditInfoPresenter_Factory create() {
    return INSTANCE;
  }

  public static EditInfoPresenter newEditInfoPresenter() {
    return new EditInfoPresenter();
  }
}
