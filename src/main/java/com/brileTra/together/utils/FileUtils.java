/*
 * Copies a response body to disk in 8 KB chunks and reports success as a Boolean.
 */
package com.brileTra.together.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Saves a downloaded voice resource as dir/ResourceData.wav (the path AvailableVoicePresenter
 * hands on).
 */
public class FileUtils {
    public static Boolean saveFile(ResponseBody body, String dir) {
        File folder = new File(dir);
        // Fails early only when the folder is missing and can't be created.
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        try (InputStream in = body.byteStream();
             OutputStream out = new FileOutputStream(new File(folder, "ResourceData.wav"))) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed copy can leave a partial file in place.
            return false;
        }
    }
}
