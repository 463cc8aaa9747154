/*
 * Acts as an RxJava mapping Function: it stores the emitted UserProfilesResult on the FeedData
 * given at construction and emits that same FeedData object, changed in place.
 */
package com.ralnoto.tracker.legacy.utils;

import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;

import io.reactivex.functions.Function;

public final class ProfilesResultMapper implements Function {
    public final FeedUtils.FeedData owner;

    public ProfilesResultMapper(FeedUtils.FeedData owner) {
        this.owner = owner;
    }

    @Override
    public final Object apply(Object result) throws Exception {
        FeedUtils.FeedData feedData = owner;
        feedData.setUserProfiles((UserProfilesResult) result);
        return feedData;
    }
}
