/*
 * Holds one object id, which is null when the no-argument constructor is used.
 */
package com.ralnoto.tracker.legacy.model.events;


public class UpdateCommentsEvent {
    public String objectId;

    public String getObjectId() {
        return objectId;
    }

    public UpdateCommentsEvent() {
    }

    public UpdateCommentsEvent(String objectId) {
        this.objectId = objectId;
    }
}
