/*
 * Carries a Sharing across a Parcel: write encodes its three Boolean flags and its Subject list,
 * and read decodes them in the same order. One IdentityCollection is passed down to
 * Subject$$Parcelable, so a Subject written twice is restored as a single instance. The CREATOR
 * and writeToParcel each start their own IdentityCollection.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for Sharing, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class Sharing$$Parcelable implements Parcelable, ParcelWrapper<Sharing> {
    private Sharing sharing;
    public static final Creator<Sharing$$Parcelable> CREATOR = new Creator<Sharing$$Parcelable>() {
        public Sharing$$Parcelable createFromParcel(Parcel parcel) {
            return new Sharing$$Parcelable(Sharing$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Sharing$$Parcelable[] newArray(int size) {
            return new Sharing$$Parcelable[size];
        }
    };

    public Sharing$$Parcelable(Sharing sharing) {
        this.sharing = sharing;
    }

    /**
     * An identity seen before returns the stored Sharing; one still reserved signals an instance
     * loop and throws ParcelerRuntimeException.
     */
    public static Sharing read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Sharing) identityMap.get(identity);
        }
        // The Sharing sits under a reserved key while its fields, including nested Subjects, are
        // read, and is registered under its own identity only at the end.
        int reservation = identityMap.reserve();
        Sharing sharing = new Sharing();
        identityMap.put(reservation, sharing);
        // Each Boolean is one int: negative means null, 1 means true and anything else means
        // false.
        int thePublicFlag = parcel.readInt();
        sharing.thePublic = thePublicFlag < 0 ? null : thePublicFlag == 1;
        int userFlag = parcel.readInt();
        sharing.user = userFlag < 0 ? null : userFlag == 1;
        int groupFlag = parcel.readInt();
        sharing.group = groupFlag < 0 ? null : groupFlag == 1;
        // A negative size restores a null list, while 0 restores an empty one.
        int subjectsSize = parcel.readInt();
        ArrayList<Subject> subjects = null;
        if (subjectsSize >= 0) {
            subjects = new ArrayList<Subject>(subjectsSize);
            for (int i = 0; i < subjectsSize; i++) {
                subjects.add(Subject$$Parcelable.read(parcel, identityMap));
            }
        }
        sharing.subjects = subjects;
        identityMap.put(identity, sharing);
        return sharing;
    }

    public static void write(Sharing sharing, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(sharing);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // Writes the fields in the exact order read expects. For thePublic true, user null, group
        // false and an empty subjects list, the ints after the identity are 1, -1, 0, 0.
        parcel.writeInt(identityMap.put(sharing));
        if (sharing.thePublic == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(sharing.thePublic ? 1 : 0);
        }
        if (sharing.user == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(sharing.user ? 1 : 0);
        }
        if (sharing.group == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(sharing.group ? 1 : 0);
        }
        if (sharing.subjects == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(sharing.subjects.size());
            for (Subject element : sharing.subjects) {
                // Passes the same identityMap, so a Subject met again is written as its identity
                // only.
                Subject$$Parcelable.write(element, parcel, flags, identityMap);
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.sharing, parcel, flags, new IdentityCollection());
    }

    public Sharing getParcel() {
        return this.sharing;
    }
}
