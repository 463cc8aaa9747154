/*
 * Carries a single user id, which stays null if the empty constructor is used.
 */
package com.ralnoto.tracker.legacy.model.events;


public class UpdateFriendsListUnFriendEvent {
    public String userID;

    public String getUserID() {
        return userID;
    }

    public UpdateFriendsListUnFriendEvent() {
    }

    public UpdateFriendsListUnFriendEvent(String userID) {
        this.userID = userID;
    }
}
