/*
 * RxJava mapping function that passes the emitted list of LikeEntry objects to the stored
 * listener's onEntriesLoaded, then emits that listener in place of the list.
 */
package com.ralnoto.tracker.legacy.features.likes;

import io.reactivex.functions.Function;

import java.util.List;

public final class ListApplier implements Function {
    public final LikesListener listener;

    public ListApplier(LikesListener likesListener) {
        this.listener = likesListener;
    }

    @Override
    public final Object apply(Object entries) throws Exception {
        LikesListener likesListener = this.listener;
        this.listener.onEntriesLoaded((List) entries);
        return likesListener;
    }
}
