package com.ralnoto.tracker.legacy.model.beans;


public class BloodworkRequest {
    public Sharing sharing;
    public String time;

    public Sharing getSharing() {
        return sharing;
    }

    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
