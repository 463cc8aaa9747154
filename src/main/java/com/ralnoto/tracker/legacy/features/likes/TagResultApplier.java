/*
 * Mapping function that ignores the incoming tag result, passes the list captured at construction
 * to onEntriesLoaded and emits the listener. Earlier steps may fill that list before this runs.
 */
package com.ralnoto.tracker.legacy.features.likes;

import io.reactivex.functions.Function;

import java.util.List;

public final class TagResultApplier implements Function {
    public final LikesListener listener;
    public final List entries;

    public TagResultApplier(LikesListener likesListener, List list) {
        this.listener = likesListener;
        this.entries = list;
    }

    @Override
    public final Object apply(Object activeUserLikes) throws Exception {
        LikesListener likesListener = this.listener;
        this.listener.onEntriesLoaded(this.entries);
        return likesListener;
    }
}
