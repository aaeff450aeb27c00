/*
 * getInstance builds one shared instance with its own DbLogUtils, and start launches a daemon
 * worker that runs run() until it is interrupted. Each round reads the newest id first, loads the
 * entries up to that id and posts them with sendLogToServer. On success it deletes only those same
 * ids, so entries added during the send wait for the next round.
 */
package com.brileTra.together.common;

import android.content.Context;

import com.brileTra.together.MyApplicationLike;
import com.brileTra.together.db.DbLogUtils;
import com.brileTra.together.model.DbLog;
import com.brileTra.together.utils.ConstantsNet;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the stored log entries (DbLogUtils) to the server every minute, and deletes them once the
 * server took them. One worker per process; start() again does nothing.
 */
public class SyncLogThread implements Runnable {
    /** The log endpoint, under ConstantsNet.BASE_URL. */
    public static final String LOG_PATH = "log/v1/logs";
    private static final long INTERVAL_MS = 60 * 1000;
    /**
     * Only the Context of the first getInstance call is used; later contexts are ignored.
     */
    private static SyncLogThread instance;
    private final DbLogUtils dbLogUtils;
    private Thread worker;

    private SyncLogThread(Context context) {
        dbLogUtils = new DbLogUtils(context);
    }

    public static synchronized SyncLogThread getInstance(Context context) {
        if (instance == null) {
            instance = new SyncLogThread(context);
        }
        return instance;
    }

    public synchronized void start() {
        // A worker that has ended is replaced, so start works again after the thread stopped; a
        // live worker is left alone.
        if (worker == null || !worker.isAlive()) {
            worker = new Thread(this, "SyncLogThread");
            // As a daemon, the thread does not keep the JVM alive.
            worker.setDaemon(true);
            worker.start();
        }
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                // Fixing lastId before the read gives the send and the delete one shared bound.
                long lastId = dbLogUtils.getLastId();
                List<DbLog> logs = dbLogUtils.getUpTo(lastId);
                // When the send fails nothing is deleted, so the same entries are sent again next
                // round together with any new ones.
                if (!logs.isEmpty() && sendLogToServer(logs)) {
                    dbLogUtils.deleteUpTo(lastId);
                }
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** POSTs the entries as a JSON array; true when the server answered 2xx. Blocks. */
    public static boolean sendLogToServer(List<DbLog> logs) {
        Request request = new Request.Builder()
                .url(ConstantsNet.BASE_URL + LOG_PATH)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(logs)))
                .build();
        // try-with-resources closes the response; a network error and a non-2xx answer both give
        // false.
        try (Response response = MyApplicationLike.getApplicationComponent().getOkHttpClient().newCall(request).execute()) {
            return response.isSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
