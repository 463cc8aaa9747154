/*
 * Carries one optional object id; the no-argument constructor leaves it null.
 */
package com.ralnoto.tracker.legacy.model.events;


public class UpdateWorkoutsEvent {
    public String objectId;

    public String getObjectId() {
        return objectId;
    }

    public UpdateWorkoutsEvent() {
    }

    public UpdateWorkoutsEvent(String objectId) {
        this.objectId = objectId;
    }
}
