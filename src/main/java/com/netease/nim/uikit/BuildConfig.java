package com.netease.nim.uikit;

/**
 * Written by hand: no Gradle build writes it here. MUDLERELEASE picks the release address in
 * ConstantUrl and turns LogUtilNim off; set like the app's BuildConfig.RELEASE.
 */
public final class BuildConfig {
    public static final boolean MUDLERELEASE = true;
}
