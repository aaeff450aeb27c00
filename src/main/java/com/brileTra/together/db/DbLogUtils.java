/*
 * Each entry is stored as Gson JSON in one row, keyed by an autoincrement id that gives the
 * sending order. getLastId, getUpTo and deleteUpTo share that id bound, so a caller can send a
 * fixed batch and remove exactly that batch.
 */
package com.brileTra.together.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brileTra.together.model.DbLog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Log entries kept on the device (SQLite "db_log.db") until SyncLogThread has sent them.
 */
public class DbLogUtils extends SQLiteOpenHelper {
    private static final String TABLE = "db_log";
    private final Gson gson = new Gson();

    /**
     * The application context is passed on, so the helper does not hold on to an Activity.
     */
    public DbLogUtils(Context context) {
        super(context.getApplicationContext(), "db_log.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT stops ids from being reused after deletes, so a bound taken from getLastId
        // never covers rows added later.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void add(DbLog dbLog) {
        ContentValues values = new ContentValues();
        values.put("json", gson.toJson(dbLog));
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** The id of the newest entry, 0 when there is none. */
    public long getLastId() {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT MAX(id) FROM " + TABLE, null)) {
            // MAX over an empty table yields one row holding NULL, which getLong reads as 0, so an
            // empty table gives 0.
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    /** The entries up to and including lastId, oldest first. */
    public List<DbLog> getUpTo(long lastId) {
        List<DbLog> logs = new ArrayList<>();
        // With lastId 0 no row matches, since ids start at 1, and the result is an empty list.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT json FROM " + TABLE + " WHERE id <= ? ORDER BY id",
                new String[]{String.valueOf(lastId)})) {
            while (c.moveToNext()) {
                logs.add(gson.fromJson(c.getString(0), DbLog.class));
            }
        }
        return logs;
    }

    public void deleteUpTo(long lastId) {
        getWritableDatabase().delete(TABLE, "id <= ?", new String[]{String.valueOf(lastId)});
    }
}
