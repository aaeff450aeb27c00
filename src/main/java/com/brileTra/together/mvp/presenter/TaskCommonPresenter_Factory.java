/*
 * Dagger factory for TaskCommonPresenter: the static INSTANCE is returned by create(), and each
 * call to get(), provideInstance() or newTaskCommonPresenter() yields a separate presenter.
 */
package com.brileTra.together.mvp.presenter;

import dagger.internal.Factory;

public final class TaskCommonPresenter_Factory implements Factory<TaskCommonPresenter> {
    private static final TaskCommonPresenter_Factory INSTANCE = new TaskCommonPresenter_Factory();

    @Override
    public TaskCommonPresenter get() {
        return provideInstance();
    }

    public static TaskCommonPresenter provideInstance() {
        return new TaskCommonPresenter();
    }

    public static TaskCommonPresenter_Factory create() {
        return INSTANCE;
    }

    public static TaskCommonPresenter newTaskCommonPresenter() {
        return new TaskCommonPresenter();
    }
}
