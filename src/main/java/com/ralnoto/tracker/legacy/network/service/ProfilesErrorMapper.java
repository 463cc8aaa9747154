/*
 * Error-to-value function that records a failure on the captured MovesFeed through
 * WorkoutService.applyProfilesError. It then emits that same holder, so the stream continues with
 * the feed instead of failing.
 */
package com.ralnoto.tracker.legacy.network.service;

import com.ralnoto.tracker.legacy.holders.MovesFeed;

import io.reactivex.functions.Function;

public final class ProfilesErrorMapper implements Function {
    public final MovesFeed holder;

    public ProfilesErrorMapper(MovesFeed holder) {
        this.holder = holder;
    }

    @Override
    public final Object apply(Object error) throws Exception {
        MovesFeed holder = this.holder;
        WorkoutService.applyProfilesError(holder, (Throwable) error);
        return holder;
    }
}
