/*
 * Builds the ActiveAndroid queries that the sync code runs against the local workout tables:
 * purges of old synced workouts, lookups of a workout's unsynced comments, media, heart-rate and
 * trackpoint rows, and lookups of its segments. Two methods return unexecuted query objects so
 * callers can page through the rows themselves. Every child-row query filters on the workout's
 * local id.
 */
package com.ralnoto.tracker.legacy.utils.sync;

import androidx.annotation.NonNull;

import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.model.db.DBSegment;
import com.ralnoto.tracker.legacy.model.db.DbComment;
import com.ralnoto.tracker.legacy.model.db.HeartrateTimeseries;
import com.ralnoto.tracker.legacy.model.db.Trackpoints;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.model.db.WorkoutMedia;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.List;

public class WorkoutQueries {
    /**
     * Removes only synced background walking workouts whose creation timestamp is older than the
     * given number of days; the cutoff millis are bound as a string parameter.
     */
    static void deleteOldBackgroundWalks(int days) {
        new Delete().from(Workout.class)
                .where("Synced = ?", Boolean.TRUE)
                .and("CreateTimestamp < ?", String.valueOf(DateUtil.millisDaysAgo(days)))
                .and("Type = ?", "background")
                .and("Activity = ?", "walking")
                .execute();
    }

    /**
     * Uses the same age cutoff without the type and activity filters, so every synced workout past
     * the cutoff is removed whatever its kind, while unsynced ones are kept.
     */
    static void deleteOldSyncedWorkouts(int days) {
        new Delete().from(Workout.class)
                .where("Synced = ?", Boolean.TRUE)
                .and("CreateTimestamp < ?", String.valueOf(DateUtil.millisDaysAgo(days)))
                .execute();
    }

    /**
     * Comments already marked invalid are left out, so a comment rejected once is not posted
     * again.
     */
    static List<DbComment> findUnsyncedComments(Workout workout) {
        return new Select()
                .from(DbComment.class)
                .where("Workout = ?", workout.getId())
                .and("Synced = ?", Boolean.FALSE)
                .and("Valid = ?", Boolean.TRUE)
                .execute();
    }

    @NonNull
    static List<DBSegment> findSegments(Workout workout) {
        return StringUtils.nonNullList(new Select()
                .from(DBSegment.class)
                .and("Workout = ?", workout.getId())
                .and("EndTime != ?", "")
                .orderBy(LegacyDbUtils.datetimeAsc("Time"))
                .execute());
    }

    static List<WorkoutMedia> findUnsyncedMedia(Workout workout) {
        return new Select()
                .from(WorkoutMedia.class)
                .where("Synced = ?", false)
                .and("Workout = ?", workout.getId())
                .execute();
    }

    /**
     * Any segment row counts here, finished or not, so this can be true while findSegments returns
     * an empty list.
     */
    static boolean hasSegments(Workout workout) {
        return new Select().from(DBSegment.class)
                .and("Workout = ?", workout.getId())
                .executeSingle() != null;
    }

    /**
     * Returned unexecuted so the caller can read it in batches.
     */
    static From unsyncedHeartrateQuery(Workout workout) {
        return new Select()
                .from(HeartrateTimeseries.class)
                .where("Synced = ?", Boolean.FALSE)
                .and("Workout = ?", workout.getId());
    }

    public static From unsyncedTrackpointsQuery(Workout workout) {
        return new Select()
                .from(Trackpoints.class)
                .where("Synced = ?", Boolean.FALSE)
                .and("Workout = ?", workout.getId())
                .orderBy(LegacyDbUtils.datetimeAsc("Time"));
    }
}
