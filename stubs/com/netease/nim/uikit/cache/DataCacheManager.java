// Stand-in for the NetEase chat UI kit's core (com.netease.nim.uikit), outside code not served here.
package com.netease.nim.uikit.cache;

public class DataCacheManager {

    /** Fills the friend and team caches from the IM service of the logged-in account. */
    public static void buildDataCache() {
        FriendDataCache.getInstance().buildCache();
        TeamDataCache.getInstance().buildCache();
    }
}
