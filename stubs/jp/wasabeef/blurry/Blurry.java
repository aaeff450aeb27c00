/*
 * Stand-in for Blurry (jp.wasabeef.blurry), bitmap-into-ImageView path only.
 * Why: Blurry blurs with android.renderscript, which is platform native code that the JVM host
 * (Robolectric) does not run, and its fallback catches only RSRuntimeException.
 * This one stands in for the blur (Blurry's default radius 25) by scaling: the bitmap is shrunk by
 * the sampling factor times 8 with filtering and set on the ImageView, which stretches it back, so
 * the picture shows soft. async() does the shrinking
 * off the main thread and sets the result on it.
 */
package jp.wasabeef.blurry;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class Blurry {

    public static Composer with(Context context) {
        return new Composer();
    }

    public static class Composer {
        private int sampling = 1;
        private boolean async;

        public Composer sampling(int sampling) {
            this.sampling = Math.max(1, sampling);
            return this;
        }

        public Composer async() {
            async = true;
            return this;
        }

        public BitmapComposer from(Bitmap bitmap) {
            return new BitmapComposer(bitmap, sampling, async);
        }
    }

    public static class BitmapComposer {
        private static final int RADIUS_SHRINK = 8;
        private final Bitmap bitmap;
        private final int sampling;
        private final boolean async;

        BitmapComposer(Bitmap bitmap, int sampling, boolean async) {
            this.bitmap = bitmap;
            this.sampling = sampling;
            this.async = async;
        }

        public void into(final ImageView target) {
            if (!async) {
                target.setImageBitmap(shrink());
                return;
            }
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap blurred = shrink();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            target.setImageBitmap(blurred);
                        }
                    });
                }
            }, "Blurry").start();
        }

        private Bitmap shrink() {
            int width = Math.max(1, bitmap.getWidth() / (sampling * RADIUS_SHRINK));
            int height = Math.max(1, bitmap.getHeight() / (sampling * RADIUS_SHRINK));
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
    }
}
