/*
 * A single shared instance serves the whole app, and every read, write and removal is synchronized
 * on it. Keys become file names through URL-encoding, so any key maps to exactly one file. Writing
 * null for a key deletes its file instead of storing anything.
 */
package com.brileTra.together.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

/**
 * A small disk cache: one file per key under the app's cache dir ("ACache"). Strings are stored
 * as UTF-8 text, other values as serialized objects; a missing or unreadable entry reads as null.
 */
public class ACache {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Shared instance; get replaces it only when the cache directory resolves to a different path.
     */
    private static ACache instance;
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        // The result of mkdirs is ignored; if the folder can't be made, later writes fail and only
        // print their stack trace.
        dir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getApplicationContext().getCacheDir(), "ACache");
        // Compares the directory as well as checking for null, so a changed cache path gets a
        // fresh instance rather than writing to the old folder.
        if (instance == null || !instance.dir.equals(dir)) {
            instance = new ACache(dir);
        }
        return instance;
    }

    private File file(String key) {
        try {
            // Encoding keeps each key inside dir: for example "a/b c" becomes the file "a%2Fb+c",
            // not a subfolder.
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this is not expected to
            // happen.
            throw new IllegalStateException(e);
        }
    }

    public synchronized void put(String key, String value) {
        if (value == null) {
            remove(key);
            return;
        }
        // Opening the stream truncates any earlier value, whether text or object, under the same
        // key.
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes(UTF8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void put(String key, Serializable value) {
        if (value == null) {
            remove(key);
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            // The buffer is sized to the file's length; the loop stops early if read reports end
            // of stream, and n counts only the bytes actually read.
            byte[] data = new byte[(int) f.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            return new String(data, 0, n, UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized Object getAsObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            // The object comes back as stored; callers cast it themselves.
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean getAsBoolean(String key, boolean defValue) {
        Object value = getAsObject(key);
        // A missing entry, a text entry (which fails to deserialize and so reads as null) or a
        // non-Boolean all give defValue.
        return value instanceof Boolean ? (Boolean) value : defValue;
    }

    public synchronized boolean remove(String key) {
        // Returns false when there was no file for the key.
        return file(key).delete();
    }
}
