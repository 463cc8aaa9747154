package com.ralnoto.tracker.legacy.adapters.BindingViewHolder;

/**
 * One day (or point) of a bar or line chart: its stacked values, the label time the chart shows
 * and the ISO date it is aligned by.
 */
public class HealthScoreItem {

    private float[] values;
    private String time;
    private String date;

    public HealthScoreItem(float[] values, String time, String date) {
        this.values = values;
        this.time = time;
        this.date = date;
    }

    public float[] getValues() {
        return values;
    }

    public void setValues(float[] values) {
        this.values = values;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
