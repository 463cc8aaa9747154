package com.ralnoto.tracker.legacy.features.comments;

import com.ralnoto.tracker.legacy.model.rewards.DetailedPointsResult;

import io.reactivex.functions.Function;

public final class PointsErrorHandler implements Function {
    public final DetailedPointsResult result;
    public PointsErrorHandler(DetailedPointsResult result) {
        this.result = result;
    }

    // Falls back to the captured result after the error has been handled.
    @Override public final Object apply(Object o) throws Exception {
        DetailedPointsResult result = this.result;
        // An exception from handlePointsError replaces the fallback. Otherwise the captured result
        // is returned whatever the error was.
        CommentActions.handlePointsError(result, (Throwable) o);
        return result;
    }
}
