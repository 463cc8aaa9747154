/*
 * A heart sample: the shared Sample fields plus a bpm value, all set through the one public
 * constructor.
 */
package com.ralnoto.tracker.legacy.model.beans.samples;


public class HeartSample extends Sample {
    public Number bpm;

    public Number getBpm() {
        return bpm;
    }


    public HeartSample(Operation operation, Type type, String originId, String time, String endTime, Number bpm) {
        super(operation, type, originId, time, endTime);
        this.bpm = bpm;
    }
}
