/*
 * Moves a Subject into and out of an Android Parcel through Parceler's IdentityCollection, so one
 * instance referenced twice in a graph comes back as one object. writeToParcel and CREATOR each
 * start a fresh collection and hand it to the static write and read. Those methods pass the same
 * collection on to Link$$Parcelable for every link, so identities are shared across the whole
 * nested graph. read must take values in exactly the order write produced them: identity, id,
 * kind, link count, then each link.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for Subject, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class Subject$$Parcelable implements Parcelable, ParcelWrapper<Subject> {
    private Subject subject;
    public static final Creator<Subject$$Parcelable> CREATOR = new Creator<Subject$$Parcelable>() {
        public Subject$$Parcelable createFromParcel(Parcel parcel) {
            return new Subject$$Parcelable(Subject$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Subject$$Parcelable[] newArray(int size) {
            return new Subject$$Parcelable[size];
        }
    };

    public Subject$$Parcelable(Subject subject) {
        this.subject = subject;
    }

    public static Subject read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // An identity already in the map was read earlier in this parcel; the cached instance is
        // returned, unless the entry is still marked reserved, which throws a
        // ParcelerRuntimeException.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Subject) identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        Subject subject = new Subject();
        // The new Subject is entered under its reservation before any link is read, so the map
        // already holds it while the nested reads run.
        identityMap.put(reservation, subject);
        subject.id = parcel.readString();
        subject.kind = parcel.readString();
        // A count of -1 stands for a null list, so null and empty lists stay distinct after a
        // round trip.
        int linksSize = parcel.readInt();
        ArrayList<Link> links = null;
        if (linksSize >= 0) {
            links = new ArrayList<Link>(linksSize);
            for (int i = 0; i < linksSize; i++) {
                links.add(Link$$Parcelable.read(parcel, identityMap));
            }
        }
        subject.links = links;
        identityMap.put(identity, subject);
        return subject;
    }

    public static void write(Subject subject, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(subject);
        // getKey gives -1 for an object not yet written in this pass; otherwise only the identity
        // int goes out and read hands back the cached instance.
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // put assigns and returns the new identity, which read later uses as the map key.
        parcel.writeInt(identityMap.put(subject));
        parcel.writeString(subject.id);
        parcel.writeString(subject.kind);
        if (subject.links == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(subject.links.size());
            for (Link element : subject.links) {
                Link$$Parcelable.write(element, parcel, flags, identityMap);
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.subject, parcel, flags, new IdentityCollection());
    }

    public Subject getParcel() {
        return this.subject;
    }
}
