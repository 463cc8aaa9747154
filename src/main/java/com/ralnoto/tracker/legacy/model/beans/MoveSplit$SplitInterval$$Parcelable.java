/*
 * Moves one MoveSplit.SplitInterval through an Android Parcel as an identity int followed by a
 * flag and value for duration, lat and lng, in that order. The MoveSplit wrapper calls read and
 * write for each list element with its own IdentityCollection, and CREATOR and writeToParcel start
 * a fresh one when an interval travels alone.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for MoveSplit.SplitInterval, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class MoveSplit$SplitInterval$$Parcelable implements Parcelable, ParcelWrapper<MoveSplit.SplitInterval> {
    private MoveSplit.SplitInterval splitInterval;
    public static final Creator<MoveSplit$SplitInterval$$Parcelable> CREATOR = new Creator<MoveSplit$SplitInterval$$Parcelable>() {
        public MoveSplit$SplitInterval$$Parcelable createFromParcel(Parcel parcel) {
            return new MoveSplit$SplitInterval$$Parcelable(MoveSplit$SplitInterval$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public MoveSplit$SplitInterval$$Parcelable[] newArray(int size) {
            return new MoveSplit$SplitInterval$$Parcelable[size];
        }
    };

    public MoveSplit$SplitInterval$$Parcelable(MoveSplit.SplitInterval splitInterval) {
        this.splitInterval = splitInterval;
    }

    /**
     * Either returns an interval already rebuilt under this identity, throws if that identity is
     * only reserved, or builds a new one and reads its three fields.
     */
    public static MoveSplit.SplitInterval read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (MoveSplit.SplitInterval) identityMap.get(identity);
        }
        // The reservation is stored before fields are read so a self-reference during the read is
        // caught as a reserved identity.
        int reservation = identityMap.reserve();
        MoveSplit.SplitInterval splitInterval = new MoveSplit.SplitInterval();
        identityMap.put(reservation, splitInterval);
        int durationFlag = parcel.readInt();
        // duration is a Long, so its value is read with readLong; a negative flag leaves it null.
        splitInterval.duration = durationFlag < 0 ? null : parcel.readLong();
        int latFlag = parcel.readInt();
        splitInterval.lat = latFlag < 0 ? null : parcel.readDouble();
        int lngFlag = parcel.readInt();
        splitInterval.lng = lngFlag < 0 ? null : parcel.readDouble();
        // Registers the interval under its wire identity so a second reference in the same pass
        // resolves to this object.
        identityMap.put(identity, splitInterval);
        return splitInterval;
    }

    public static void write(MoveSplit.SplitInterval splitInterval, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 from getKey means not yet written in this pass; otherwise only the identity int goes
        // out.
        int identity = identityMap.getKey(splitInterval);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // Example: duration 5, lat null, lng 1.0 writes the new identity, 1, 5 as a long, -1, 1,
        // 1.0.
        parcel.writeInt(identityMap.put(splitInterval));
        if (splitInterval.duration == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeLong(splitInterval.duration);
        }
        if (splitInterval.lat == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(splitInterval.lat);
        }
        if (splitInterval.lng == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(splitInterval.lng);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.splitInterval, parcel, flags, new IdentityCollection());
    }

    public MoveSplit.SplitInterval getParcel() {
        return this.splitInterval;
    }
}
