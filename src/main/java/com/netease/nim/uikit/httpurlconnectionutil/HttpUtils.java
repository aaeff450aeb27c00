/*
 * Each doPost call runs on a new background thread. There, post builds a form body, sends it and
 * returns the whole response text, and Gson turns that text into an instance of cls. The result
 * goes to the listener through a Handler on the main looper, so listener code may touch views. So
 * does any exception thrown on the way, including a status outside 2xx.
 */
package com.netease.nim.uikit.httpurlconnectionutil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.netease.nim.uikit.httpurlconnectionutil.callback.HttpCallbackModelListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Direct POSTs to the ConstantUrl addresses: the params go form-encoded, the JSON answer is read
 * into the given class, and the listener hears the result or the failure on the main thread.
 */
public class HttpUtils {
    /**
     * Bound to the main looper when the class loads, which works whichever thread first uses the
     * class.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static <T> void doPost(Context context, final String url, final HttpCallbackModelListener<T> listener,
                                  final Map<String, Object> params, final Class<T> cls) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Gson returns null for an empty response body, so onFinish can receive null.
                    final T result = new Gson().fromJson(post(url, params), cls);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(result);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }, "HttpUtils").start();
    }

    private static String post(String url, Map<String, Object> params) throws IOException {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // Joins the pairs with '&' in map iteration order: {a=1, b="x y"} gives a=1&b=x+y,
                // since URLEncoder writes a space as '+'. A null value is sent as the text null.
                // Null or empty params send an empty body.
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            // Any status outside 200 to 299 becomes an IOException, which doPost passes to
            // onError.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) != -1) {
                    buf.write(b, 0, n);
                }
                // Decodes only after the whole body is buffered, so a multi-byte character split
                // across two 4096-byte reads still decodes correctly.
                return buf.toString("UTF-8");
            }
        } finally {
            // Runs in finally, so the connection is released after errors as well as after
            // success.
            conn.disconnect();
        }
    }
}
