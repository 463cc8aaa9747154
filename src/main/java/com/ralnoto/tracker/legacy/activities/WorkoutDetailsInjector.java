/*
 * Hands a dialog factory to a WorkoutDetailsActivity by setting its dialogFactory field from
 * outside the activity.
 */
package com.ralnoto.tracker.legacy.activities;

import com.ralnoto.tracker.legacy.DialogFactory;

public final class WorkoutDetailsInjector {

    public static void injectDialogFactory(WorkoutDetailsActivity workoutDetailsActivity, DialogFactory dialogFactory) {
        workoutDetailsActivity.dialogFactory = dialogFactory;
    }
}
