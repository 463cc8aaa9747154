package com.ralnoto.tracker.legacy.utils;

import androidx.annotation.Nullable;

import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.model.db.DBSegment;
import com.ralnoto.tracker.legacy.model.db.Workout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The segments of a tracked workout: one opens on start and on every resume, and the pause or stop
 * sets its end. The sync timer also writes the time reached so far as the end of the running
 * segment, so an upload of a workout still in progress carries it as closed.
 */
public class SegmentUtils {

    /** Opens a new segment of the workout at the given UTC time; nothing without a workout. */
    public static void startSegment(@Nullable Workout workout, String time) {
        if (workout == null) {
            return;
        }
        new DBSegment(workout, time).save();
    }

    /**
     * Sets the end of the workout's latest segment (the running one). {@code isFinal} is true when the
     * segment ends here (pause, stop) and the change is announced; the sync timer's interim ends
     * (false) are stored without telling the content resolver on every tick.
     */
    public static void endSegment(@Nullable Workout workout, String endTime, boolean isFinal) {
        if (workout == null) {
            return;
        }
        DBSegment segment = new Select()
                .from(DBSegment.class)
                .where("Workout = ?", workout.getId())
                // Segments started within the same second: the later row is the running one.
                .orderBy(LegacyDbUtils.datetimeDesc("Time") + ", _id DESC")
                .executeSingle();
        if (segment == null) {
            return;
        }
        segment.setEndTime(endTime);
        if (isFinal) {
            segment.save();
        } else {
            segment.saveWithoutNotifyingContentResolver();
        }
    }

    /**
     * The segments as the upload request carries them: one {"time", "endTime"} object each, in the
     * given order.
     */
    public static List<Map<String, String>> toUploadSegments(List<DBSegment> segments) {
        List<Map<String, String>> upload = new ArrayList<>();
        for (DBSegment segment : segments) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("time", segment.getTime());
            item.put("endTime", segment.getEndTime());
            upload.add(item);
        }
        return upload;
    }
}
