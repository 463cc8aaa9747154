/*
 * Lets a FollowerBodyMappingWrapper travel through a Parcel. After the wrapper's identity comes
 * the nested FollowerBody, handed to FollowerBody$$Parcelable with the same IdentityCollection,
 * then relationType as an int. read takes these back in that order, so write and read must change
 * together.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for FollowerBodyMappingWrapper, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class FollowerBodyMappingWrapper$$Parcelable implements Parcelable, ParcelWrapper<FollowerBodyMappingWrapper> {
    private FollowerBodyMappingWrapper followerBodyMappingWrapper;
    public static final Creator<FollowerBodyMappingWrapper$$Parcelable> CREATOR = new Creator<FollowerBodyMappingWrapper$$Parcelable>() {
        public FollowerBodyMappingWrapper$$Parcelable createFromParcel(Parcel parcel) {
            return new FollowerBodyMappingWrapper$$Parcelable(FollowerBodyMappingWrapper$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public FollowerBodyMappingWrapper$$Parcelable[] newArray(int size) {
            return new FollowerBodyMappingWrapper$$Parcelable[size];
        }
    };

    public FollowerBodyMappingWrapper$$Parcelable(FollowerBodyMappingWrapper followerBodyMappingWrapper) {
        this.followerBodyMappingWrapper = followerBodyMappingWrapper;
    }

    public static FollowerBodyMappingWrapper read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // Seen before in this parcel: return the stored wrapper. The exception is a slot that is
        // still only reserved, which means an instance is needed before its own fields are read;
        // that stops reading with an exception.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (FollowerBodyMappingWrapper) identityMap.get(identity);
        }
        // Registered before the inner FollowerBody is read, so a reference back to this wrapper
        // from inside resolves to it rather than recursing.
        int reservation = identityMap.reserve();
        FollowerBodyMappingWrapper followerBodyMappingWrapper = new FollowerBodyMappingWrapper();
        identityMap.put(reservation, followerBodyMappingWrapper);
        followerBodyMappingWrapper.innerObject = FollowerBody$$Parcelable.read(parcel, identityMap);
        // Must come after innerObject, mirroring write; an int primitive needs no null flag.
        followerBodyMappingWrapper.relationType = parcel.readInt();
        identityMap.put(identity, followerBodyMappingWrapper);
        return followerBodyMappingWrapper;
    }

    public static void write(FollowerBodyMappingWrapper followerBodyMappingWrapper, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(followerBodyMappingWrapper);
        // -1 means not yet written in this pass; an instance written earlier is written as its
        // identity alone.
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(followerBodyMappingWrapper));
        // Passing the same identityMap lets a FollowerBody or Subject shared with other objects in
        // this parcel be written only once.
        FollowerBody$$Parcelable.write(followerBodyMappingWrapper.innerObject, parcel, flags, identityMap);
        parcel.writeInt(followerBodyMappingWrapper.relationType);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Fresh identity tracking for each top-level write.
        write(this.followerBodyMappingWrapper, parcel, flags, new IdentityCollection());
    }

    public FollowerBodyMappingWrapper getParcel() {
        return this.followerBodyMappingWrapper;
    }
}
