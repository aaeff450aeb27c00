/*
 * Static build metadata: a debug switch, version name and code, a message, an identifier and a
 * platform label.
 */
package com.brileTra.together.tinker.app;

public class BuildInfo {
    public static boolean DEBUG = false;
    public static String VERSION_NAME = "2.7.0";
    public static int VERSION_CODE = 205021;
    public static String MESSAGE = "base apk";
    public static String TINKER_ID = "cf37f131";
    public static String PLATFORM = "all";
}
