/*
 * Opens the details screen for one workout and resolves that workout at startup. Every static
 * entry point builds its intent through buildIntent, which stores the workout id, the user id, the
 * comment focus, the detail mode and an analytics state. Only startLocalWithFocus, and so
 * startLocal, adds EXTRA_LOCAL. onCreate uses that flag to choose between a row-id lookup and a
 * server-id lookup, then hands the result to a gallery fragment on first creation only.
 * WorkoutIntentData is a Parcelable bundle of workout values.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.DialogFactory;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.GalleryFragment;
import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.model.db.WorkoutMedia;
import com.ralnoto.tracker.legacy.utils.sync.WorkoutUtils;

import org.parceler.Parcels;

/**
 * Details of one workout of a user: the workout id and its owner come in the intent; a local
 * workout is read from the database by its row id, a remote one by its server id. Whether the
 * comments get the focus and whether the screen is shown in detail mode are passed along too.
 */
public class WorkoutDetailsActivity extends ToolbarActivity {

    /**
     * Keys of the intent extras that buildIntent writes and onCreate reads.
     */
    public static final String EXTRA_WORKOUT_ID = "workout_id_bundle_key";
    public static final String EXTRA_USER_ID = "user_id_bundle_key";
    public static final String EXTRA_LOCAL = "local_bundle_key";
    public static final String EXTRA_FOCUS_COMMENTS = "focus_comments_bundle_key";
    public static final String EXTRA_DETAIL_MODE = "detail_mode_bundle_key";

    /**
     * Package-private so WorkoutDetailsInjector can assign it from the same package.
     */
    DialogFactory dialogFactory;

    private Workout workout;
    private WorkoutMedia workoutMedia;

    /**
     * Values of a workout handed to the manual entry screen when it is edited.
     */
    public static class WorkoutIntentData implements Parcelable {
        public String workoutId;
        public String selfLink;
        public String originId;
        public String activity;
        public String date;
        public String duration;
        public String heartRate;
        public String feeling;
        public Double distance;
        public Double ascent;
        public Double descent;
        public Location location;
        public boolean editMode;

        public WorkoutIntentData() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them, so a field added to one
         * method must be added at the same position in the other.
         */
        protected WorkoutIntentData(Parcel in) {
            workoutId = in.readString();
            selfLink = in.readString();
            originId = in.readString();
            activity = in.readString();
            date = in.readString();
            duration = in.readString();
            heartRate = in.readString();
            feeling = in.readString();
            // readValue returns the boxed Double or null, so a missing distance, ascent or descent
            // stays null rather than becoming 0.
            distance = (Double) in.readValue(Double.class.getClassLoader());
            ascent = (Double) in.readValue(Double.class.getClassLoader());
            descent = (Double) in.readValue(Double.class.getClassLoader());
            location = in.readParcelable(Location.class.getClassLoader());
            // The boolean travels as one byte, where 1 means true and 0 means false.
            editMode = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(workoutId);
            dest.writeString(selfLink);
            dest.writeString(originId);
            dest.writeString(activity);
            dest.writeString(date);
            dest.writeString(duration);
            dest.writeString(heartRate);
            dest.writeString(feeling);
            // writeValue stores a type tag before the value, which lets a null Double be read back
            // as null.
            dest.writeValue(distance);
            dest.writeValue(ascent);
            dest.writeValue(descent);
            dest.writeParcelable(location, flags);
            dest.writeByte((byte) (editMode ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android's parceling uses this static CREATOR to rebuild instances and arrays from a
         * Parcel.
         */
        public static final Creator<WorkoutIntentData> CREATOR = new Creator<WorkoutIntentData>() {
            @Override
            public WorkoutIntentData createFromParcel(Parcel in) {
                return new WorkoutIntentData(in);
            }

            @Override
            public WorkoutIntentData[] newArray(int size) {
                return new WorkoutIntentData[size];
            }
        };
    }

    /**
     * EXTRA_LOCAL is never set here, so an intent from this method alone leads to the server-id
     * lookup in onCreate.
     */
    public static Intent buildIntent(boolean detailMode, Context context, String workoutId, String userId, boolean focusComments) {
        Intent intent = new Intent(context, WorkoutDetailsActivity.class);
        intent.putExtra(EXTRA_WORKOUT_ID, workoutId);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_FOCUS_COMMENTS, focusComments);
        intent.putExtra(EXTRA_DETAIL_MODE, detailMode);
        // Callers add their own analytics params to this state before starting the screen.
        intent.putExtra(TrackingState.BUNDLE_KEY, Parcels.wrap(TrackingState.ofRefer(context.getClass())));
        return intent;
    }

    /**
     * Always opens the screen outside detail mode.
     */
    public static Intent newIntent(Context context, String workoutId, @Nullable String userId, boolean focusComments) {
        return buildIntent(false, context, workoutId, userId, focusComments);
    }

    public static void start(Context context, String workoutId, String userId, boolean focusComments) {
        context.startActivity(newIntent(context, workoutId, userId, focusComments));
    }

    /**
     * Opens a workout stored on this device; workoutId is its row id.
     */
    public static void startLocal(boolean detailMode, Context context, String workoutId, String userId) {
        startLocalWithFocus(detailMode, context, workoutId, userId, false);
    }

    public static void startLocalWithFocus(boolean detailMode, Context context, String workoutId, String userId, boolean focusComments) {
        Intent intent = buildIntent(detailMode, context, workoutId, userId, focusComments);
        intent.putExtra(EXTRA_LOCAL, true);
        context.startActivity(intent);
    }

    /**
     * Like start, but the caller chooses detail mode. It is still a remote lookup, because no
     * local flag is added.
     */
    public static void startWithFlag(boolean detailMode, Context context, String workoutId, String userId, boolean focusComments) {
        context.startActivity(buildIntent(detailMode, context, workoutId, userId, focusComments));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String workoutId = getIntent().getStringExtra(EXTRA_WORKOUT_ID);
        // With no workout id, workout stays null.
        if (workoutId != null) {
            // A missing EXTRA_LOCAL reads as false. For example, an intent from start with id "42"
            // calls findByFenveriaId("42"), while one from startLocal calls findById("42").
            workout = getIntent().getBooleanExtra(EXTRA_LOCAL, false)
                    ? WorkoutUtils.findById(workoutId) : WorkoutUtils.findByFenveriaId(workoutId);
        }
        // After recreation the fragment manager restores the existing fragment, so adding another
        // one here would stack a duplicate.
        if (savedInstanceState == null) {
            // The second argument tells the gallery whether a workout was found.
            replaceFragment(GalleryFragment.newInstance(false, workout != null));
        }
    }

    /**
     * Null when the intent had no id or neither lookup found the workout.
     */
    public Workout getWorkout() {
        return workout;
    }

    public void setWorkoutMedia(WorkoutMedia workoutMedia) {
        this.workoutMedia = workoutMedia;
    }
}
