/*
 * RxJava BiFunction that passes a UserProfilesResult and a SocialChallenge, with the captured
 * CommentsData and user id, to CommentsView.loadParticipants and emits that CommentsData rather
 * than either input.
 */
package com.ralnoto.tracker.legacy.features.comments;

import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;

import io.reactivex.functions.BiFunction;

public final class ProfileChallengeConsumer implements BiFunction {
    public final CommentsView.CommentsData data;
    public final String globalsUserId;
    public ProfileChallengeConsumer(CommentsView.CommentsData data, String globalsUserId) {
        this.data = data;
        this.globalsUserId = globalsUserId;
    }

    // Passes the captured data on after the view has processed the results.
    @Override public final Object apply(Object profiles, Object challenge) throws Exception {
        CommentsView.CommentsData data = this.data;
        // The first input must be the profiles and the second the challenge, or a cast throws
        // ClassCastException.
        CommentsView.loadParticipants(data, globalsUserId,
                (UserProfilesResult) profiles, (SocialChallenge) challenge);
        return data;
    }
}
