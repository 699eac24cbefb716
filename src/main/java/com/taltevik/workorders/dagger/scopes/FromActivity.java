/*
 * Runtime-retained JSR-330 qualifier that separates injected bindings which share one type.
 */
package com.taltevik.workorders.dagger.scopes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier @Retention(RetentionPolicy.RUNTIME)
public @interface FromActivity {}
