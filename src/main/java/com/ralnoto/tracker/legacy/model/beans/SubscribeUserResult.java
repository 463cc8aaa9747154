/*
 * Response bean that Gson fills with an id, the address from the JSON key email_address, and a
 * status string.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.google.gson.annotations.SerializedName;

public class SubscribeUserResult {
    public String id;
    /**
     * Without this annotation Gson would look for the JSON key email, so the address would stay
     * null.
     */
    @SerializedName("email_address")
    public String email;
    public String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
}
