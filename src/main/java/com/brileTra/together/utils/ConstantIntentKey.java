/*
 * Holds one shared string constant, "type", for reuse as a key.
 */
package com.brileTra.together.utils;

public class ConstantIntentKey {
    public static final String WEBVIEW_KEY = "type";
}
