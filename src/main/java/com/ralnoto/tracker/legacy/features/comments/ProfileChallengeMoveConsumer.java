/*
 * RxJava Function3 that passes profiles, a challenge and a NullableBox third input, with the
 * captured CommentsData and user id, to CommentsView.loadChallengeMedia and emits that
 * CommentsData.
 */
package com.ralnoto.tracker.legacy.features.comments;

import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.utils.NullableBox;

import io.reactivex.functions.Function3;

public final class ProfileChallengeMoveConsumer implements Function3 {
    public final CommentsView.CommentsData data;
    public final String globalsUserId;
    public ProfileChallengeMoveConsumer(CommentsView.CommentsData data, String globalsUserId) {
        this.data = data;
        this.globalsUserId = globalsUserId;
    }

    // Passes the captured data on after the view has processed the results.
    @Override public final Object apply(Object profiles, Object challenge, Object move) throws Exception {
        CommentsView.CommentsData data = this.data;
        // Inputs are cast by position, so the profiles, challenge and NullableBox sources must be
        // supplied in that order or a ClassCastException fails the stream.
        CommentsView.loadChallengeMedia(data, globalsUserId,
                (UserProfilesResult) profiles, (SocialChallenge) challenge, (NullableBox) move);
        return data;
    }
}
