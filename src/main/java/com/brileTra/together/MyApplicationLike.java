/*
 * Holds the app-wide state set up at launch. onCreate stores this object as the static instance,
 * gives the Application to the static context holders and builds the Dagger component from
 * ApplicationModule, which then injects the Application. It then starts the IM client, its UI kit,
 * push and sound playback. getInstance and getApplicationComponent return null until onCreate has
 * run. Activity tracking is handed to AppManager's shared stack.
 */
package com.brileTra.together;

import android.app.Activity;
import android.app.Application;

import com.brileTra.together.injection.component.ApplicationComponent;
import com.brileTra.together.injection.component.DaggerApplicationComponent;
import com.brileTra.together.injection.module.ApplicationModule;
import com.brileTra.together.nativeinterface.chat.ChatBusiness;
import com.netease.nim.uikit.NimUIKit;
import com.brileTra.together.tinker.util.SampleApplicationContext;
import com.brileTra.together.utils.AppManager;
import com.brileTra.together.utils.SoundPlayUtils;
import com.umeng.socialize.utils.DeviceConfig;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

/**
 * The application's state and setup: the Dagger root component, the list of open activities and
 * the SDKs that must be ready before the first screen.
 */
public class MyApplicationLike {
    /**
     * Assigned only in onCreate, but public and static, so any code can also overwrite it.
     */
    public static MyApplicationLike myApplicationLikeInstance;
    /**
     * Static, so there is one component per process; a second onCreate would replace it.
     */
    private static ApplicationComponent mApplicationComponent;
    private final Application application;

    public MyApplicationLike(Application application) {
        this.application = application;
    }

    public static MyApplicationLike getInstance() {
        return myApplicationLikeInstance;
    }

    public static ApplicationComponent getApplicationComponent() {
        return mApplicationComponent;
    }

    public void onCreate() {
        // Assigned first, so getInstance already returns this object during the rest of the setup.
        myApplicationLikeInstance = this;
        SampleApplicationContext.application = application;
        SampleApplicationContext.context = application;
        DeviceConfig.context = application;
        mApplicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(application))
                .build();
        // Injection needs the built component, so it must come after build().
        mApplicationComponent.inject(application);
        // IM client with the options ChatBusiness builds (notification entrance, storage, provider).
        ChatBusiness.init(application);
        NimUIKit.init(application);
        JPushInterface.init(application);
        SoundPlayUtils.init(application);
    }

    public Application getApplication() {
        return application;
    }

    /**
     * This is the wrapped Application's cache directory, not an Activity's.
     */
    public File getCacheDir() {
        return application.getCacheDir();
    }

    /** The open activities are kept in AppManager's stack. */
    public void addActivity(Activity activity) {
        AppManager.getAppManager().addActivity(activity);
    }

    public void removeActivity(Activity activity) {
        AppManager.getAppManager().removeActivity(activity);
    }
}
