/*
 * A step sample: the shared Sample fields plus a step count, all set through the one public
 * constructor.
 */
package com.ralnoto.tracker.legacy.model.beans.samples;


public class StepSample extends Sample {
    public Number steps;

    public Number getSteps() {
        return steps;
    }


    public StepSample(Operation operation, Type type, String originId, String time, String endTime, Number steps) {
        super(operation, type, originId, time, endTime);
        this.steps = steps;
    }
}
