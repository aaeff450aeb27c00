/*
 * Dagger factory for GroupEnterTipsVoicePresenter. create() returns the single static INSTANCE
 * field, while get(), provideInstance() and newGroupEnterTipsVoicePresenter() each invoke the
 * no-argument constructor, so callers receive a distinct presenter every time.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class GroupEnterTipsVoicePresenter_Factory implements Factory<GroupEnterTipsVoicePresenter> {
    private static final GroupEnterTipsVoicePresenter_Factory INSTANCE = new GroupEnterTipsVoicePresenter_Factory();

    @Override
    public GroupEnterTipsVoicePresenter get() {
        return provideInstance();
    }

    public static GroupEnterTipsVoicePresenter provideInstance() {
        return new GroupEnterTipsVoicePresenter();
    }

    public static GroupEnterTipsVoicePresenter_Factory create() {
        return INSTANCE;
    }

    public static GroupEnterTipsVoicePresenter newGroupEnterTipsVoicePresenter() {
        return new GroupEnterTipsVoicePresenter();
    }
}
