/*
 * Moves a UserPost into and out of an Android Parcel field by field. It hands the Subject,
 * PostObject, Link and ChartData fields to their own wrappers, passing along the same
 * IdentityCollection. read and write must walk the fields in the same order, so a field added to
 * one has to go into the other at the same place. Each top-level pass starts a fresh
 * IdentityCollection, so a shared instance stays shared only within one parcel.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnoto.tracker.legacy.holders.ChartData;
import com.ralnoto.tracker.legacy.holders.ChartData$$Parcelable;
import com.ralnoto.tracker.legacy.model.beans.coach.PostObject;
import com.ralnoto.tracker.legacy.model.beans.coach.PostObject$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for UserPost, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class UserPost$$Parcelable implements Parcelable, ParcelWrapper<UserPost> {
    private UserPost userPost;
    public static final Creator<UserPost$$Parcelable> CREATOR = new Creator<UserPost$$Parcelable>() {
        public UserPost$$Parcelable createFromParcel(Parcel parcel) {
            return new UserPost$$Parcelable(UserPost$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public UserPost$$Parcelable[] newArray(int size) {
            return new UserPost$$Parcelable[size];
        }
    };

    public UserPost$$Parcelable(UserPost userPost) {
        this.userPost = userPost;
    }

    public static UserPost read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // Seen before: the same instance is returned, so two references to one post in the parcel
        // stay one object; a still-reserved identity stops the read with an exception instead.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (UserPost) identityMap.get(identity);
        }
        // The new post is registered before its fields are read, so nested reads using the same
        // map can resolve a reference back to it.
        int reservation = identityMap.reserve();
        UserPost userPost = new UserPost();
        identityMap.put(reservation, userPost);
        userPost.subject = Subject$$Parcelable.read(parcel, identityMap);
        userPost.id = parcel.readString();
        userPost.kind = parcel.readString();
        userPost.time = parcel.readString();
        userPost.object = PostObject$$Parcelable.read(parcel, identityMap);
        userPost.parent = Subject$$Parcelable.read(parcel, identityMap);
        // -1 stands for a null list and reads back as null, while 0 reads back as an empty list,
        // so null and empty each survive the round trip as written.
        int linksSize = parcel.readInt();
        ArrayList<Link> links = null;
        if (linksSize >= 0) {
            links = new ArrayList<Link>(linksSize);
            for (int i = 0; i < linksSize; i++) {
                links.add(Link$$Parcelable.read(parcel, identityMap));
            }
        }
        userPost.links = links;
        userPost.chartHolder = ChartData$$Parcelable.read(parcel, identityMap);
        // Stores the post under the identity read from the parcel, so later references to it
        // resolve to this object.
        identityMap.put(identity, userPost);
        return userPost;
    }

    public static void write(UserPost userPost, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an instance not yet written in this pass; otherwise only its
        // identity is written, and read resolves that to the earlier instance.
        int identity = identityMap.getKey(userPost);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // put assigns the identity, which goes out before any field because read takes it first.
        parcel.writeInt(identityMap.put(userPost));
        Subject$$Parcelable.write(userPost.subject, parcel, flags, identityMap);
        parcel.writeString(userPost.id);
        parcel.writeString(userPost.kind);
        parcel.writeString(userPost.time);
        PostObject$$Parcelable.write(userPost.object, parcel, flags, identityMap);
        Subject$$Parcelable.write(userPost.parent, parcel, flags, identityMap);
        // Example: a list of two links writes 2 and then two Link records; a null list writes only
        // -1.
        if (userPost.links == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(userPost.links.size());
            for (Link element : userPost.links) {
                Link$$Parcelable.write(element, parcel, flags, identityMap);
            }
        }
        ChartData$$Parcelable.write(userPost.chartHolder, parcel, flags, identityMap);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.userPost, parcel, flags, new IdentityCollection());
    }

    public UserPost getParcel() {
        return this.userPost;
    }
}
