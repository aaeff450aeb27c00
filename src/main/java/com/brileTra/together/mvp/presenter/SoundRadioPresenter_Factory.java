/*
 * Supplies SoundRadioPresenter instances. create() returns the single shared INSTANCE factory, and
 * get, provideInstance and newSoundRadioPresenter each build a new presenter on every call.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class SoundRadioPresenter_Factory implements Factory<SoundRadioPresenter> {
  private static final SoundRadioPresenter_Factory INSTANCE = new SoundRadioPresenter_Factory();

  @Override
  public SoundRadioPresenter get() {
    return provideInstance();
  }

  public static SoundRadioPresenter provideInstance() {
    return new SoundRadioPresenter();
  }

  public static SoundRadioPresenter_Factory create() {
    return INSTANCE;
  }

  public static SoundRadioPresenter newSoundRadioPresenter() {
    return new SoundRadioPresenter();
  }
}
