/*
 * An RxJava function that turns an error into the held UserPostsResult after passing both to
 * MovePointsHelper.handlePostError.
 */
package com.ralnoto.tracker.legacy.utils;

import com.ralnoto.tracker.legacy.model.beans.UserPostsResult;

import io.reactivex.functions.Function;

public final class UserPostsErrorMapper implements Function {
    public final UserPostsResult userPostsResult;

    public UserPostsErrorMapper(final UserPostsResult userPostsResult) {
        this.userPostsResult = userPostsResult;
    }

    @Override
    public final Object apply(final Object errorMessage) throws Exception {
        UserPostsResult result = this.userPostsResult;
        // The input is cast to Throwable, and the same held instance, not a copy, is returned on
        // every call.
        MovePointsHelper.handlePostError(result, (Throwable) errorMessage);
        return result;
    }
}
