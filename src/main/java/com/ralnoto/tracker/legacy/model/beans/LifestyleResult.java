package com.ralnoto.tracker.legacy.model.beans;

/**
 * The lifestyle answers the server returns after a post: the same fields as {@link LifestylesDatum}.
 */
public class LifestyleResult extends LifestylesDatum {
}
