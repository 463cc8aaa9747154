/*
 * Wraps a single user id; it stays null unless the one-argument constructor or a direct field
 * write sets it.
 */
package com.ralnoto.tracker.legacy.model.events;


public class UpdatePendingFriendsRequestsEvent {
    public String userID;

    public String getUserID() {
        return userID;
    }

    public UpdatePendingFriendsRequestsEvent() {
    }

    public UpdatePendingFriendsRequestsEvent(String userID) {
        this.userID = userID;
    }
}
