/*
 * Stand-in for React Native's bridge API as of 0.46 (com.facebook.react.bridge).
 * Why: Maven Central serves React Native only up to 0.20.1, and the 0.46 build (npm) needs its native
 * libraries (libreactnativejni.so) to run, which cannot load on this JVM.
 * It also holds the current activity, which the host sets.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    private Activity currentActivity;

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
