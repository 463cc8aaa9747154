/*
 * Request body for RestUser.acceptFriend, holding a single status string.
 */
package com.ralnoto.tracker.legacy.model.request;

import com.ralnoto.tracker.legacy.model.beans.FollowerBody;

public class AcceptFriendRequest {
    public String status;

    public AcceptFriendRequest() {
    }

    public AcceptFriendRequest(FollowerBody.Status status) {
        // A null enum yields a null status instead of a NullPointerException; otherwise the enum's
        // own getStatus string is stored.
        this.status = status == null ? null : status.getStatus();
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
