/*
 * Marks the method supplying an item's Long order value to AnnotationReader.getOrder; retained at
 * runtime.
 */
package com.ralnoto.tracker.legacy.reflection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ItemOrder {
}
