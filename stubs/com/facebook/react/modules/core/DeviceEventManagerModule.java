/*
 * Stand-in for React Native's bridge API as of 0.46 (com.facebook.react.modules.core).
 * Why: Maven Central serves React Native only up to 0.20.1, and the 0.46 build (npm) needs its native
 * libraries (libreactnativejni.so) to run, which cannot load on this JVM.
 * ReactContext.getJSModule hands out a recording emitter.
 */
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter extends JavaScriptModule {

        void emit(String eventName, Object data);
    }
}
