package com.ralnoto.tracker.legacy.model.events;


public class UpdatePendingFriendsRequestsEvent {
    public String userID;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
