/*
 * Rx function for photo challenge errors: it casts the incoming object to Throwable, passes it
 * with the held PhotoChallengeData to CommentActions.handlePhotoError, and returns that same data
 * object as the result.
 */
package com.ralnoto.tracker.legacy.features.comments;

import com.ralnoto.tracker.legacy.features.challenges.photo.PhotoChallengeUtils;

import io.reactivex.functions.Function;

public final class PhotoStateErrorMapper implements Function {

    public final PhotoChallengeUtils.PhotoChallengeData data;

    public PhotoStateErrorMapper(PhotoChallengeUtils.PhotoChallengeData data) {
        this.data = data;
    }

    @Override
    public final Object apply(Object error) throws Exception {
        PhotoChallengeUtils.PhotoChallengeData photoChallengeData = this.data;
        Throwable throwable = (Throwable) error;

        CommentActions.handlePhotoError(photoChallengeData, throwable);
        return photoChallengeData;
    }
}
