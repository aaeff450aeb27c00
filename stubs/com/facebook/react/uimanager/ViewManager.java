/*
 * Stand-in for React Native's bridge API as of 0.46 (com.facebook.react.uimanager).
 * Why: Maven Central serves React Native only up to 0.20.1, and the 0.46 build (npm) needs its native
 * libraries (libreactnativejni.so) to run, which cannot load on this JVM.
 * Only named in ReactPackage.createViewManagers; the app has no view managers.
 */
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
