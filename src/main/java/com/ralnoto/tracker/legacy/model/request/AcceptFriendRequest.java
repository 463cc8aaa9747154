package com.ralnoto.tracker.legacy.model.request;


public class AcceptFriendRequest {
    public String status;

    public AcceptFriendRequest() {
    }

    public AcceptFriendRequest(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
