/*
 * Stateless singleton map step that casts each value to UserPostsResult, passes it to
 * ApiService.applyUserPostsResult for its side effects and emits it unchanged.
 */
package com.ralnoto.tracker.legacy.network.service;

import com.ralnoto.tracker.legacy.model.beans.UserPostsResult;

import io.reactivex.functions.Function;

public final class UserPostsResultMapper implements Function {
    public static final UserPostsResultMapper INSTANCE = new UserPostsResultMapper();

    private UserPostsResultMapper() {
    }

    @Override
    public final Object apply(Object postsResult) throws Exception {
        UserPostsResult result = (UserPostsResult) postsResult;
        ApiService.applyUserPostsResult(result);
        return result;
    }
}
