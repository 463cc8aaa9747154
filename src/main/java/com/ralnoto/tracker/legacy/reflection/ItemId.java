/*
 * Marks the method whose return value AnnotationReader.getItemId reports as an item's id;
 * runtime-retained.
 */
package com.ralnoto.tracker.legacy.reflection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ItemId {
}
