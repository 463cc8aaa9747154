package com.ralnoto.tracker.legacy.features.comments;

import com.ralnoto.tracker.legacy.model.beans.UserMove;

import io.reactivex.functions.Function;

public final class UserMoveErrorHandler implements Function {
    public final UserMove userMove;
    public UserMoveErrorHandler(UserMove userMove) {
        this.userMove = userMove;
    }

    // Falls back to the captured move after the error has been handled.
    @Override public final Object apply(Object o) throws Exception {
        UserMove userMove = this.userMove;
        // If handleUserMoveError throws, that exception propagates and the captured move is not
        // returned.
        CommentActions.handleUserMoveError(userMove, (Throwable) o);
        return userMove;
    }
}
