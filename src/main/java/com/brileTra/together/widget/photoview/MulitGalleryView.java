/*
 * A PhotoView subclass that adds no behavior of its own: each of its three constructors passes the
 * context, attribute set and default style straight to the matching PhotoView constructor.
 */
package com.brileTra.together.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * Description:多图查看
 */

public class MulitGalleryView
        extends PhotoView
{
    public MulitGalleryView(final Context context)
    {
        super(context);
    }

    public MulitGalleryView(final Context context, final AttributeSet attr)
    {
        super(context, attr);
    }

    public MulitGalleryView(final Context context, final AttributeSet attr, final int defStyle)
    {
        super(context, attr, defStyle);
    }
}
