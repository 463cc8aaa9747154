/*
 * Declares a single method that reports a count of items.
 */
package com.ralnoto.tracker.legacy.adapters;

public interface ItemCounter {

    int getCount();
}
