/*
 * Stand-in for GrowingIO 2.x's @Instrumented marker (com.growingio.android.sdk.instrumentation).
 * Why: GrowingIO 2.x is not served by any registry here (Maven Central has only the 3.x autotracker,
 * which has no such package). No @Target, so it fits classes and methods alike, as callers use it.
 */
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
