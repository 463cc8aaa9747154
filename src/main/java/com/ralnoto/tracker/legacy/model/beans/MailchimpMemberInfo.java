/*
 * Holds one status string, readable through getStatus or its public field.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class MailchimpMemberInfo {
    public String status;

    public String getStatus() {
        return status;
    }
}
