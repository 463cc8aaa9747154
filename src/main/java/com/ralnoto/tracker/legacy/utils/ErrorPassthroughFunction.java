/*
 * Logs the received Throwable for a fixed feed and returns that feed as the mapped value. The
 * input must be a Throwable or the cast fails.
 */
package com.ralnoto.tracker.legacy.utils;

import io.reactivex.functions.Function;

// Error passthrough handler
public final class ErrorPassthroughFunction
        implements Function {

    public final FeedUtils.FeedData source;


    public ErrorPassthroughFunction(FeedUtils.FeedData source) {
        this.source = source;
    }

    @Override
    public final Object apply(Object o) throws Exception {
        FeedUtils.logError(source, (Throwable) o);
        return source;
    }
}
