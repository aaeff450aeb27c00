/*
 * Generic lookup helpers that cast a found view to the type the caller assigns it to, with no
 * check at that point.
 */
package com.brileTra.together.mvp.fragment.stackcards;

import android.app.Activity;
import android.view.View;

public class Utils {

    public static <T> T findViewById(Activity act, int id) {
        return (T) act.findViewById(id);
    }

    public static <T> T findViewById(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
