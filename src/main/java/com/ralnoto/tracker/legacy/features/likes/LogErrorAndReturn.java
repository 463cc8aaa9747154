/*
 * Fallback for onErrorReturn that reports the throwable through ErrorReporter and emits the stored
 * listener in place of the failed value, without calling onEntriesLoaded.
 */
package com.ralnoto.tracker.legacy.features.likes;

import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import io.reactivex.functions.Function;

public final class LogErrorAndReturn implements Function {
    public final LikesListener listener;

    public LogErrorAndReturn(LikesListener likesListener) {
        this.listener = likesListener;
    }

    @Override
    public final Object apply(Object error) throws Exception {
        LikesListener likesListener = this.listener;
        ErrorReporter.logException((Throwable) error);
        return likesListener;
    }
}
