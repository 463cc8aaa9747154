/*
 * Request body for uploading a blood work entry. The static factory fills it by copying a stored
 * DBBloodwork field by field.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.db.DBBloodwork;


public class BloodworkRequest {
    public Sharing sharing;
    public String time;
    public Double fbg;
    public Double hdl;
    public Double ldl;
    public Double tgl;
    public Double tsc;
    public Double a1c;
    public String source;

    /** The stored entry's time, source and measured values as an upload. */
    public static BloodworkRequest fromDbBloodwork(DBBloodwork bloodwork) {
        // Sharing is not copied and stays null, so a caller that needs it must set it after this
        // returns.
        BloodworkRequest request = new BloodworkRequest();
        // Time, the lab values and source are assigned as they are, with no conversion or range
        // checks.
        request.time = bloodwork.time;
        request.fbg = bloodwork.fbg;
        request.hdl = bloodwork.hdl;
        request.ldl = bloodwork.ldl;
        request.tgl = bloodwork.tgl;
        request.tsc = bloodwork.tsc;
        request.a1c = bloodwork.a1c;
        request.source = bloodwork.source;
        return request;
    }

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
