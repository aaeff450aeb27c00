/*
 * Static holders for a fixed test message and a base build identifier.
 */
package com.brileTra.together.tinker.app;

public class BaseBuildInfo {
    public static String TEST_MESSAGE = "I won't change with tinker patch!";

    public static String BASE_TINKER_ID = "cf37f131";
}
