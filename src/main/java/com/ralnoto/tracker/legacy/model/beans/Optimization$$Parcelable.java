/*
 * Turns an Optimization into parcel data and back with Parceler's identity tracking. write and
 * read must handle the same fields in the same order with the same null flags, or every field
 * after a mismatch is read from the wrong bytes. CREATOR and writeToParcel each start a fresh
 * IdentityCollection, so identities are shared only within one parcel.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for Optimization, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class Optimization$$Parcelable implements Parcelable, ParcelWrapper<Optimization> {
    private Optimization optimization;
    public static final Creator<Optimization$$Parcelable> CREATOR = new Creator<Optimization$$Parcelable>() {
        public Optimization$$Parcelable createFromParcel(Parcel parcel) {
            return new Optimization$$Parcelable(Optimization$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Optimization$$Parcelable[] newArray(int size) {
            return new Optimization$$Parcelable[size];
        }
    };

    public Optimization$$Parcelable(Optimization optimization) {
        this.optimization = optimization;
    }

    /**
     * A known identity returns the instance built earlier; a reserved one means that instance is
     * still being built, which this method reports by throwing.
     */
    public static Optimization read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Optimization) identityMap.get(identity);
        }
        // Reserving a slot and storing the new instance under it before reading fields marks this
        // build as under way.
        int reservation = identityMap.reserve();
        Optimization optimization = new Optimization();
        identityMap.put(reservation, optimization);
        optimization.constraintFunction = parcel.readString();
        optimization.function = parcel.readString();
        int constraintValueFlag = parcel.readInt();
        // The int flag comes first: a negative flag means null and no float follows, otherwise the
        // next value is the float.
        optimization.constraintValue = constraintValueFlag < 0 ? null : parcel.readFloat();
        optimization.constraintOperator = parcel.readString();
        optimization.goal = parcel.readString();
        // Registering under the written identity lets later references to the same instance in
        // this parcel resolve to it.
        identityMap.put(identity, optimization);
        return optimization;
    }

    public static void write(Optimization optimization, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(optimization);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(optimization));
        parcel.writeString(optimization.constraintFunction);
        parcel.writeString(optimization.function);
        // Example: constraintValue 2.5f writes int 1 then float 2.5, while null writes int -1 and
        // no float, matching the flag test in read.
        if (optimization.constraintValue == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeFloat(optimization.constraintValue);
        }
        parcel.writeString(optimization.constraintOperator);
        parcel.writeString(optimization.goal);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.optimization, parcel, flags, new IdentityCollection());
    }

    public Optimization getParcel() {
        return this.optimization;
    }
}
