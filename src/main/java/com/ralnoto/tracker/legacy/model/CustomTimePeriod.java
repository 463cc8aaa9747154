/*
 * Holds a mutable time range as two longs, from and before. The Date getters read these longs as
 * epoch milliseconds and build a new Date on each call. No check keeps from below before.
 */
package com.ralnoto.tracker.legacy.model;

import java.util.Date;

public class CustomTimePeriod {

    private long from, before;

    public CustomTimePeriod(long from, long before) {
        this.from = from;
        this.before = before;
    }

    public long getBefore() {
        return before;
    }

    public Date getBeforeDate(){
        return new Date(before);
    }

    public long getFrom() {
        return from;
    }

    public Date getFromDate(){
        return new Date(from);
    }

    public void setBefore(long before) {
        this.before = before;
    }

    public void setFrom(long from) {
        this.from = from;
    }
}
