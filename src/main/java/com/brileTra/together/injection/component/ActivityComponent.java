/*
 * Dagger component for activity-scoped objects: it builds on the application component's bindings
 * plus ActivityModule, exposes the Activity and injects MainActivity.
 */
package com.brileTra.together.injection.component;

import android.app.Activity;

import com.brileTra.together.injection.module.ActivityModule;
import com.brileTra.together.injection.scope.ActivityScope;
import com.brileTra.together.mvp.activity.MainActivity;

import dagger.Component;

@ActivityScope
@Component(dependencies = ApplicationComponent.class, modules = ActivityModule.class)
public interface ActivityComponent {
    Activity getActivity();

    void inject(MainActivity mainActivity);
}
