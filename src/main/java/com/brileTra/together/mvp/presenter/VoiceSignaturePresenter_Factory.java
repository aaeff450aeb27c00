/*
 * Dagger factory for VoiceSignaturePresenter; create() returns the shared stateless INSTANCE,
 * whereas get(), provideInstance() and newVoiceSignaturePresenter() all build a new presenter on
 * every call.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class VoiceSignaturePresenter_Factory implements Factory<VoiceSignaturePresenter> {
    private static final VoiceSignaturePresenter_Factory INSTANCE = new VoiceSignaturePresenter_Factory();

    @Override
    public VoiceSignaturePresenter get() {
        return provideInstance();
    }

    public static VoiceSignaturePresenter provideInstance() {
        return new VoiceSignaturePresenter();
    }

    public static VoiceSignaturePresenter_Factory create() {
        return INSTANCE;
    }

    public static VoiceSignaturePresenter newVoiceSignaturePresenter() {
        return new VoiceSignaturePresenter();
    }
}
