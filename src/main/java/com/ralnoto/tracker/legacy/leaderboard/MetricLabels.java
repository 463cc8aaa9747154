/*
 * Maps metric keys to Android string resource ids in five static tables, one per kind of label,
 * and turns an id into text through the application context. The tables are filled once in the
 * static initializer and read through lookupLabel, which takes the table to search as its first
 * argument.
 */
package com.ralnoto.tracker.legacy.leaderboard;

import android.app.Application;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;

import java.util.HashMap;
import java.util.Map;

public final class MetricLabels {

    public static Map<String, Integer> totalIds;
    public static Map<String, Integer> averageIds;
    public static Map<String, Integer> maximumIds;
    public static Map<String, Integer> minimumIds;
    public static Map<String, Integer> summaryIds;

    static {
        // Every distance variant, such as swimdistance or walkdistance, shares the plain distance
        // label, and duration appears in this table only.
        totalIds = new HashMap<>();
        {
            totalIds.put("steps", StringIds.label_steps);
            totalIds.put("distance", StringIds.label_distance);
            totalIds.put("ascent", StringIds.label_ascent);
            totalIds.put("descent", StringIds.label_descent);
            totalIds.put("normenergy", StringIds.label_normenergy);
            totalIds.put("duration", StringIds.label_duration);
            totalIds.put("swimdistance", StringIds.label_distance);
            totalIds.put("stepdistance", StringIds.label_distance);
            totalIds.put("cycledistance", StringIds.label_distance);
            totalIds.put("skidistance", StringIds.label_distance);
            totalIds.put("waterdistance", StringIds.label_distance);
            totalIds.put("walkdistance", StringIds.label_distance);
        }

        // The distance variants here and in maximumIds map to the plain distance label, not an
        // average or maximum one; the second normenergy put replaces the entry with the same id,
        // so the map holds one such key.
        averageIds = new HashMap<>();
        {
            averageIds.put("steps", StringIds.average_steps);
            averageIds.put("distance", StringIds.average_distance);
            averageIds.put("ascent", StringIds.average_ascent);
            averageIds.put("descent", StringIds.average_descent);
            averageIds.put("normenergy", StringIds.average_normenergy);
            averageIds.put("normenergy", StringIds.average_normenergy);
            averageIds.put("swimdistance", StringIds.label_distance);
            averageIds.put("stepdistance", StringIds.label_distance);
            averageIds.put("cycledistance", StringIds.label_distance);
            averageIds.put("skidistance", StringIds.label_distance);
            averageIds.put("waterdistance", StringIds.label_distance);
            averageIds.put("walkdistance", StringIds.label_distance);
        }

        maximumIds = new HashMap<>();
        {
            // steps has no entry here, so lookupLabel returns an empty string for it with this
            // table.
            maximumIds.put("distance", StringIds.maximum_distance);
            maximumIds.put("ascent", StringIds.maximum_ascent);
            maximumIds.put("descent", StringIds.maximum_descent);
            maximumIds.put("normenergy", StringIds.maximum_normenergy);
            maximumIds.put("swimdistance", StringIds.label_distance);
            maximumIds.put("stepdistance", StringIds.label_distance);
            maximumIds.put("cycledistance", StringIds.label_distance);
            maximumIds.put("skidistance", StringIds.label_distance);
            maximumIds.put("waterdistance", StringIds.label_distance);
            maximumIds.put("walkdistance", StringIds.label_distance);
        }

        minimumIds = new HashMap<>();
        {
            // Only distance, ascent and descent have minimum labels; any other key gives an empty
            // string from lookupLabel.
            minimumIds.put("distance", StringIds.minimum_distance);
            minimumIds.put("ascent", StringIds.minimum_ascent);
            minimumIds.put("descent", StringIds.minimum_descent);
        }

        summaryIds = new HashMap<>();
        {
            // Summary labels cover the five base metrics and none of the distance variants.
            summaryIds.put("steps", StringIds.summary_steps);
            summaryIds.put("distance", StringIds.summary_distance);
            summaryIds.put("ascent", StringIds.summary_ascent);
            summaryIds.put("descent", StringIds.summary_descent);
            summaryIds.put("normenergy", StringIds.summary_normenergy);
        }
    }

    /**
     * Returns "" for keys missing from the map. Ids found are resolved through the context
     * returned by TrackerApplication.getInstance.
     */
    public static String lookupLabel(final Map<String, Integer> map, final String key) {
        // A null key also misses, since HashMap accepts null lookups, and yields the empty string.
        final Integer stringId = map.get(key);
        Application context = TrackerApplication.getInstance();

        return stringId != null ? context.getString(stringId) : "";
    }
}
