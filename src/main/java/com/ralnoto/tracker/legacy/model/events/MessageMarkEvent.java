/*
 * Reports a marking result for one Target together with a success flag; getSuccess and isSuccess
 * read the same field.
 */
package com.ralnoto.tracker.legacy.model.events;


public class MessageMarkEvent {
    public MessageMarkEvent.Target target;
    public boolean success;

    public MessageMarkEvent.Target getTarget() {
        return target;
    }

    public boolean getSuccess() {
        return success;
    }

    public MessageMarkEvent(MessageMarkEvent.Target target, boolean success) {
        this.target = target;
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Three possible targets; NONE is available when neither NEWS nor COACH applies.
     */
    public enum Target {
        NONE, NEWS, COACH
    }
}
