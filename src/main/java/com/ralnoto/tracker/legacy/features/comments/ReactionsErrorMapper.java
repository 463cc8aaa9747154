/*
 * Casts an Rx error to Throwable, hands it with the held CommentsData to
 * CommentsView.handleReactionsError, and returns that same CommentsData instance rather than a new
 * object.
 */
package com.ralnoto.tracker.legacy.features.comments;

import io.reactivex.functions.Function;

public final class ReactionsErrorMapper implements Function {

    public final CommentsView.CommentsData data;

    public ReactionsErrorMapper(CommentsView.CommentsData commentsData) {
        this.data = commentsData;
    }

    @Override
    public final Object apply(Object error) throws Exception {
        CommentsView.CommentsData commentsData = this.data;
        Throwable throwable = (Throwable) error;

        CommentsView.handleReactionsError(commentsData, throwable);
        return commentsData;
    }
}
