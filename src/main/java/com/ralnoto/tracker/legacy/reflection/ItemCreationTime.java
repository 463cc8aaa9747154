/*
 * Marks the method AnnotationReader calls for an item's creation time, read via toString;
 * runtime-retained.
 */
package com.ralnoto.tracker.legacy.reflection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ItemCreationTime {
}
