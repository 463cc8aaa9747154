/*
 * Declares nothing, so only the class of an instance conveys anything.
 */
package com.ralnoto.tracker.legacy.model.events;


public class SyncCatalogActivitiesEvent {
}
