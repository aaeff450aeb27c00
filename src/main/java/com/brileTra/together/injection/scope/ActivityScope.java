/*
 * Declares an injection scope annotation; without @Retention it gets the default class retention.
 */
package com.brileTra.together.injection.scope;

import javax.inject.Scope;

@Scope
public @interface ActivityScope {
}
