/*
 * RxJava mapping step that passes an incoming CommentsResult and the PhotoChallengeData captured
 * at construction to CommentActions.addPhotoComments, then emits that same data instance
 * downstream.
 */
package com.ralnoto.tracker.legacy.features.comments;

import com.ralnoto.tracker.legacy.features.challenges.photo.PhotoChallengeUtils;
import com.ralnoto.tracker.legacy.model.beans.CommentsResult;

import io.reactivex.functions.Function;

public final class CommentsResultConsumer implements Function {
    public final PhotoChallengeUtils.PhotoChallengeData data;
    public CommentsResultConsumer(PhotoChallengeUtils.PhotoChallengeData data) {
        this.data = data;
    }

    // Passes the captured data on after the comments have been added to it.
    @Override public final Object apply(Object result) throws Exception {
        PhotoChallengeUtils.PhotoChallengeData data = this.data;
        // Any input that is not a CommentsResult throws ClassCastException here, which the stream
        // reports as an error.
        CommentActions.addPhotoComments(data, (CommentsResult) result);
        return data;
    }
}
