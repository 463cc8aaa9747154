package com.ralnoto.tracker.legacy.activities;

import android.os.Bundle;

import com.activeandroid.Model;
import com.ralnoto.tracker.legacy.fragments.GalleryFragment;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.utils.sync.WorkoutUtils;

/**
 * Details of a workout just saved on this device, opened from the save dialog with the workout's
 * row id. The move shown is built from the stored workout, with the workout's average heart rate.
 */
public class SaveWorkoutShowDetailsActivity extends ToolbarActivity {

    private Workout workout;
    private UserMove move;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long workoutId = getIntent().getLongExtra("workout_id_bundle_key", -1L);
        workout = Model.load(Workout.class, workoutId);
        if (workout != null) {
            move = (UserMove) new SaveWorkoutUpdater(this).apply(WorkoutUtils.toUserMove(workout));
        }
        if (savedInstanceState == null) {
            replaceFragment(GalleryFragment.newInstance(false, true));
        }
    }

    /**
     * Sets the move's heart rate from the saved workout's average heart rate.
     */
    void computeHeartRate(UserMove move) {
        if (workout != null && workout.getAverageHeartRate() != null) {
            move.heartRate = workout.getAverageHeartRate();
        }
    }
}
