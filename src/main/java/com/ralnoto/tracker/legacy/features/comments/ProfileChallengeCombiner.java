/*
 * Rx BiFunction that merges two results into the held CommentsData: the first argument is cast to
 * UserProfileResult and the second to SocialChallenge, so argument order matters, and both go to
 * CommentsView.combineProfileChallenge before the same CommentsData is returned.
 */
package com.ralnoto.tracker.legacy.features.comments;

import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;

import io.reactivex.functions.BiFunction;

public final class ProfileChallengeCombiner implements BiFunction {

    public final CommentsView.CommentsData data;

    public ProfileChallengeCombiner(CommentsView.CommentsData commentsData) {
        this.data = commentsData;
    }

    @Override
    public final Object apply(Object profile, Object challenge) throws Exception {
        CommentsView.CommentsData commentsData = this.data;

        CommentsView.combineProfileChallenge(commentsData, (UserProfileResult) profile, (SocialChallenge) challenge);
        return commentsData;
    }
}
