/*
 * Copies a ChartDataPoint into a Parcel and back. read and write must take the value and time
 * fields in the same order, float then long. Within one pass, an IdentityCollection remembers each
 * instance it has seen, so a repeated instance is written as just its int key.
 */
package com.ralnoto.tracker.legacy.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for ChartDataPoint, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class ChartDataPoint$$Parcelable implements Parcelable, ParcelWrapper<ChartDataPoint> {
    private ChartDataPoint chartDataPoint;
    public static final Creator<ChartDataPoint$$Parcelable> CREATOR = new Creator<ChartDataPoint$$Parcelable>() {
        public ChartDataPoint$$Parcelable createFromParcel(Parcel parcel) {
            return new ChartDataPoint$$Parcelable(ChartDataPoint$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public ChartDataPoint$$Parcelable[] newArray(int size) {
            return new ChartDataPoint$$Parcelable[size];
        }
    };

    public ChartDataPoint$$Parcelable(ChartDataPoint chartDataPoint) {
        this.chartDataPoint = chartDataPoint;
    }

    /**
     * Reads an identity first. If that identity is already known, the stored instance is returned
     * and no fields are read. Otherwise a new point is built from the float and long that follow.
     */
    public static ChartDataPoint read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // An identity that is still reserved means its object is only part-built, so reading
            // it again would be a cycle.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ChartDataPoint) identityMap.get(identity);
        }
        // The empty point is stored under a reservation before its fields are read, so the loop
        // check above can see it.
        int reservation = identityMap.reserve();
        ChartDataPoint chartDataPoint = new ChartDataPoint();
        identityMap.put(reservation, chartDataPoint);
        chartDataPoint.value = parcel.readFloat();
        chartDataPoint.timeMs = parcel.readLong();
        // The point is then stored under the identity from the stream, so later copies of that
        // identity resolve to this same instance.
        identityMap.put(identity, chartDataPoint);
        return chartDataPoint;
    }

    /**
     * IdentityCollection.getKey returns -1 for an instance not yet written. If the same point is
     * written twice in one pass, the second time writes only its key.
     */
    public static void write(ChartDataPoint chartDataPoint, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(chartDataPoint);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(chartDataPoint));
        parcel.writeFloat(chartDataPoint.value);
        parcel.writeLong(chartDataPoint.timeMs);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Each call starts a new IdentityCollection, so instances are shared only within this one
        // parcel write.
        write(this.chartDataPoint, parcel, flags, new IdentityCollection());
    }

    public ChartDataPoint getParcel() {
        return this.chartDataPoint;
    }
}
