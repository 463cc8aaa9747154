package com.ralnoto.tracker.legacy.model.beans;


public class UserSubscriptionResult {
    public UserSubscription userSubscription;
    public UserProfileResult profileResult;

    public UserSubscription getUserSubscription() {
        return userSubscription;
    }

    public void setUserSubscription(UserSubscription userSubscription) {
        this.userSubscription = userSubscription;
    }

    public UserProfileResult getProfileResult() {
        return profileResult;
    }

    public void setProfileResult(UserProfileResult profileResult) {
        this.profileResult = profileResult;
    }
}
