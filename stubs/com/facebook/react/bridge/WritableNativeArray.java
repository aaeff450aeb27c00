/*
 * Stand-in for React Native's bridge API as of 0.46 (com.facebook.react.bridge).
 * Why: Maven Central serves React Native only up to 0.20.1, and the 0.46 build (npm) needs its native
 * libraries (libreactnativejni.so) to run, which cannot load on this JVM.
 * The real one keeps its items in native memory; this one is a plain Java list.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {
    private final List<Object> items = new ArrayList<>();

    @Override
    public void pushString(String value) {
        items.add(value);
    }

    @Override
    public void pushDouble(double value) {
        items.add(value);
    }

    public List<Object> toArrayList() {
        return new ArrayList<>(items);
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
