package com.ralnoto.tracker.legacy.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralnoto.tracker.legacy.callbacks.Toggleable;
import com.ralnoto.tracker.legacy.fragments.WorkoutTrackFragment;

/**
 * The screen of the workout being tracked: it shows the tracking fragment, which registers itself
 * as the toggleable control of the screen. Opened with ACTION_START_WORKOUT it starts tracking.
 */
public class WorkoutCockpitActivity extends ToolbarActivity {

    public static final String ACTION_START_WORKOUT = "com.ralnoto.tracker.legacy.action.start_workout";

    private WorkoutTrackFragment initialFragment;
    private Toggleable toggleable;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WorkoutCockpitActivity.class));
    }

    /**
     * Opens the cockpit asking it to start a new workout.
     */
    public static void startWithWorkoutAction(Activity activity) {
        Intent intent = new Intent(activity, WorkoutCockpitActivity.class);
        intent.setAction(ACTION_START_WORKOUT);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            initialFragment = WorkoutTrackFragment.newInstance();
            replaceFragment(initialFragment);
            if (ACTION_START_WORKOUT.equals(getIntent().getAction())) {
                initialFragment.startTracking(this);
            }
        } else {
            initialFragment = (WorkoutTrackFragment) getSupportFragmentManager()
                    .findFragmentByTag(WorkoutTrackFragment.class.getName());
        }
    }

    public WorkoutTrackFragment getInitialFragment() {
        return initialFragment;
    }

    public void setToggleable(Toggleable toggleable) {
        this.toggleable = toggleable;
    }
}
