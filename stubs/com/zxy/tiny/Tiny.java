/*
 * Stand-in for the Tiny image compressor (com.zxy.tiny), bitmap-to-file path only.
 * Why: Tiny is served by no registry here, and it compresses in native code (libjpeg).
 * This one uses the platform's Bitmap.compress: JPEG, lowering the quality in steps until the file
 * fits options.size (KB), into a new file in the temp directory. It works off the main thread and
 * answers on it, as Tiny does.
 */
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Tiny {
    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public BitmapCompressEngine source(Bitmap bitmap) {
        return new BitmapCompressEngine(bitmap);
    }

    public static class FileCompressOptions {
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
        /** Largest file size wanted, in KB; 0 or less means no limit. */
        public float size;
    }

    public static class BitmapCompressEngine {
        private final Bitmap bitmap;

        BitmapCompressEngine(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public FileCompressEngine asFile() {
            return new FileCompressEngine(bitmap);
        }
    }

    public static class FileCompressEngine {
        private final Bitmap bitmap;
        private FileCompressOptions options = new FileCompressOptions();

        FileCompressEngine(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public FileCompressEngine withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        public void compress(final FileCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String outfile = null;
                    Throwable error = null;
                    try {
                        outfile = write();
                    } catch (Exception e) {
                        error = e;
                    }
                    final String file = outfile;
                    final Throwable t = error;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(t == null, file, t);
                        }
                    });
                }
            }, "Tiny").start();
        }

        private String write() throws IOException {
            if (bitmap == null || bitmap.isRecycled()) {
                throw new IOException("no bitmap to compress");
            }
            Bitmap source = bitmap;
            if (options.config != null && bitmap.getConfig() != options.config) {
                source = bitmap.copy(options.config, false);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int quality = 90;
            source.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            while (options.size > 0 && bytes.size() > options.size * 1024 && quality > 10) {
                quality -= 10;
                bytes.reset();
                source.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            }
            File out = File.createTempFile("tiny-", ".jpg");
            FileOutputStream stream = new FileOutputStream(out);
            try {
                bytes.writeTo(stream);
            } finally {
                stream.close();
            }
            return out.getAbsolutePath();
        }
    }
}
