/*
 * Marks the method returning an item's list of Link objects for AnnotationReader.getLinks;
 * runtime-retained.
 */
package com.ralnoto.tracker.legacy.reflection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ItemLinks {
}
