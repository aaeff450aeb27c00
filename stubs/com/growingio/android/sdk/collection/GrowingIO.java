/*
 * Stand-in for GrowingIO 2.x's GrowingIO tracker (com.growingio.android.sdk.collection).
 * Why: GrowingIO 2.x is not served by any registry here (Maven Central has only the 3.x
 * autotracker). Nothing is sent anywhere: events and user variables are kept in memory, where a
 * test can read them. Only track(String, JSONObject) exists, as callers also pass null.
 */
package com.growingio.android.sdk.collection;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GrowingIO {
    private static final GrowingIO INSTANCE = new GrowingIO();

    /** Tracked events in order, each as "name" or "name {json}". */
    public final List<String> events = new ArrayList<>();
    /** User variables by slot ("CS1".."CS10"), each as { key, value }. */
    public final Map<String, String[]> userVariables = new LinkedHashMap<>();

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public synchronized void track(String eventName, JSONObject variables) {
        events.add(variables == null ? eventName : eventName + " " + variables);
    }

    public void setCS1(String key, String value) {
        setCS("CS1", key, value);
    }

    public void setCS2(String key, String value) {
        setCS("CS2", key, value);
    }

    public void setCS3(String key, String value) {
        setCS("CS3", key, value);
    }

    public void setCS4(String key, String value) {
        setCS("CS4", key, value);
    }

    public void setCS5(String key, String value) {
        setCS("CS5", key, value);
    }

    public void setCS9(String key, String value) {
        setCS("CS9", key, value);
    }

    public void setCS10(String key, String value) {
        setCS("CS10", key, value);
    }

    private synchronized void setCS(String slot, String key, String value) {
        userVariables.put(slot, new String[]{key, value});
    }
}
