/*
 * RxJava mapping step that hands an incoming CommentsResult, plus the DetailedPointsResult and
 * item collection captured at construction, to CommentActions.addPointsComments and emits the same
 * points instance instead of the comments.
 */
package com.ralnoto.tracker.legacy.features.comments;

import com.ralnoto.tracker.legacy.model.beans.CommentsResult;
import com.ralnoto.tracker.legacy.model.rewards.DetailedPointsResult;

import io.reactivex.functions.Function;

import java.util.Collection;

public final class PointsCommentsConsumer implements Function {
    public final DetailedPointsResult points;
    public final Collection items;
    public PointsCommentsConsumer(DetailedPointsResult points, Collection items) {
        this.points = points;
        this.items = items;
    }

    // Passes the captured points on after the comments have been added to them.
    @Override public final Object apply(Object result) throws Exception {
        DetailedPointsResult points = this.points;
        // The cast fails with ClassCastException on any other input type.
        CommentActions.addPointsComments(points, items, (CommentsResult) result);
        return points;
    }
}
