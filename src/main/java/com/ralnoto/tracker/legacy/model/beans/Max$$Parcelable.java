/*
 * Each coordinate is written as an int flag, followed by the double only when one is present: -1
 * stands for null and 1 for a value. For lat null and lng 4.2, the parcel holds the identity int,
 * -1, 1, then 4.2. Identities come from a fresh collection per top-level write or read, so back
 * references cover only one parcel.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for Max, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class Max$$Parcelable implements Parcelable, ParcelWrapper<Max> {
    private Max max;
    public static final Creator<Max$$Parcelable> CREATOR = new Creator<Max$$Parcelable>() {
        public Max$$Parcelable createFromParcel(Parcel parcel) {
            return new Max$$Parcelable(Max$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Max$$Parcelable[] newArray(int size) {
            return new Max$$Parcelable[size];
        }
    };

    public Max$$Parcelable(Max max) {
        this.max = max;
    }

    public static Max read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known identity means this Max was read earlier in the pass. A reserved, unfinished
        // entry throws; otherwise the earlier object is returned.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Max) identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        Max max = new Max();
        identityMap.put(reservation, max);
        int latFlag = parcel.readInt();
        // Any negative flag reads as null. The double is read only when the flag says it was
        // written, which keeps the parcel position aligned with the writer.
        max.lat = latFlag < 0 ? null : parcel.readDouble();
        int lngFlag = parcel.readInt();
        max.lng = lngFlag < 0 ? null : parcel.readDouble();
        identityMap.put(identity, max);
        return max;
    }

    public static void write(Max max, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 marks a Max not yet written; any other key is written alone as a back reference.
        int identity = identityMap.getKey(max);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(max));
        if (max.lat == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(max.lat);
        }
        if (max.lng == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(max.lng);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.max, parcel, flags, new IdentityCollection());
    }

    public Max getParcel() {
        return this.max;
    }
}
