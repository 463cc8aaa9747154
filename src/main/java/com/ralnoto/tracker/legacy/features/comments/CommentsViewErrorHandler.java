/*
 * Maps an error to a fallback value. It passes the Throwable and the stored CommentsData to
 * CommentsView.handleCommentsDataError, then returns that same CommentsData.
 */
package com.ralnoto.tracker.legacy.features.comments;

import io.reactivex.functions.Function;

public final class CommentsViewErrorHandler implements Function {

    public final CommentsView.CommentsData target;

    public CommentsViewErrorHandler(
            CommentsView.CommentsData target) {
        this.target = target;
    }

    @Override
    public final Object apply(Object error) throws Exception {
        CommentsView.handleCommentsDataError(target, (Throwable) error);
        return target;
    }
}
