// Stand-in for MPAndroidChart (not served): keeps the data and settings it is given; draws nothing of its own.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Range;

/** A bar; with several values it is a stacked bar whose y is the sum of its values. */
public class BarEntry extends Entry {
    private float[] yVals;
    private Range[] ranges;
    private float negativeSum;
    private float positiveSum;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        yVals = vals;
        calcRanges();
    }

    private static float sum(float[] vals) {
        float s = 0f;
        if (vals != null) {
            for (float v : vals) s += v;
        }
        return s;
    }

    /** Positive values stack upwards from 0, negative ones downwards from 0. */
    private void calcRanges() {
        negativeSum = 0f;
        positiveSum = 0f;
        if (yVals == null) {
            ranges = null;
            return;
        }
        ranges = new Range[yVals.length];
        float neg = 0f;
        float pos = 0f;
        for (int i = 0; i < yVals.length; i++) {
            float v = yVals[i];
            if (v < 0) {
                ranges[i] = new Range(neg, neg + v);
                neg += v;
                negativeSum += -v;
            } else {
                ranges[i] = new Range(pos, pos + v);
                pos += v;
                positiveSum += v;
            }
        }
    }

    public float[] getYVals() {
        return yVals;
    }

    public boolean isStacked() {
        return yVals != null;
    }

    public Range[] getRanges() {
        return ranges;
    }

    /** Sum of the magnitudes of the negative stack values. */
    public float getNegativeSum() {
        return isStacked() ? negativeSum : (getY() < 0 ? -getY() : 0f);
    }

    public float getPositiveSum() {
        return isStacked() ? positiveSum : Math.max(getY(), 0f);
    }
}
