/*
 * An RxJava mapping step that casts each incoming value to a UserMove, has the activity compute
 * heart rate from it, and returns the same move object.
 */
package com.ralnoto.tracker.legacy.activities;

import com.ralnoto.tracker.legacy.model.beans.UserMove;

import io.reactivex.functions.Function;

public final class SaveWorkoutUpdater implements Function {
    public final SaveWorkoutShowDetailsActivity activity;

    public SaveWorkoutUpdater(final SaveWorkoutShowDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object apply(final Object value) {
        final UserMove move = (UserMove) value;
        this.activity.computeHeartRate(move);
        return move;
    }
}
