/*
 * Moves a UserMove.Custom through a Parcel as an identity int followed by its one string. It uses
 * the same identity scheme as the UserMove wrapper, so a holder already seen in the same pass is
 * written and read back as its number alone.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for UserMove.Custom, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class UserMove$Custom$$Parcelable implements Parcelable, ParcelWrapper<UserMove.Custom> {
    private UserMove.Custom custom;
    public static final Creator<UserMove$Custom$$Parcelable> CREATOR = new Creator<UserMove$Custom$$Parcelable>() {
        public UserMove$Custom$$Parcelable createFromParcel(Parcel parcel) {
            return new UserMove$Custom$$Parcelable(UserMove$Custom$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public UserMove$Custom$$Parcelable[] newArray(int size) {
            return new UserMove$Custom$$Parcelable[size];
        }
    };

    public UserMove$Custom$$Parcelable(UserMove.Custom custom) {
        this.custom = custom;
    }

    /**
     * Reads the identity and returns the already built holder for a known number. Otherwise it
     * creates a holder and reads its single string.
     */
    public static UserMove.Custom read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (UserMove.Custom) identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        UserMove.Custom custom = new UserMove.Custom();
        // Filling the reserved slot before reading keeps it out of the reserved state that throws
        // above.
        identityMap.put(reservation, custom);
        // Must pair with the single writeString in write, so a new field needs a read and a write
        // at the same spot in both methods.
        custom.facebookFeeling = parcel.readString();
        identityMap.put(identity, custom);
        return custom;
    }

    /**
     * Called by the UserMove wrapper with its own identity table, so one holder referenced by two
     * moves in a pass is written in full once.
     */
    public static void write(UserMove.Custom custom, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(custom);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // Registers the holder, writes its new number, then the string.
        parcel.writeInt(identityMap.put(custom));
        parcel.writeString(custom.facebookFeeling);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Starts a fresh identity table per top-level write, matching the fresh table that CREATOR
     * gives to read.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.custom, parcel, flags, new IdentityCollection());
    }

    public UserMove.Custom getParcel() {
        return this.custom;
    }
}
