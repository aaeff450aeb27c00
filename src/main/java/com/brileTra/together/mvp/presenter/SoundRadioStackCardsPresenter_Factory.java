/*
 * Dagger factory for SoundRadioStackCardsPresenter: create() always returns the one shared
 * INSTANCE, while get(), provideInstance() and newSoundRadioStackCardsPresenter() each build a
 * fresh presenter, so every injection gets its own instance.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class SoundRadioStackCardsPresenter_Factory implements Factory<SoundRadioStackCardsPresenter> {
    private static final SoundRadioStackCardsPresenter_Factory INSTANCE = new SoundRadioStackCardsPresenter_Factory();

    @Override
    public SoundRadioStackCardsPresenter get() {
        return provideInstance();
    }

    public static SoundRadioStackCardsPresenter provideInstance() {
        return new SoundRadioStackCardsPresenter();
    }

    public static SoundRadioStackCardsPresenter_Factory create() {
        return INSTANCE;
    }

    public static SoundRadioStackCardsPresenter newSoundRadioStackCardsPresenter() {
        return new SoundRadioStackCardsPresenter();
    }
}
