package com.ralnoto.tracker.legacy.network.service;

import com.ralnoto.tracker.legacy.model.beans.UserPost;

import io.reactivex.functions.Function;

/**
 * Stateless mapper: hands each UserPost to ApiService.applyUserPost and emits the same object
 * unchanged.
 */
public final class UserPostApplier implements Function {
    public static final UserPostApplier INSTANCE = new UserPostApplier();

    private UserPostApplier() {
    }

    @Override
    public final Object apply(Object post) throws Exception {
        UserPost userPost = (UserPost) post;
        ApiService.applyUserPost(userPost);
        return userPost;
    }
}
