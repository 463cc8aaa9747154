/*
 * The wrapper holds one Link. writeToParcel writes it with a fresh identity collection, and
 * CREATOR reads it back with a fresh one, so shared references are kept only within a single
 * parcel. The reader consumes href, rel, title and method in the same order the writer emits them.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for Link, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class Link$$Parcelable implements Parcelable, ParcelWrapper<Link> {
    private Link link;
    public static final Creator<Link$$Parcelable> CREATOR = new Creator<Link$$Parcelable>() {
        public Link$$Parcelable createFromParcel(Parcel parcel) {
            return new Link$$Parcelable(Link$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Link$$Parcelable[] newArray(int size) {
            return new Link$$Parcelable[size];
        }
    };

    public Link$$Parcelable(Link link) {
        this.link = link;
    }

    public static Link read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known identity is a back reference. A reserved, unfinished entry means an instance
        // loop and throws; otherwise the object read earlier is returned, so one Link listed twice
        // comes back as one object.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Link) identityMap.get(identity);
        }
        // The instance is registered under a reserved key before its fields are read, and it is
        // bound to the parcel's identity only afterwards.
        int reservation = identityMap.reserve();
        Link link = new Link();
        identityMap.put(reservation, link);
        link.href = parcel.readString();
        link.rel = parcel.readString();
        link.title = parcel.readString();
        link.method = parcel.readString();
        identityMap.put(identity, link);
        return link;
    }

    public static void write(Link link, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means the Link has not been written yet in this pass; any other key is written alone
        // as a back reference.
        int identity = identityMap.getKey(link);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(link));
        parcel.writeString(link.href);
        parcel.writeString(link.rel);
        parcel.writeString(link.title);
        parcel.writeString(link.method);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.link, parcel, flags, new IdentityCollection());
    }

    public Link getParcel() {
        return this.link;
    }
}
