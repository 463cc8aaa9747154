package com.ralnoto.tracker.legacy.utils;

import android.database.Cursor;
import android.location.Location;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.fenveria.mapwrapper.api.model.LatLng;
import com.ralnoto.tracker.legacy.model.ChartDataPoint;
import com.ralnoto.tracker.legacy.model.beans.Bounds;
import com.ralnoto.tracker.legacy.model.beans.Max;
import com.ralnoto.tracker.legacy.model.beans.Min;
import com.ralnoto.tracker.legacy.model.beans.MoveSample;
import com.ralnoto.tracker.legacy.model.db.Trackpoints;

import java.util.ArrayList;
import java.util.List;

/**
 * Route geometry of a workout: the bounding box of its points, map points from server samples, and
 * the speed and elevation chart series.
 */
public class BoundsCalculator {

    /**
     * The box from the smallest to the largest latitude and longitude of the points that have a
     * position; null when none has one.
     */
    @Nullable
    public static Bounds computeBounds(List<Trackpoints> trackpoints) {
        Max max = null;
        Min min = null;
        for (Trackpoints point : StringUtils.nonNullList(trackpoints)) {
            if (point.getLat() == null || point.getLng() == null) {
                continue;
            }
            if (max == null) {
                max = new Max();
                max.setLat(point.getLat());
                max.setLng(point.getLng());
                min = new Min();
                min.setLat(point.getLat());
                min.setLng(point.getLng());
            } else {
                max.setLat(Math.max(max.getLat(), point.getLat()));
                max.setLng(Math.max(max.getLng(), point.getLng()));
                min.setLat(Math.min(min.getLat(), point.getLat()));
                min.setLng(Math.min(min.getLng(), point.getLng()));
            }
        }
        if (max == null) {
            return null;
        }
        Bounds bounds = new Bounds();
        bounds.setMax(max);
        bounds.setMin(min);
        return bounds;
    }

    public static LatLng toLatLng(Trackpoints trackpoint) {
        return new LatLng(trackpoint.getLat(), trackpoint.getLng());
    }

    /** The point at the cursor's row of the Trackpoints table. */
    public static com.ralnoto.tracker.legacy.model.beans.Trackpoints readTrackpoint(Cursor cursor) {
        return new com.ralnoto.tracker.legacy.model.beans.Trackpoints.Builder()
                .lat(readDouble(cursor, "Lat"))
                .lng(readDouble(cursor, "Lng"))
                .ele(readDouble(cursor, "Ele"))
                .seg(cursor.isNull(cursor.getColumnIndex("Seg")) ? null : cursor.getInt(cursor.getColumnIndex("Seg")))
                .time(cursor.getString(cursor.getColumnIndex("Time")))
                .dst(readDouble(cursor, "Dst"))
                .build();
    }

    private static Double readDouble(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return cursor.isNull(index) ? null : cursor.getDouble(index);
    }

    /**
     * Adds the point to the speed series (distance over time since {@code prev}, in the user's
     * unit; 0 for the first point, which is its own previous one) and, when it has an elevation, to
     * the elevation series.
     */
    public static void addChartPoints(List<ChartDataPoint> speedSeries, List<ChartDataPoint> elevationSeries,
                                      com.ralnoto.tracker.legacy.model.beans.Trackpoints prev,
                                      com.ralnoto.tracker.legacy.model.beans.Trackpoints point) {
        if (point.getTime() == null) {
            return;
        }
        long timeMs = DateUtil.parseUtcDate(point.getTime()).getTime();
        double speed = 0;
        if (prev.getTime() != null && prev.getDst() != null && point.getDst() != null) {
            long intervalMs = timeMs - DateUtil.parseUtcDate(prev.getTime()).getTime();
            if (intervalMs > 0) {
                speed = (point.getDst() - prev.getDst()) / (intervalMs / 1000.0);
            }
        }
        speedSeries.add(new ChartDataPoint((float) UnitConverter.convertSpeed(speed), timeMs));
        if (point.getEle() != null) {
            elevationSeries.add(new ChartDataPoint(point.getEle().floatValue(), timeMs));
        }
    }

    /** The server's points as stored points, so the route renderer can draw them. */
    public static List<Trackpoints> toMapPoints(List<com.ralnoto.tracker.legacy.model.beans.Trackpoints> points) {
        List<Trackpoints> result = new ArrayList<>();
        for (com.ralnoto.tracker.legacy.model.beans.Trackpoints point : points) {
            Location location = new Location("");
            location.setLatitude(point.getLat());
            location.setLongitude(point.getLng());
            if (point.getEle() != null) {
                location.setAltitude(point.getEle());
            }
            Trackpoints mapPoint = new Trackpoints(location, point.getSeg() == null ? 0 : point.getSeg());
            mapPoint.setTime(point.getTime());
            mapPoint.setDst(point.getDst());
            result.add(mapPoint);
        }
        return result;
    }

    /**
     * The speed (first) and elevation (second) series of the samples that have a time, speed in the
     * user's unit.
     */
    public static Pair<List<ChartDataPoint>, List<ChartDataPoint>> computeSeries(List<MoveSample> samples) {
        List<ChartDataPoint> speedSeries = new ArrayList<>();
        List<ChartDataPoint> elevationSeries = new ArrayList<>();
        for (MoveSample sample : StringUtils.nonNullList(samples)) {
            if (sample.getTime() == null) {
                continue;
            }
            long timeMs = DateUtil.parseUtcDate(sample.getTime()).getTime();
            if (sample.getSpeed() != null) {
                speedSeries.add(new ChartDataPoint((float) UnitConverter.convertSpeed(sample.getSpeed()), timeMs));
            }
            if (sample.getElevation() != null) {
                elevationSeries.add(new ChartDataPoint(sample.getElevation().floatValue(), timeMs));
            }
        }
        return Pair.create(speedSeries, elevationSeries);
    }
}
