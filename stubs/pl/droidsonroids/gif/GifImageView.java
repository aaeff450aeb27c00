/*
 * Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif).
 * Why: the library's decoder is native code (libpl_droidsonroids_gif.so), which cannot load on
 * this JVM. The app only hands it a GifDrawable, so a plain ImageView shows it.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
