/*
 * Request body holding an email address, sent under the JSON key email_address, and a status; the
 * constructor sets the status to unsubscribed.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.google.gson.annotations.SerializedName;

public class UnsubscribeUserRequest {
    @SerializedName("email_address")
    public String email;
    /**
     * This is the only constructor, so code creating a request must pass an address.
     */
    public String status;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    /** Takes the address off the list. */
    public UnsubscribeUserRequest(String email) {
        this.email = email;
        this.status = "unsubscribed";
    }
}
