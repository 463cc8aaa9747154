/*
 * Moves a MoveSample through an Android Parcel as an identity int followed by its ten fields in a
 * fixed order, which read consumes in the same order. Numeric fields each get a flag int before
 * their value, while time goes through writeString with no flag. The IdentityCollection is
 * per-pass state shared by read and write, and a sample already seen in the pass is sent as its
 * identity alone.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for MoveSample, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class MoveSample$$Parcelable implements Parcelable, ParcelWrapper<MoveSample> {
    private MoveSample moveSample;
    public static final Creator<MoveSample$$Parcelable> CREATOR = new Creator<MoveSample$$Parcelable>() {
        // Each top-level unparcel starts a fresh IdentityCollection, so identities only link
        // objects within one pass.
        public MoveSample$$Parcelable createFromParcel(Parcel parcel) {
            return new MoveSample$$Parcelable(MoveSample$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public MoveSample$$Parcelable[] newArray(int size) {
            return new MoveSample$$Parcelable[size];
        }
    };

    public MoveSample$$Parcelable(MoveSample moveSample) {
        this.moveSample = moveSample;
    }

    /**
     * Reads must mirror write exactly: heartRate, elevation, segment, time, lat, lng, ele, speed,
     * heartrate, distance; one reordered or missing field shifts every later read onto the wrong
     * bytes.
     */
    public static MoveSample read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A reserved identity points at a sample still being rebuilt, which the read reports by
        // throwing.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (MoveSample) identityMap.get(identity);
        }
        // Reserves a slot and stores the empty sample in it before any field is read.
        int reservation = identityMap.reserve();
        MoveSample moveSample = new MoveSample();
        identityMap.put(reservation, moveSample);
        int heartRateFlag = parcel.readInt();
        moveSample.heartRate = heartRateFlag < 0 ? null : parcel.readDouble();
        int elevationFlag = parcel.readInt();
        moveSample.elevation = elevationFlag < 0 ? null : parcel.readDouble();
        int segmentFlag = parcel.readInt();
        // segment is an Integer, so its value is read with readInt rather than readDouble.
        moveSample.segment = segmentFlag < 0 ? null : parcel.readInt();
        // No flag precedes time; readString returns the null that writeString wrote for a null
        // string.
        moveSample.time = parcel.readString();
        int latFlag = parcel.readInt();
        moveSample.lat = latFlag < 0 ? null : parcel.readDouble();
        int lngFlag = parcel.readInt();
        moveSample.lng = lngFlag < 0 ? null : parcel.readDouble();
        int eleFlag = parcel.readInt();
        moveSample.ele = eleFlag < 0 ? null : parcel.readDouble();
        int speedFlag = parcel.readInt();
        moveSample.speed = speedFlag < 0 ? null : parcel.readDouble();
        // heartrate is a separate field from heartRate above, with its own flag and value.
        int heartrateFlag = parcel.readInt();
        moveSample.heartrate = heartrateFlag < 0 ? null : parcel.readDouble();
        int distanceFlag = parcel.readInt();
        moveSample.distance = distanceFlag < 0 ? null : parcel.readDouble();
        // Registers the finished sample under its wire identity so later references in the same
        // pass resolve to it.
        identityMap.put(identity, moveSample);
        return moveSample;
    }

    public static void write(MoveSample moveSample, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for a sample not yet written in this pass; any other value means only
        // that identity int is written.
        int identity = identityMap.getKey(moveSample);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // Example: segment 3, time set and everything else null writes identity, -1, -1, 1, 3, the
        // string, then -1 six times.
        parcel.writeInt(identityMap.put(moveSample));
        if (moveSample.heartRate == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(moveSample.heartRate);
        }
        if (moveSample.elevation == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(moveSample.elevation);
        }
        if (moveSample.segment == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(moveSample.segment);
        }
        parcel.writeString(moveSample.time);
        if (moveSample.lat == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(moveSample.lat);
        }
        if (moveSample.lng == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(moveSample.lng);
        }
        if (moveSample.ele == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(moveSample.ele);
        }
        if (moveSample.speed == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(moveSample.speed);
        }
        if (moveSample.heartrate == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(moveSample.heartrate);
        }
        if (moveSample.distance == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(moveSample.distance);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.moveSample, parcel, flags, new IdentityCollection());
    }

    public MoveSample getParcel() {
        return this.moveSample;
    }
}
