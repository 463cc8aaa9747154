/*
 * Lets a FollowerBody travel through a Parcel. writeToParcel and CREATOR each begin with a new
 * IdentityCollection and hand off to the static write and read. Other wrappers, such as the one
 * for FollowerBodyMappingWrapper, call these statics with their own map, so identities stay shared
 * across a whole parcel. read must take back exactly what write puts in, in the same order: id,
 * time, status, links, then subject, leader and follower.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for FollowerBody, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class FollowerBody$$Parcelable implements Parcelable, ParcelWrapper<FollowerBody> {
    private FollowerBody followerBody;
    public static final Creator<FollowerBody$$Parcelable> CREATOR = new Creator<FollowerBody$$Parcelable>() {
        public FollowerBody$$Parcelable createFromParcel(Parcel parcel) {
            return new FollowerBody$$Parcelable(FollowerBody$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public FollowerBody$$Parcelable[] newArray(int size) {
            return new FollowerBody$$Parcelable[size];
        }
    };

    public FollowerBody$$Parcelable(FollowerBody followerBody) {
        this.followerBody = followerBody;
    }

    public static FollowerBody read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // An identity already in the map means this instance was read earlier in this parcel, so
        // the stored object is returned and nothing more is read. A slot that is still only
        // reserved means an instance is needed before its fields are done; that cannot be
        // resolved, so reading fails.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (FollowerBody) identityMap.get(identity);
        }
        // Registering the new object before reading its fields lets a nested field that refers
        // back to it resolve to this same object instead of recursing.
        int reservation = identityMap.reserve();
        FollowerBody followerBody = new FollowerBody();
        identityMap.put(reservation, followerBody);
        followerBody.id = parcel.readString();
        followerBody.time = parcel.readString();
        followerBody.status = parcel.readString();
        int linksSize = parcel.readInt();
        ArrayList<Link> links = null;
        // A negative size marks a null list, so null and empty lists stay distinct: -1 gives null,
        // and 0 gives an empty ArrayList.
        if (linksSize >= 0) {
            links = new ArrayList<Link>(linksSize);
            for (int i = 0; i < linksSize; i++) {
                links.add(Link$$Parcelable.read(parcel, identityMap));
            }
        }
        followerBody.links = links;
        followerBody.subject = Subject$$Parcelable.read(parcel, identityMap);
        followerBody.leader = Subject$$Parcelable.read(parcel, identityMap);
        followerBody.follower = Subject$$Parcelable.read(parcel, identityMap);
        // Files the finished object under the identity read from the parcel, where later
        // references to it look it up.
        identityMap.put(identity, followerBody);
        return followerBody;
    }

    public static void write(FollowerBody followerBody, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(followerBody);
        // getKey returns -1 only for an instance not yet written in this pass. Otherwise only its
        // identity is written, and read resolves that to the object it built earlier.
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(followerBody));
        parcel.writeString(followerBody.id);
        parcel.writeString(followerBody.time);
        parcel.writeString(followerBody.status);
        // Size -1 stands for a null list. For example, two links write 2 followed by both Link
        // entries.
        if (followerBody.links == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(followerBody.links.size());
            for (Link element : followerBody.links) {
                Link$$Parcelable.write(element, parcel, flags, identityMap);
            }
        }
        Subject$$Parcelable.write(followerBody.subject, parcel, flags, identityMap);
        Subject$$Parcelable.write(followerBody.leader, parcel, flags, identityMap);
        Subject$$Parcelable.write(followerBody.follower, parcel, flags, identityMap);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection on each call, so tracking of shared instances spans one parcel
        // only.
        write(this.followerBody, parcel, flags, new IdentityCollection());
    }

    public FollowerBody getParcel() {
        return this.followerBody;
    }
}
