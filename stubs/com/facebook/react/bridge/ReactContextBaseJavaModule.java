/*
 * Stand-in for React Native's bridge API as of 0.46 (com.facebook.react.bridge).
 * Why: Maven Central serves React Native only up to 0.20.1, and the 0.46 build (npm) needs its native
 * libraries (libreactnativejni.so) to run, which cannot load on this JVM.
 */
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        reactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }

    protected final Activity getCurrentActivity() {
        return reactApplicationContext.getCurrentActivity();
    }
}
