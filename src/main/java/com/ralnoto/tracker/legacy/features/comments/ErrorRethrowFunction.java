/*
 * Provides an RxJava function from Throwable to FeedData: apply records the throwable against the
 * fixed FeedData through CommentActions.recordFeedError and then returns that same FeedData
 * instead of throwing.
 */
package com.ralnoto.tracker.legacy.features.comments;

import com.ralnoto.tracker.legacy.utils.FeedUtils;

import io.reactivex.functions.Function;

public final class ErrorRethrowFunction implements Function<Throwable, FeedUtils.FeedData> {
    public final FeedUtils.FeedData handler;

    public ErrorRethrowFunction(FeedUtils.FeedData handler) {
        this.handler = handler;
    }

    @Override
    public final FeedUtils.FeedData apply(Throwable throwable) throws Exception {
        FeedUtils.FeedData handler = this.handler;
        CommentActions.recordFeedError(handler, throwable);
        return handler;
    }
}
