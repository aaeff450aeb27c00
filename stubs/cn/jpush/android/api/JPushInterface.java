/*
 * Stand-in for JPush's JPushInterface (cn.jpush.android.api).
 * Why: the JPush Android SDK is served by no registry here (Central's io.github.jpush is the server
 * SDK), and it needs its native jcore library and JPush's servers.
 * There is no push server: init and the alias calls keep their state here, where a test can read
 * it. A push reaches the app the way JPush delivers it, as a broadcast with the
 * "cn.jpush.android.*" action and extras that JpushReceiver reads.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
    public static boolean debugMode;
    public static Context initContext;
    public static String alias;
    public static Set<String> tags;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initContext = context.getApplicationContext();
    }

    /** JPush 3.x form; its answer would go to a JPushMessageReceiver, which the app has none of. */
    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    /** A null tags set leaves the tags as they were, as in JPush; the callback comes on the main thread. */
    public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
                                       final TagAliasCallback callback) {
        if (newAlias != null) {
            alias = newAlias;
        }
        if (newTags != null) {
            tags = newTags;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }
}
