/*
 * Moves a Min through an Android Parcel: write lays down an identity int and then a flag and value
 * for lat and lng, and read consumes that sequence in the same order. The IdentityCollection
 * passed along is per-pass state, so the field order in read and write must stay matched.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for Min, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class Min$$Parcelable implements Parcelable, ParcelWrapper<Min> {
    private Min min;
    public static final Creator<Min$$Parcelable> CREATOR = new Creator<Min$$Parcelable>() {
        public Min$$Parcelable createFromParcel(Parcel parcel) {
            return new Min$$Parcelable(Min$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Min$$Parcelable[] newArray(int size) {
            return new Min$$Parcelable[size];
        }
    };

    public Min$$Parcelable(Min min) {
        this.min = min;
    }

    /**
     * A known identity returns the instance already rebuilt; a reserved identity means that
     * instance is still under construction, so the read throws instead of looping.
     */
    public static Min read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Min) identityMap.get(identity);
        }
        // Reserving and storing the new object before its fields are read is what lets a nested
        // read spot the reserved slot.
        int reservation = identityMap.reserve();
        Min min = new Min();
        identityMap.put(reservation, min);
        // Any negative flag means null; write uses -1 for null and 1 otherwise.
        int latFlag = parcel.readInt();
        min.lat = latFlag < 0 ? null : parcel.readDouble();
        int lngFlag = parcel.readInt();
        min.lng = lngFlag < 0 ? null : parcel.readDouble();
        // Registers the finished object under the identity read from the parcel so later
        // references to it resolve.
        identityMap.put(identity, min);
        return min;
    }

    public static void write(Min min, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an object not yet written in this pass; otherwise only its
        // identity is written.
        int identity = identityMap.getKey(min);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // Example: lat null, lng 2.5 writes the new identity, -1, 1, 2.5.
        parcel.writeInt(identityMap.put(min));
        if (min.lat == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(min.lat);
        }
        if (min.lng == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(min.lng);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.min, parcel, flags, new IdentityCollection());
    }

    public Min getParcel() {
        return this.min;
    }
}
