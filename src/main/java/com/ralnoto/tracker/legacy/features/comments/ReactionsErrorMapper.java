package com.ralnoto.tracker.legacy.features.comments;

import f.b.h0.n;

/**
 * Passes an error to CommentsView.handleReactionsError and returns the CommentsData instance it
 * was built with.
 */
public final class ReactionsErrorMapper implements n {

    public final CommentsView.CommentsData data;

    public ReactionsErrorMapper(CommentsView.CommentsData commentsData) {
        this.data = commentsData;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        CommentsView.CommentsData commentsData = this.data;
        Throwable th = (Throwable) obj;

        CommentsView.handleReactionsError(commentsData, th);
        return commentsData;
    }
}
