/*
 * Declares an injection module with no bindings of its own.
 */
package com.brileTra.together.injection.module;

import dagger.Module;

@Module
public class CateroyModule {
}
