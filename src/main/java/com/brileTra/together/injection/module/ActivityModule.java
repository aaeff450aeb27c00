/*
 * Holds the activity passed to its constructor and provides that same instance, scoped to the
 * activity component.
 */
package com.brileTra.together.injection.module;

import android.app.Activity;

import com.brileTra.together.injection.scope.ActivityScope;

import dagger.Module;
import dagger.Provides;

/**
 * Binds the activity an ActivityComponent is built for.
 */
@Module
public class ActivityModule {
    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    @Provides
    @ActivityScope
    public Activity provideActivity() {
        return activity;
    }
}
