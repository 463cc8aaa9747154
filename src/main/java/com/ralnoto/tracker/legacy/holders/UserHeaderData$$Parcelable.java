/*
 * Moves a UserHeaderData through an Android Parcel with Parceler's identity tracking. write gives
 * each instance an identity number and writes its fields the first time that instance is seen, and
 * only the number after that. read rebuilds the instance the first time it sees a number and
 * returns the cached object when the number repeats. The CREATOR and writeToParcel each start a
 * fresh IdentityCollection, so sharing is tracked within one parcel operation only.
 */
package com.ralnoto.tracker.legacy.holders;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnoto.tracker.legacy.model.beans.Location;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserHeaderData$$Parcelable
implements Parcelable, ParcelWrapper<UserHeaderData> {
    public static final Parcelable.Creator<UserHeaderData$$Parcelable> CREATOR = new Parcelable.Creator<UserHeaderData$$Parcelable>(){

        @Override
        public UserHeaderData$$Parcelable createFromParcel(Parcel parcel) {
            // Reads the data with a new identity map and wraps the rebuilt object in a new
            // wrapper.
            return new UserHeaderData$$Parcelable(UserHeaderData$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public UserHeaderData$$Parcelable[] newArray(int n) {
            return new UserHeaderData$$Parcelable[n];
        }
    };
    private UserHeaderData userHeaderData;

    public UserHeaderData$$Parcelable(UserHeaderData userHeaderData) {
        this.userHeaderData = userHeaderData;
    }

    public static UserHeaderData read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // An entry that is still reserved means the object refers back to itself while being built
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (UserHeaderData) identityMap.get(identity);
        }
        // The new object is registered under a reserved key before its fields are read, then
        // stored under its identity once complete, so later references with the same number
        // resolve to this same instance.
        int reservation = identityMap.reserve();
        UserHeaderData data = new UserHeaderData();
        identityMap.put(reservation, data);
        // Fields are read in the same order write emits them. Changing either order without the
        // other misaligns every later value.
        data.mAvatarHref = parcel.readString();
        // Stored as an int in which 1 means true and any other value means false.
        data.isDefaultChallengeHeader = parcel.readInt() == 1;
        data.mHeaderHref = parcel.readString();
        data.mLocation = (Location) parcel.readParcelable(UserHeaderData$$Parcelable.class.getClassLoader());
        data.mDefaultHeaderResId = parcel.readInt();
        identityMap.put(identity, data);
        return data;
    }

    public static void write(UserHeaderData data, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(data);
        // -1 means the object has not yet been written in this operation. Otherwise only its
        // identity is written, and read returns the earlier instance for it.
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // put registers the object and returns the identity that read later uses as its lookup
        // key.
        parcel.writeInt(identityMap.put(data));
        parcel.writeString(data.mAvatarHref);
        parcel.writeInt(data.isDefaultChallengeHeader ? 1 : 0);
        parcel.writeString(data.mHeaderHref);
        parcel.writeParcelable(data.mLocation, flags);
        parcel.writeInt(data.mDefaultHeaderResId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public UserHeaderData getParcel() {
        return this.userHeaderData;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        UserHeaderData$$Parcelable.write(this.userHeaderData, parcel, n, new IdentityCollection());
    }

}
