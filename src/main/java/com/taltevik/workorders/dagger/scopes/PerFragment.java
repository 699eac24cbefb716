/*
 * Scope kept at runtime; marked bindings are created once within each component annotated with it.
 */
package com.taltevik.workorders.dagger.scopes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope @Retention(RetentionPolicy.RUNTIME)
public @interface PerFragment {}
