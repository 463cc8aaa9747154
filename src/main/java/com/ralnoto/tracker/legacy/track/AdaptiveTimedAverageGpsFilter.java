package com.ralnoto.tracker.legacy.track;

import android.location.Location;

import com.ralnoto.tracker.legacy.utils.DataSources;

import java.util.ArrayList;
import java.util.List;

/**
 * This class takes a sequence of GPS points and averages the points of a sliding time window. Each point is weighted
 * by a gaussian of its accuracy estimate, so that points with a smaller accuracy radius weigh more. The window length
 * adapts to how straight and how fast the recent points moved (3s to 30s, 30s by default). The average location is
 * returned together with the associated speed.
 */
public class AdaptiveTimedAverageGpsFilter {

    private static String providerName = "STAdaptiveTimedAverageGPSPointFilter";
    /**
     * Window length in milliseconds, kept between 3000 and 30000 by adjustInterval; only
     * halveInterval can take it lower.
     */
    private long percentWindow = 30000; // 30 seconds default
    private final List<Location> points = new ArrayList<>();
    private Location lastLocation;
    private double speedFactor;
    private float speed;

    /**
     * All initial state comes from reset(), so the constructor and reset() always agree.
     */
    public AdaptiveTimedAverageGpsFilter() {
        reset();
    }

    /**
     * Adapts the averaging window to the movement: a winding path (path length much larger than the direct distance)
     * uses the full 30s window, otherwise the window covers the time needed to travel 10 or 20 meters.
     */
    private void adjustInterval() {
        if (points.size() > 1) {
            Location last = null;
            double totalDistance = 0.;
            for (int i = 0; i < points.size(); i++) {
                Location current = points.get(i);
                if (last != null) {
                    totalDistance += last.distanceTo(current);
                }
                last = current;
            }
            // Milliseconds between the oldest and the newest point in the window. Points are
            // appended in arrival order, so the last one is the newest.
            double totalDuration = (last != null) ? last.getTime() - points.get(0).getTime() : 0;
            double distanceToFirstPoint = (last != null) ? last.distanceTo(points.get(0)) : 0;
            if (distanceToFirstPoint > 0 && totalDuration > 0) {
                // Path length divided by straight-line distance: 1.0 is a straight line. For
                // example, walking 30 m to end up 10 m from the start gives 3.0, which selects the
                // full 30 s window.
                speedFactor = totalDistance / distanceToFirstPoint;
                // meters per millisecond
                double speed = distanceToFirstPoint / totalDuration;
                if (speedFactor > 1.7) {
                    percentWindow = 30000;
                } else if (speedFactor > 1.1) {
                    // Speed is in m/ms, so 10 / speed is the time needed to cover 10 m. At 5 m/s
                    // (0.005 m/ms) this is 2000 ms, which is then clamped up to 3000.
                    percentWindow = (long) (10.0 / speed);
                    clampInterval();
                } else {
                    // Time needed to cover 20 m. At 1 m/s (0.001 m/ms) this is 20000 ms.
                    percentWindow = (long) (20.0 / speed);
                    clampInterval();
                }
            } else {
                // no distance or no time covered yet
                percentWindow = 30000;
            }
        } else {
            percentWindow = 30000;
        }
    }

