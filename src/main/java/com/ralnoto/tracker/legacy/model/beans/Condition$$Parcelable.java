/*
 * Moves a Condition through an Android Parcel. writeToParcel and the CREATOR each start a fresh
 * IdentityCollection and call the static write or read, and those two must handle values in
 * exactly the same order. Within one pass, the identity map writes a Condition that is referenced
 * twice only once, and reads it back as one shared object.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for Condition, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class Condition$$Parcelable implements Parcelable, ParcelWrapper<Condition> {
    private Condition condition;
    /**
     * Rebuilds the wrapper from a parcel. Each top-level read gets its own identity map, so
     * identities never carry over between parcels.
     */
    public static final Creator<Condition$$Parcelable> CREATOR = new Creator<Condition$$Parcelable>() {
        public Condition$$Parcelable createFromParcel(Parcel parcel) {
            return new Condition$$Parcelable(Condition$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Condition$$Parcelable[] newArray(int size) {
            return new Condition$$Parcelable[size];
        }
    };

    public Condition$$Parcelable(Condition condition) {
        this.condition = condition;
    }

    public static Condition read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known identity returns the object already built. A reserved but unfinished identity
        // means a reference back into an object that is still being read, which cannot be resolved
        // here.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Condition) identityMap.get(identity);
        }
        // The new instance is registered under a reserved key before its fields are read, then
        // under the written identity at the end.
        int reservation = identityMap.reserve();
        Condition condition = new Condition();
        identityMap.put(reservation, condition);
        condition.field = parcel.readString();
        int valuesSize = parcel.readInt();
        ArrayList<String> values = null;
        // A size of -1 restores null, so a null list and an empty list come back as different
        // values; for example, 2 followed by a and b becomes a two-element list.
        if (valuesSize >= 0) {
            values = new ArrayList<String>(valuesSize);
            for (int i = 0; i < valuesSize; i++) {
                values.add(parcel.readString());
            }
        }
        condition.values = values;
        identityMap.put(identity, condition);
        return condition;
    }

    public static void write(Condition condition, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A result of -1 means the object has not yet been written in this pass. Otherwise only
        // the identity number goes out, and read resolves it to the earlier instance.
        int identity = identityMap.getKey(condition);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // The order on the wire is identity, field, then the list size or -1, then each element,
        // and read consumes them in that order.
        parcel.writeInt(identityMap.put(condition));
        parcel.writeString(condition.field);
        if (condition.values == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(condition.values.size());
            for (String element : condition.values) {
                parcel.writeString(element);
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.condition, parcel, flags, new IdentityCollection());
    }

    public Condition getParcel() {
        return this.condition;
    }
}
