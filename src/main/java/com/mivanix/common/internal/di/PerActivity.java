/*
 * Custom javax.inject scope annotation, kept at runtime so reflection can still see it on
 * annotated bindings.
 */
package com.mivanix.common.internal.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope @Retention(RetentionPolicy.RUNTIME) public @interface PerActivity {}
