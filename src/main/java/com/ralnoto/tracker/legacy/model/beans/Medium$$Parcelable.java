/*
 * Parcels a Medium by writing an identity int, then its fields in a fixed order, and reading them
 * back in the same order: five strings, a valid flag, three strings, the formats list, the links
 * list, then subject, creator and object. One identity collection is passed down into the Format,
 * Link and Subject wrappers. An object reached twice within one parcel, such as one Subject used
 * as both subject and creator, is therefore written once and read back as one shared object. The
 * read and write sequences must stay in step.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for Medium, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class Medium$$Parcelable implements Parcelable, ParcelWrapper<Medium> {
    private Medium medium;
    public static final Creator<Medium$$Parcelable> CREATOR = new Creator<Medium$$Parcelable>() {
        public Medium$$Parcelable createFromParcel(Parcel parcel) {
            return new Medium$$Parcelable(Medium$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Medium$$Parcelable[] newArray(int size) {
            return new Medium$$Parcelable[size];
        }
    };

    public Medium$$Parcelable(Medium medium) {
        this.medium = medium;
    }

    public static Medium read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Medium) identityMap.get(identity);
        }
        // This Medium is registered under a reserved key before its nested formats, links and
        // subjects are read, and it is bound to its identity only once all fields are in.
        int reservation = identityMap.reserve();
        Medium medium = new Medium();
        identityMap.put(reservation, medium);
        medium.id = parcel.readString();
        medium.type = parcel.readString();
        medium.kind = parcel.readString();
        medium.time = parcel.readString();
        medium.modificationTime = parcel.readString();
        int validFlag = parcel.readInt();
        // -1 stands for null, 1 for true and 0 for false; any other non-negative value reads back
        // as false.
        medium.valid = validFlag < 0 ? null : validFlag == 1;
        medium.data = parcel.readString();
        medium.decision = parcel.readString();
        medium.classification = parcel.readString();
        // A negative size means the list was null, and it stays null; a size of 0 yields an empty
        // ArrayList. Lists always come back as ArrayList, whatever list type was written.
        int formatsSize = parcel.readInt();
        ArrayList<Format> formats = null;
        if (formatsSize >= 0) {
            formats = new ArrayList<Format>(formatsSize);
            for (int i = 0; i < formatsSize; i++) {
                formats.add(Format$$Parcelable.read(parcel, identityMap));
            }
        }
        medium.formats = formats;
        int linksSize = parcel.readInt();
        ArrayList<Link> links = null;
        if (linksSize >= 0) {
            links = new ArrayList<Link>(linksSize);
            for (int i = 0; i < linksSize; i++) {
                links.add(Link$$Parcelable.read(parcel, identityMap));
            }
        }
        medium.links = links;
        // creator and object are read through the Subject wrapper too, so all three share the
        // identity map with the lists above.
        medium.subject = Subject$$Parcelable.read(parcel, identityMap);
        medium.creator = Subject$$Parcelable.read(parcel, identityMap);
        medium.object = Subject$$Parcelable.read(parcel, identityMap);
        identityMap.put(identity, medium);
        return medium;
    }

    public static void write(Medium medium, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 marks a Medium not yet in this pass's collection; a known one is written only as its
        // identity.
        int identity = identityMap.getKey(medium);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(medium));
        parcel.writeString(medium.id);
        parcel.writeString(medium.type);
        parcel.writeString(medium.kind);
        parcel.writeString(medium.time);
        parcel.writeString(medium.modificationTime);
        if (medium.valid == null) {
            parcel.writeInt(-1);
        } else {
            // When valid is false the int 0 is written; together with -1 for null, this keeps
            // three states in one int.
            parcel.writeInt(medium.valid ? 1 : 0);
        }
        parcel.writeString(medium.data);
        parcel.writeString(medium.decision);
        parcel.writeString(medium.classification);
        if (medium.formats == null) {
            parcel.writeInt(-1);
        } else {
            // The size comes first, then each element through its wrapper; for two formats and a
            // null links list, the parcel gets 2, both formats, then -1.
            parcel.writeInt(medium.formats.size());
            for (Format element : medium.formats) {
                Format$$Parcelable.write(element, parcel, flags, identityMap);
            }
        }
        if (medium.links == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(medium.links.size());
            for (Link element : medium.links) {
                Link$$Parcelable.write(element, parcel, flags, identityMap);
            }
        }
        Subject$$Parcelable.write(medium.subject, parcel, flags, identityMap);
        Subject$$Parcelable.write(medium.creator, parcel, flags, identityMap);
        Subject$$Parcelable.write(medium.object, parcel, flags, identityMap);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.medium, parcel, flags, new IdentityCollection());
    }

    public Medium getParcel() {
        return this.medium;
    }
}
