package com.ralnoto.tracker.legacy.features.comments;

import io.reactivex.functions.Function;

import java.util.List;

public final class ListErrorHandler implements Function {
    public final List list;
    public ListErrorHandler(List list) {
        this.list = list;
    }

    // Falls back to the captured list after the error has been handled.
    @Override public final Object apply(Object o) throws Exception {
        List list = this.list;
        CommentActions.handleListError(list, (Throwable) o);
        // Returns the captured reference itself, so callers see any changes handleListError makes
        // to it.
        return list;
    }
}
