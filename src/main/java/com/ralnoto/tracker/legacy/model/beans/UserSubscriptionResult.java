package com.ralnoto.tracker.legacy.model.beans;


public class UserSubscriptionResult {
    public String userSubscription;
    public String profileResult;

    public String getUserSubscription() {
        return userSubscription;
    }

    public void setUserSubscription(String userSubscription) {
        this.userSubscription = userSubscription;
    }

    public String getProfileResult() {
        return profileResult;
    }

    public void setProfileResult(String profileResult) {
        this.profileResult = profileResult;
    }
}