    /**
     * Computes the weighted average of the points in the window. Returns null if the total weight is too low, if the
     * average is too close to the last returned location (unless on timeout) or if there is no previous location and
     * fewer than two points.
     */
    private Location computeAverageLocation(boolean timeout) {

        double totalTime = 0.;
        double totalSpeed = 0.;
        double totalSpeedWeight = 0.;
        double totalLatitude = 0.;
        double totalLongitude = 0.;
        double totalAltitude = 0.;
        double totalAltitudeWeight = 0.;
        double totalAccuracy = 0.;
        double totalWeight = 0.;

        for (int i = 0; i < points.size(); i++) {
            Location point = points.get(i);
            double accuracy = point.getAccuracy();
            // A point with 0 m accuracy weighs 1.0, one with 40 m weighs about 0.61, and one with
            // 80 m weighs about 0.14.
            double weight = gaussianWeight(accuracy);
            totalTime += (point.getTime() * weight);
            totalLatitude += (point.getLatitude() * weight);
            totalLongitude += (point.getLongitude() * weight);
            totalAccuracy += (point.getAccuracy() * weight);
            // Negative speeds are left out of the speed average but still count towards position
            // and accuracy.
            if (point.getSpeed() >= 0.f) {
                totalSpeed += (point.getSpeed() * weight);
                totalSpeedWeight += weight;
            }
            // Negative altitudes are left out of the altitude average. If none remain,
            // totalAltitude stays 0, so the average altitude is 0.
            if (point.getAltitude() >= 0) {
                totalAltitude += point.getAltitude() * weight;
                totalAltitudeWeight += weight;
            }
            totalWeight += weight;
        }

        // Too little total weight yields no output. For example, a single point with 80 m accuracy
        // (weight about 0.14) is not enough.
        if (totalWeight > 0.3) {
            double avgTime = totalTime / totalWeight;
            double avgLatitude = totalLatitude / totalWeight;
            double avgLongitude = totalLongitude / totalWeight;
            double avgAccuracy = totalAccuracy / totalWeight;
            double avgAltitude = totalAltitudeWeight > 0 ? totalAltitude / totalAltitudeWeight : totalAltitude;

            Location avgPoint;
            // When no point carries a usable speed, the speed is derived from the average point
            // and the previously returned location.
            if (totalSpeedWeight > 0) {
                this.speed = (float) (totalSpeed / totalSpeedWeight);
                avgPoint = new Location(providerName);
                avgPoint.setLatitude(avgLatitude);
                avgPoint.setLongitude(avgLongitude);
                avgPoint.setAltitude(avgAltitude);
                avgPoint.setSpeed(speed);
                avgPoint.setAccuracy((float) avgAccuracy);
                avgPoint.setTime((long) avgTime);
            } else {
                Location tmpPoint = new Location(providerName);
                tmpPoint.setLatitude(avgLatitude);
                tmpPoint.setLongitude(avgLongitude);
                tmpPoint.setAltitude(avgAltitude);
                tmpPoint.setSpeed(0.0f);
                tmpPoint.setAccuracy((float) avgAccuracy);
                tmpPoint.setTime((long) avgTime);
                double speed = DataSources.computeSpeedBetween(tmpPoint, lastLocation);
                avgPoint = new Location(providerName);
                avgPoint.setLatitude(avgLatitude);
                avgPoint.setLongitude(avgLongitude);
                avgPoint.setAltitude(avgAltitude);
                avgPoint.setSpeed((float) speed);
                avgPoint.setAccuracy((float) avgAccuracy);
                avgPoint.setTime((long) avgTime);
                this.speed = avgPoint.getSpeed();
            }


            if (lastLocation != null) {

                double distance = lastLocation.distanceTo(avgPoint);

                // The minimum move since the last output follows the window mode: 40 m on a
                // winding path, otherwise 10 m or 20 m. On timeout the check is skipped, so a
                // stationary device still gets output.
                if (speedFactor > 1.7 && !timeout) {
                    if (distance < 40.0) {
                        return null;
                    }

                } else if (speedFactor > 1.1 && !timeout) {
                    if (distance < 10.0) {
                        return null;
                    }
                } else if (!timeout) {
                    if (distance < 20.0) {
                        return null;
                    }
                }

            } else {
                // The very first output needs at least two points in the window.
                if (points.size() < 2) {
                    return null;
                }
            }

            // Only returned locations become lastLocation, so the distance check always compares
            // against the last emitted point.
            lastLocation = avgPoint;
            return avgPoint;
        } else {
            return null;
        }

    }

    private double gaussianWeight(double accuracy) {
        return Math.exp(-0.5 * accuracy * accuracy / 1600);
    }


    /**
     * Not clamped: repeated timeouts go 30000, 15000, 7500, 3750, 1875 ms. The next real point
     * recomputes the window through adjustInterval.
     */
    private void halveInterval() {
        percentWindow = percentWindow / 2;
    }

    /**
     * check max interval (30s) and min interval (3s)
     */
    private void clampInterval() {
        if (percentWindow > 30000) {
            percentWindow = 30000;
        } else if (percentWindow < 3000) {
            percentWindow = 3000;
        }
    }

    /**
     * Removes all points that are older than the window, measured from the newest point.
     */
    private void pruneOldPoints() {
        // A single point is never pruned, whatever its age.
        if (points.size() > 1) {
            Location newestPoint = points.get(points.size() - 1);
            double time = newestPoint.getTime();
            double t = time - percentWindow;

            boolean removedSome = true;

            // Removes one point per pass and rescans until none is older than the newest point
            // minus the window. A point exactly at the cutoff stays.
            while (removedSome) {
                removedSome = false;
                for (int i = 0; i < points.size(); i++) {
                    if (points.get(i).getTime() < t) {
                        points.remove(i);
                        removedSome = true;
                        break;
                    }
                }
            }
        }

    }

    /**
     * Add a new GPS point to the filter. This method returns the average GPS location
     * if enough points are in the sequence.
     *
     * @param point The GPS point to add, or null on timeout.
     * @return The average location or null if there is no new average location.
     */
    public Location filterLocation(Location point) {

        boolean timeout = false;

        if (point != null) {
            points.add(point);
            // The window is recomputed on every new point, so the pruning below uses the new
            // length.
            adjustInterval();
        } else {
            timeout = true;
            // A timeout shrinks the window and bypasses the minimum-distance check in
            // computeAverageLocation.
            halveInterval();
        }

        pruneOldPoints();

        return computeAverageLocation(timeout);
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public void reset() {
        lastLocation = null;
        points.clear();
        // A factor of 1.0 falls into the 20 m branch until two points have been measured.
        speedFactor = 1.0;
        speed = 0.0f;
    }

}
