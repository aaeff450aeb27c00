/*
 * Stand-in for Tencent Tinker's TinkerInstaller (com.tencent.tinker.lib.tinker), the hot-patch
 * entry point.
 * Why: the real tinker-android-lib throws here unless Tinker.install ran from a Tinker
 * ApplicationLike on a device, and patching a running dex means nothing on this JVM. The patch
 * file is not applied; its path is kept in lastPatchPath, where a test can read it.
 */
package com.tencent.tinker.lib.tinker;

import android.content.Context;

public class TinkerInstaller {
    public static String lastPatchPath;

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        lastPatchPath = patchLocation;
    }
}
