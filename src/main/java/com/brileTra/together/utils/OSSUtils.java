/*
 * Both uploadP and uploadV go through upload, which picks the store and folder, builds a random
 * object name and sends the PUT asynchronously. Every outcome, including the early ones, goes
 * through answer. answer posts to the main Handler and reads the listener fields only when the
 * posted task runs, so a listener set between the request and its result receives that result. The
 * picture flag keeps picture and voice results apart, and a result is dropped when the matching
 * listener is null.
 */
package com.brileTra.together.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brileTra.together.MyApplicationLike;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a picture or voice file to the object store with an HTTP PUT through the app's OkHttp
 * client, and answers the listener set last, on the main thread, with the file's URL or the
 * reason it failed. The store addresses are settings: PICTURE_STORE_URL and VOICE_STORE_URL.
 * A path that already is a URL was uploaded before and is answered as it is.
 */
public class OSSUtils {
    public static String PICTURE_STORE_URL = "http://image.photo-store.example/";
    public static String VOICE_STORE_URL = "http://media.example/";

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread even when OkHttp
     * answers on its own worker thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static UploadPFinish mUploadPFinish;
    private static UploadVFinish mUploadVFinish;

    public interface UploadPFinish {
        void onUploadPFinish(String url);

        void onUploadPError(String error);
    }

    public interface UploadVFinish {
        void onUploadVFinish(String url);

        void onUploadVError(String error);
    }

    public static void setmUploadPFinish(UploadPFinish listener) {
        mUploadPFinish = listener;
    }

    public static void setmUploadVFinish(UploadVFinish listener) {
        mUploadVFinish = listener;
    }

    public static void uploadP(Context context, String path) {
        upload(PICTURE_STORE_URL, "together/picture/", path, true);
    }

    public static void uploadV(Context context, String path) {
        upload(VOICE_STORE_URL, "together/voice/", path, false);
    }

    private static void upload(String store, String folder, final String path, final boolean picture) {
        // This early answer and the missing-file one still arrive later through the main handler,
        // never inside the uploadP or uploadV call itself.
        if (path != null && path.startsWith("http")) {
            answer(picture, path, null);
            return;
        }
        File file = path == null ? null : new File(path);
        // A null path or a directory also ends here; for a null path the message ends in "null".
        if (file == null || !file.isFile()) {
            answer(picture, null, "file not found: " + path);
            return;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        final String url = (store.endsWith("/") ? store : store + "/") + folder
                + UUID.randomUUID().toString().replace("-", "") + (dot < 0 ? "" : name.substring(dot));
        Request request = new Request.Builder()
                .url(url)
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        MyApplicationLike.getApplicationComponent().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null exception message into the text "null", so error is
                // still non-null and answer takes the error branch.
                answer(picture, null, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                // Only the status code is used, so the response is closed at once without reading
                // the body.
                response.close();
                // Any 2xx status, e.g. 200 or 204, counts as success and answers with the URL
                // built before the request. Every other status becomes the error text.
                if (code >= 200 && code < 300) {
                    answer(picture, url, null);
                } else {
                    answer(picture, null, "upload failed: HTTP " + code);
                }
            }
        });
    }

    private static void answer(final boolean picture, final String url, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null error selects the success callback, so each failure path must pass a
                // non-null error.
                if (picture && mUploadPFinish != null) {
                    if (error == null) mUploadPFinish.onUploadPFinish(url);
                    else mUploadPFinish.onUploadPError(error);
                } else if (!picture && mUploadVFinish != null) {
                    if (error == null) mUploadVFinish.onUploadVFinish(url);
                    else mUploadVFinish.onUploadVError(error);
                }
            }
        });
    }
}
