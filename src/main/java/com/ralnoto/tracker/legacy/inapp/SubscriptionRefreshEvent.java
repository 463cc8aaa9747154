/*
 * Carries a single flag telling listeners whether subscription data should be refreshed, with a
 * readable toString for logging.
 */
package com.ralnoto.tracker.legacy.inapp;

public class SubscriptionRefreshEvent {
    private final boolean needToRefresh;

    public SubscriptionRefreshEvent(boolean needToRefresh) {
        this.needToRefresh = needToRefresh;
    }

    public boolean isNeedToRefresh() {
        return needToRefresh;
    }

    @Override
    public String toString() {
        return "SubscriptionRefreshEvent{" +
                "needToRefresh=" + needToRefresh +
                '}';
    }
}
