/*
 * Stand-in for JPush's TagAliasCallback (cn.jpush.android.api).
 * Why: the JPush Android SDK is served by no registry here (Central's io.github.jpush is the server
 * SDK), and it needs its native jcore library and JPush's servers.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
