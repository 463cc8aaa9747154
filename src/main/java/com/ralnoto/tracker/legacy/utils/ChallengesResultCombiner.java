package com.ralnoto.tracker.legacy.utils;

import com.ralnoto.tracker.legacy.model.beans.ChallengesResult;

import f.b.h0.c_2;

/**
 * Folds both challenge results, in argument order, into the owner FeedData and emits that same
 * instance.
 */
public final class ChallengesResultCombiner implements c_2 {
    public final FeedUtils.FeedData owner;

    public ChallengesResultCombiner(FeedUtils.FeedData owner) {
        this.owner = owner;
    }

    @Override
    public final Object a(Object first, Object second) throws Exception {
        FeedUtils.FeedData feedData = owner;
        FeedUtils.access$4900(feedData, (ChallengesResult) first, (ChallengesResult) second);
        return feedData;
    }
}
