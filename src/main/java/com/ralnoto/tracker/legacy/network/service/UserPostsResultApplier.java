package com.ralnoto.tracker.legacy.network.service;

import com.ralnoto.tracker.legacy.model.beans.UserPostsResult;

import io.reactivex.functions.Function;

/**
 * Stateless mapper for UserPostsResult streams: hands each result to ApiService.applyUserPostsResult, then
 * emits that same object unchanged.
 */
public final class UserPostsResultApplier implements Function {
    public static final UserPostsResultApplier INSTANCE = new UserPostsResultApplier();

    private UserPostsResultApplier() {
    }

    @Override
    public final Object apply(Object postsResult) throws Exception {
        UserPostsResult userPostsResult = (UserPostsResult) postsResult;
        ApiService.applyUserPostsResult(userPostsResult);
        return userPostsResult;
    }
}
