/*
 * Carries the outcome of fetching a developer payload, posted as a sticky event either from the
 * stored token or from the backend's user id.
 */
package com.ralnoto.tracker.legacy.inapp;

import androidx.annotation.Nullable;

public class SubscriptionDeveloperPayloadEvent {
    private final boolean isSuccess;
    /**
     * Null when isSuccess is false; when isSuccess is true it holds the stored token or the value
     * returned by the backend.
     */
    @Nullable
    private final String developerPayload;

    public SubscriptionDeveloperPayloadEvent(boolean isSuccess, @Nullable String developerPayload) {
        this.isSuccess = isSuccess;
        this.developerPayload = developerPayload;
    }

    @Nullable
    public String getDeveloperPayload() {
        return developerPayload;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    @Override
    public String toString() {
        return "SubscriptionDeveloperPayloadEvent{" +
                "isSuccess=" + isSuccess +
                ", developerPayload='" + developerPayload + '\'' +
                '}';
    }
}
