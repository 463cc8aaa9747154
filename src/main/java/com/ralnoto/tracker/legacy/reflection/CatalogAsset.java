/*
 * Marks the no-argument method whose CatalogAssetResult AnnotationReader.getCatalogAsset returns;
 * retained at runtime for reflection.
 */
package com.ralnoto.tracker.legacy.reflection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CatalogAsset {
}
