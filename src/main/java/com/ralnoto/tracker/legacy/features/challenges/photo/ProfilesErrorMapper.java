/*
 * RxJava error-path mapper: it passes the error and the held PhotoChallengeData to
 * ChallengePhotoPostsFragment.onProfilesError, then emits that same data object.
 */
package com.ralnoto.tracker.legacy.features.challenges.photo;

import io.reactivex.functions.Function;

public final class ProfilesErrorMapper implements Function {
    public final PhotoChallengeUtils.PhotoChallengeData profile;

    public ProfilesErrorMapper(PhotoChallengeUtils.PhotoChallengeData data) {
        this.profile = data;
    }

    @Override
    public final Object apply(Object error) throws Exception {
        // The cast expects the upstream error to be a Throwable.
        ChallengePhotoPostsFragment.onProfilesError(this.profile, (Throwable)error);
        return this.profile;
    }
}
