/*
 * Moves a Tag.Entity into and out of an Android Parcel through Parceler's IdentityCollection.
 * Tag$$Parcelable calls it with that tag's collection; writeToParcel and CREATOR call it with a
 * fresh one. Either way the collection is passed on to Link$$Parcelable for each link. The stream
 * holds identity, id, kind, link count and the links, and read must take them in that order.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for Tag.Entity, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class Tag$Entity$$Parcelable implements Parcelable, ParcelWrapper<Tag.Entity> {
    private Tag.Entity entity;
    public static final Creator<Tag$Entity$$Parcelable> CREATOR = new Creator<Tag$Entity$$Parcelable>() {
        public Tag$Entity$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh IdentityCollection for each top-level read keeps identities from one parcel
            // out of another.
            return new Tag$Entity$$Parcelable(Tag$Entity$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Tag$Entity$$Parcelable[] newArray(int size) {
            return new Tag$Entity$$Parcelable[size];
        }
    };

    public Tag$Entity$$Parcelable(Tag.Entity entity) {
        this.entity = entity;
    }

    public static Tag.Entity read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A seen identity returns the finished instance, or throws when the entry is still marked
        // reserved.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Tag.Entity) identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        // The no-argument constructor leaves id and kind to be read from the parcel.
        Tag.Entity entity = new Tag.Entity();
        identityMap.put(reservation, entity);
        entity.id = parcel.readString();
        entity.kind = parcel.readString();
        // -1 restores null; 0 restores an empty ArrayList.
        int linksSize = parcel.readInt();
        ArrayList<Link> links = null;
        if (linksSize >= 0) {
            links = new ArrayList<Link>(linksSize);
            for (int i = 0; i < linksSize; i++) {
                links.add(Link$$Parcelable.read(parcel, identityMap));
            }
        }
        entity.links = links;
        // Storing the entity under the written identity lets later references in the same parcel
        // resolve to it.
        identityMap.put(identity, entity);
        return entity;
    }

    public static void write(Tag.Entity entity, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(entity);
        // A -1 from getKey means this entity has not yet been written in this pass.
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(entity));
        parcel.writeString(entity.id);
        parcel.writeString(entity.kind);
        if (entity.links == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(entity.links.size());
            for (Link element : entity.links) {
                Link$$Parcelable.write(element, parcel, flags, identityMap);
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.entity, parcel, flags, new IdentityCollection());
    }

    public Tag.Entity getParcel() {
        return this.entity;
    }
}
