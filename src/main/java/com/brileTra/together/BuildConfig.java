package com.brileTra.together;

/**
 * Written by hand: no Gradle build writes it here. RELEASE picks the release service addresses
 * (utils.Constants / ConstantsNet); this build is the release one, like tinker/app/BuildInfo.
 */
public final class BuildConfig {
    public static final boolean RELEASE = true;
}
