/*
 * Pairs a list of subscriptions with a profile; both are public fields with plain accessors, and
 * either may be null.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class UserSubscriptionResult {
    public List<UserSubscription> userSubscription;
    public UserProfileResult profileResult;

    public List<UserSubscription> getUserSubscription() {
        return userSubscription;
    }

    public void setUserSubscription(List<UserSubscription> userSubscription) {
        this.userSubscription = userSubscription;
    }

    public UserProfileResult getProfileResult() {
        return profileResult;
    }

    public void setProfileResult(UserProfileResult profileResult) {
        this.profileResult = profileResult;
    }
}
