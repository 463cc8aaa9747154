/*
 * RxJava success-path mapper: it passes the loaded UserProfilesResult to
 * ChallengePhotoPostsFragment.onProfilesLoaded, then emits the held PhotoChallengeData instead of
 * the result.
 */
package com.ralnoto.tracker.legacy.features.challenges.photo;

import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;

import io.reactivex.functions.Function;

public final class UserProfilesMapper implements Function {
    public final PhotoChallengeUtils.PhotoChallengeData profile;

    public UserProfilesMapper(PhotoChallengeUtils.PhotoChallengeData data) {
        this.profile = data;
    }

    @Override
    public final Object apply(Object result) throws Exception {
        ChallengePhotoPostsFragment.onProfilesLoaded(this.profile, (UserProfilesResult)result);
        // Returning the data object makes success and error paths emit the same value downstream.
        return this.profile;
    }
}
