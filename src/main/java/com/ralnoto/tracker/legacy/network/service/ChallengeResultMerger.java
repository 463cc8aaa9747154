/*
 * Adapts ChallengeService.mergeChallengeResults to an RxJava BiFunction. Each call casts both
 * values to ChallengesResult, merges them with the stored comparator and emits the second result
 * as the combined value.
 */
package com.ralnoto.tracker.legacy.network.service;

import com.ralnoto.tracker.legacy.model.beans.ChallengesResult;

import io.reactivex.functions.BiFunction;

import java.util.Comparator;

public final class ChallengeResultMerger implements BiFunction {
    /**
     * Ordering handed unchanged to every merge call.
     */
    public final Comparator comparator;

    public ChallengeResultMerger(Comparator comparator) {
        this.comparator = comparator;
    }

    @Override
    public final Object apply(Object firstResult, Object secondResult) throws Exception {
        Comparator comparator = this.comparator;
        ChallengesResult first = (ChallengesResult) firstResult;
        ChallengesResult second = (ChallengesResult) secondResult;
        ChallengeService.mergeChallengeResults(comparator, first, second);
        return second;
    }
}
