/*
 * Injection module that keeps the application passed to its constructor but declares no provider
 * methods.
 */
package com.brileTra.together.injection.module;

import com.brileTra.together.MyApplication;

import dagger.Module;

@Module
public class LiveListModule {
    private MyApplication app = null;

    public LiveListModule(MyApplication app) {
        this.app = app;
    }

}
