/*
 * Holds a Score's percentile list and mean, plus a histogram of the percentiles built at
 * construction, and a display scale set afterwards through a chainable setter; the no-argument
 * constructor leaves the lists null and the numbers zero.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.model.beans.Score;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScorePercentiles {
    private List<Integer> percentiles;
    private List<Integer> histogram;
    private double mean;
    private float scale;

    public ScorePercentiles() {}

    // Counts how many values fall into each of bucketCount equal ranges of 0..1000
    private List<Integer> bucketize(List<Integer> array, int bucketCount) {
        // Sorts the passed list in place.
        Collections.sort(array);
        int bucketSize = 1000 / bucketCount;
        List<Integer> buckets = new ArrayList<Integer>();
        for (int i = 0; i < bucketCount; i++) {
            buckets.add(i, 0);
        }

        for (int i = 0, l = array.size(); i < l; i++) {
            int index = 0;

            // Each value goes to the first bucket whose upper bound reaches it: with bucketSize
            // 50, a value of 120 passes bounds 50 and 100 and lands at index 2; values up to 50,
            // including 0, land at index 0.
            while ((index + 1) * bucketSize < array.get(i)) {
                index++;
            }

            int value = buckets.get(index);
            buckets.set(index, ++value);
        }

        return buckets;
    }

    public double getMean() {
        return mean;
    }

    public List<Integer> getHistogram() {
        return histogram;
    }

    public float getScale() {
        return scale;
    }

    public ScorePercentiles setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public ScorePercentiles(Score score) {
        percentiles = score.getPercentiles();
        mean = score.getMean();
        histogram = bucketize(percentiles, 20);
    }
}
