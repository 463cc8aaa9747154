/*
 * Holds one user id, set by the one-argument constructor or left null by the empty one.
 */
package com.ralnoto.tracker.legacy.model.events;


public class UpdatePendingFriendRequestListEvent {
    public String userID;

    public String getUserID() {
        return userID;
    }

    public UpdatePendingFriendRequestListEvent() {
    }

    public UpdatePendingFriendRequestListEvent(String userID) {
        this.userID = userID;
    }
}
