/*
 * Two static slots, both null at start, for sharing one Application and one Context.
 */
package com.brileTra.together.tinker.util;

import android.app.Application;
import android.content.Context;

public class SampleApplicationContext {
    public static Application application = null;
    public static Context context = null;
}
