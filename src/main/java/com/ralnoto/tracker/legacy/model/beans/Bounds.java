/*
 * A pair of a Max and a Min bean, carried across parcels by Bounds$$Parcelable.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class Bounds {
    public Max max;
    public Min min;

    public Max getMax() {
        return max;
    }

    public void setMax(Max max) {
        this.max = max;
    }

    public Min getMin() {
        return min;
    }

    public void setMin(Min min) {
        this.min = min;
    }
}
