/*
 * Defines an injection scope annotation that stays visible at runtime.
 */
package com.brileTra.together.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerActivity {
}
