/*
 * Moves a MoveSplit through an Android Parcel: an identity int, the unit string, a flagged value,
 * then the interval list as a size followed by each interval through the SplitInterval wrapper,
 * with read consuming these in the same order. One IdentityCollection is threaded through the
 * split and all its intervals, so an interval instance that appears twice in a pass is written in
 * full once and afterwards only by identity.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for MoveSplit, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class MoveSplit$$Parcelable implements Parcelable, ParcelWrapper<MoveSplit> {
    private MoveSplit moveSplit;
    public static final Creator<MoveSplit$$Parcelable> CREATOR = new Creator<MoveSplit$$Parcelable>() {
        public MoveSplit$$Parcelable createFromParcel(Parcel parcel) {
            return new MoveSplit$$Parcelable(MoveSplit$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public MoveSplit$$Parcelable[] newArray(int size) {
            return new MoveSplit$$Parcelable[size];
        }
    };

    public MoveSplit$$Parcelable(MoveSplit moveSplit) {
        this.moveSplit = moveSplit;
    }

    public static MoveSplit read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (MoveSplit) identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        MoveSplit moveSplit = new MoveSplit();
        identityMap.put(reservation, moveSplit);
        moveSplit.unit = parcel.readString();
        int valueFlag = parcel.readInt();
        moveSplit.value = valueFlag < 0 ? null : parcel.readDouble();
        // A negative size means the list was null; zero gives an empty ArrayList.
        int intervalsSize = parcel.readInt();
        ArrayList<MoveSplit.SplitInterval> intervals = null;
        if (intervalsSize >= 0) {
            // Whatever List type was written, read rebuilds an ArrayList sized to the count.
            intervals = new ArrayList<MoveSplit.SplitInterval>(intervalsSize);
            for (int i = 0; i < intervalsSize; i++) {
                // Passes the shared identityMap so repeated interval references come back as the
                // same object.
                intervals.add(MoveSplit$SplitInterval$$Parcelable.read(parcel, identityMap));
            }
        }
        moveSplit.intervals = intervals;
        // Registers the finished split under its wire identity for later references in the pass.
        identityMap.put(identity, moveSplit);
        return moveSplit;
    }

    public static void write(MoveSplit moveSplit, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for a split not yet written; otherwise just its identity is sent.
        int identity = identityMap.getKey(moveSplit);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(moveSplit));
        parcel.writeString(moveSplit.unit);
        if (moveSplit.value == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(moveSplit.value);
        }
        // A null list is written as size -1; otherwise the size precedes the elements, so two
        // intervals write 2 and then each interval's own identity and fields.
        if (moveSplit.intervals == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(moveSplit.intervals.size());
            for (MoveSplit.SplitInterval element : moveSplit.intervals) {
                MoveSplit$SplitInterval$$Parcelable.write(element, parcel, flags, identityMap);
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.moveSplit, parcel, flags, new IdentityCollection());
    }

    public MoveSplit getParcel() {
        return this.moveSplit;
    }
}
