/*
 * An RxJava function that logs the incoming Throwable for a fixed feed and returns that feed as
 * its result.
 */
package com.ralnoto.tracker.legacy.utils;

import io.reactivex.functions.Function;

public final class ErrorLoggingFunction
        implements Function {

    public final FeedUtils.FeedData source;

    public ErrorLoggingFunction(FeedUtils.FeedData source) {
        this.source = source;
    }

    @Override
    public final Object apply(Object o) throws Exception {
        // The cast throws ClassCastException if the input is not a Throwable.
        FeedUtils.logError(source, (Throwable) o);
        return source;
    }
}
