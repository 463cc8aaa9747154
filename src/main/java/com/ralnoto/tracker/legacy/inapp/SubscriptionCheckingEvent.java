/*
 * Carries the result of a subscription check, posted as a sticky event by InAppService. The four
 * combinations it posts are: success and expired with no list, success with a one-element list,
 * success with no list when no network call was needed, and failure with nothing.
 */
package com.ralnoto.tracker.legacy.inapp;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.UserSubscription;

import java.util.List;

/**
 * Событие проверки подписки.
 */
public class SubscriptionCheckingEvent {
    private final boolean isSuccess;
    /**
     * In the posts shown, isExpired is true only together with isSuccess true.
     */
    private final boolean isExpired;
    /**
     * Only readable through toString; no getter exposes it.
     */
    @Nullable
    private final List<UserSubscription> subscriptions;

    public SubscriptionCheckingEvent(boolean isSuccess, boolean isExpired,
                                     @Nullable List<UserSubscription> subscriptions) {
        this.isSuccess = isSuccess;
        this.isExpired = isExpired;
        this.subscriptions = subscriptions;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    @Override
    public String toString() {
        return "SubscriptionCheckingEvent{" +
                "isSuccess=" + isSuccess +
                ", isExpired=" + isExpired +
                ", subscriptions=" + subscriptions +
                '}';
    }
}
