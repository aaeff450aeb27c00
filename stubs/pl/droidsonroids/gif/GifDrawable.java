/*
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif).
 * Why: the real one decodes in native code (libpl_droidsonroids_gif.so), which cannot load on this
 * JVM. This one decodes the resource with the platform's BitmapFactory and draws its first frame
 * scaled to its bounds; it does not animate.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable {
    private final Bitmap frame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public GifDrawable(Resources res, int id) throws IOException {
        InputStream in = res.openRawResource(id);
        try {
            frame = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (frame == null) {
            throw new IOException("Cannot decode GIF resource " + id);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(frame, null, getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return frame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame.getHeight();
    }
}
