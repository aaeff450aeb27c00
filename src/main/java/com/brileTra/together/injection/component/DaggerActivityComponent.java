/*
 * Activity-level injector, created through a builder that requires both an activity module and the
 * application component. getActivity returns the activity held by the module, and inject does
 * nothing.
 */
package com.brileTra.together.injection.component;

import android.app.Activity;

import com.brileTra.together.injection.module.ActivityModule;
import com.brileTra.together.mvp.activity.MainActivity;

/**
 * Hand-written in place of dagger-compiler's output (the compiler is not run).
 */
public final class DaggerActivityComponent implements ActivityComponent {
    private final ActivityModule activityModule;

    private DaggerActivityComponent(Builder builder) {
        // Only the module is kept. The application component that build checks is neither stored
        // nor used here.
        this.activityModule = builder.activityModule;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Activity getActivity() {
        return activityModule.provideActivity();
    }

    /** MainActivity declares no @Inject members. */
    @Override
    public void inject(MainActivity mainActivity) {
    }

    public static final class Builder {
        private ActivityModule activityModule;
        private ApplicationComponent applicationComponent;

        public Builder activityModule(ActivityModule activityModule) {
            this.activityModule = activityModule;
            return this;
        }

        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
            return this;
        }

        public ActivityComponent build() {
            // Both must be set, even though only activityModule is used. MainActivity passes both.
            if (activityModule == null || applicationComponent == null) {
                throw new IllegalStateException("activityModule and applicationComponent must be set");
            }
            return new DaggerActivityComponent(this);
        }
    }
}
