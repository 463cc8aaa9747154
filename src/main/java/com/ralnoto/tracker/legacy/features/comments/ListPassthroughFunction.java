/*
 * Turns a received List into the stored MovesFeed: apply passes the items to
 * CommentActions.appendToFeed and returns that same MovesFeed instance.
 */
package com.ralnoto.tracker.legacy.features.comments;

import com.ralnoto.tracker.legacy.holders.MovesFeed;

import io.reactivex.functions.Function;

import java.util.List;

public final class ListPassthroughFunction implements Function<List, MovesFeed> {
    public final MovesFeed store;

    public ListPassthroughFunction(MovesFeed store) {
        this.store = store;
    }

    @Override
    public final MovesFeed apply(List items) throws Exception {
        MovesFeed store = this.store;
        CommentActions.appendToFeed(store, items);
        return store;
    }
}
