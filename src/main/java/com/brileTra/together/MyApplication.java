package com.brileTra.together;

import android.app.Application;

/**
 * The manifest's application. Tinker's loader is not used here, so this plain Application hands
 * its lifecycle to MyApplicationLike, where the app's setup lives.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new MyApplicationLike(this).onCreate();
    }
}
