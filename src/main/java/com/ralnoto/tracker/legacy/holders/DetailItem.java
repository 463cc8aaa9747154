package com.ralnoto.tracker.legacy.holders;

/**
 * One row of a details list: a primary text and the secondary text shown under it.
 */
public interface DetailItem {

    CharSequence getPrimaryText();

    CharSequence getSecondaryText();
}
