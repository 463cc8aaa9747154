// Stand-in for MPAndroidChart (not served): keeps the data and settings it is given; draws nothing of its own.
package com.github.mikephil.charting.animation;

/** Animation phases; the stand-in does not animate, so an animation ends at once at phase 1. */
public class ChartAnimator {
    private float phaseX = 1f;
    private float phaseY = 1f;

    public float getPhaseX() {
        return phaseX;
    }

    public float getPhaseY() {
        return phaseY;
    }

    public void animateY(int durationMillis) {
        phaseY = 1f;
    }

    public void animateX(int durationMillis) {
        phaseX = 1f;
    }
}
