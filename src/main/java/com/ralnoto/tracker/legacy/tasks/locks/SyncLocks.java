/*
 * Holds one shared static monitor object for code that synchronizes on it.
 */
package com.ralnoto.tracker.legacy.tasks.locks;

public class SyncLocks {

    public static final Object LOCK = new Object();

}
