/*
 * Immutable heart-rate reading made of an error code, a heart beat, a battery value and an RR
 * value, stamped with its creation time. It is parcelable so it can travel as an Intent extra, and
 * the parcel constructor keeps the stored timestamp instead of taking a new one.
 */
package com.ralnoto.tracker.legacy.sensor;

import android.os.Parcel;
import android.os.Parcelable;

public class STHeartRateMeasurement implements Parcelable {
    /**
     * Parcelable requires this static field named CREATOR to rebuild instances from a parcel.
     */
    public static final Creator<STHeartRateMeasurement> CREATOR = new Creator<STHeartRateMeasurement>() {
        public STHeartRateMeasurement createFromParcel(Parcel in) {
            return new STHeartRateMeasurement(in);
        }

        public STHeartRateMeasurement[] newArray(int size) {
            return new STHeartRateMeasurement[size];
        }
    };
    private final int battery;
    private final int errorCode;
    private final int heartBeat;
    private final int rrValue;
    private final long timeStamp;

    /**
     * Arguments come in the order error code, heart beat, battery, RR; an all-zero reading is what
     * the connections broadcast to signal no pulse.
     */
    public STHeartRateMeasurement(int errorCode2, int heartBeat2, int battery2, int rrValue2) {
        this.errorCode = errorCode2;
        this.heartBeat = heartBeat2;
        this.battery = battery2;
        this.rrValue = rrValue2;
        this.timeStamp = System.currentTimeMillis();
    }

    public int getHeartBeat() { return this.heartBeat; }
    public int getRrValue() { return this.rrValue; }
    public long getTimeStamp() { return this.timeStamp; }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        return "STHeartRateMeasurement{errorCode=" + this.errorCode + ", heartBeat=" + this.heartBeat + ", battery=" + this.battery + ", rrValue=" + this.rrValue + ", timeStamp=" + this.timeStamp + '}';
    }

    /**
     * The write order must match the Parcel constructor's read order, so a new field must go at
     * the same position in both.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.errorCode);
        dest.writeInt(this.heartBeat);
        dest.writeInt(this.battery);
        dest.writeInt(this.rrValue);
        dest.writeLong(this.timeStamp);
    }

    protected STHeartRateMeasurement(Parcel in) {
        this.errorCode = in.readInt();
        this.heartBeat = in.readInt();
        this.battery = in.readInt();
        this.rrValue = in.readInt();
        this.timeStamp = in.readLong();
    }
}
