package com.ralnoto.tracker.legacy.features.challenges.photo;

import f.b.h0.n;

public final class ProfilesErrorMapper implements n {
    public final PhotoChallengeUtils.PhotoChallengeData profile;

    public ProfilesErrorMapper(PhotoChallengeUtils.PhotoChallengeData data) {
        this.profile = data;
    }

    /**
     * Reports the failure to the fragment and returns the data object instead of rethrowing.
     */
    @Override
    public final Object apply(Object error) throws Exception {
        ChallengePhotoPostsFragment.onProfilesError(this.profile, (Throwable)error);
        return this.profile;
    }
}
