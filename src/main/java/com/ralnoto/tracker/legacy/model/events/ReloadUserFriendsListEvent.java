/*
 * Carries one user id; the no-argument constructor leaves it null, and the public field stays
 * writable.
 */
package com.ralnoto.tracker.legacy.model.events;


public class ReloadUserFriendsListEvent {
    public String userID;

    public String getUserID() {
        return userID;
    }

    public ReloadUserFriendsListEvent() {
    }

    public ReloadUserFriendsListEvent(String userID) {
        this.userID = userID;
    }
}
