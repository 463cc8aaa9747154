/*
 * Moves a Bounds through an Android Parcel by handing its max and min to the Max and Min wrappers.
 * One IdentityCollection is shared across the whole write or read pass. writeToParcel and CREATOR
 * each start a fresh collection, so identities only mean something within one parcel. read must
 * consume fields in exactly the order write emitted them.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for Bounds, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class Bounds$$Parcelable implements Parcelable, ParcelWrapper<Bounds> {
    private Bounds bounds;
    public static final Creator<Bounds$$Parcelable> CREATOR = new Creator<Bounds$$Parcelable>() {
        public Bounds$$Parcelable createFromParcel(Parcel parcel) {
            return new Bounds$$Parcelable(Bounds$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Bounds$$Parcelable[] newArray(int size) {
            return new Bounds$$Parcelable[size];
        }
    };

    public Bounds$$Parcelable(Bounds bounds) {
        this.bounds = bounds;
    }

    /**
     * A known identity that is still only reserved means this Bounds is referenced from inside its
     * own children, so reading stops with an exception. A known identity that is no longer
     * reserved returns the object already built.
     */
    public static Bounds read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Bounds) identityMap.get(identity);
        }
        // Registers the new object under a reservation before its children are read, so a child
        // pointing back hits the loop check. Only after max and min are read is it put under its
        // written identity.
        int reservation = identityMap.reserve();
        Bounds bounds = new Bounds();
        identityMap.put(reservation, bounds);
        // Reads max before min, matching write; changing the order on only one side would misread
        // the parcel.
        bounds.max = Max$$Parcelable.read(parcel, identityMap);
        bounds.min = Min$$Parcelable.read(parcel, identityMap);
        identityMap.put(identity, bounds);
        return bounds;
    }

    public static void write(Bounds bounds, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(bounds);
        // -1 means this instance has not been written in this pass. A repeat writes only its
        // identity, which read resolves to the earlier object.
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(bounds));
        Max$$Parcelable.write(bounds.max, parcel, flags, identityMap);
        Min$$Parcelable.write(bounds.min, parcel, flags, identityMap);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.bounds, parcel, flags, new IdentityCollection());
    }

    public Bounds getParcel() {
        return this.bounds;
    }
}
