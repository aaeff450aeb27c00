/*
 * Stand-in for React Native's bridge API as of 0.46 (com.facebook.react).
 * Why: Maven Central serves React Native only up to 0.20.1, and the 0.46 build (npm) needs its native
 * libraries (libreactnativejni.so) to run, which cannot load on this JVM.
 * The app's BasePackage implements it.
 */
package com.facebook.react;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public interface ReactPackage {

    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

    List<Class<? extends JavaScriptModule>> createJSModules();

    List<ViewManager> createViewManagers(ReactApplicationContext reactContext);
}
