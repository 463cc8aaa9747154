/*
 * Holds the recipients, subject and body of an email as plain mutable fields.
 * getDefaultEmailMessage fills all three from string resources and lets a caller override only the
 * recipient.
 */
package com.ralnoto.tracker.legacy.model;

import android.content.Context;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.StringIds;

public class EmailMessage {
    private String[] emails;
    private String subject;
    private String message;

    public EmailMessage(String[] emails, String subject, String message) {
        this.emails = emails;
        this.subject = subject;
        this.message = message;
    }

    public static EmailMessage getDefaultEmailMessage(Context context, @Nullable String defaultEmail) {
        // A null defaultEmail falls back to the resource address. Either way the array holds
        // exactly one recipient.
        String[] emails = new String[]{defaultEmail != null ? defaultEmail : context.getString(StringIds.default_email_address)};
        String subject = context.getString(StringIds.default_email_subject);
        String message = context.getString(StringIds.default_email_message);
        return new EmailMessage(emails, subject, message);
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it also change this message.
     */
    public String[] getEmails() {
        return emails;
    }

    public String getMessage() {
        return message;
    }

    public String getSubject() {
        return subject;
    }

    public void setEmails(String[] emails) {
        this.emails = emails;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
