/*
 * Adapts FeedUtils.combineChallenges to RxJava's untyped BiFunction by casting both emitted values
 * to ChallengesResult and passing them with the FeedData given at construction.
 */
package com.ralnoto.tracker.legacy.utils;

import com.ralnoto.tracker.legacy.model.beans.ChallengesResult;

import io.reactivex.functions.BiFunction;

public final class ChallengesResultCombiner implements BiFunction {
    public final FeedUtils.FeedData owner;

    public ChallengesResultCombiner(FeedUtils.FeedData owner) {
        this.owner = owner;
    }

    @Override
    public final Object apply(Object first, Object second) throws Exception {
        return FeedUtils.combineChallenges(owner, (ChallengesResult) first, (ChallengesResult) second);
    }
}
