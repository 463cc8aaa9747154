/*
 * Moves a Tag and the beans it holds into and out of an Android Parcel with Parceler's
 * IdentityCollection. writeToParcel and CREATOR each start a fresh collection. write and read pass
 * that collection on to Tag$Entity$$Parcelable, Subject$$Parcelable, Link$$Parcelable and
 * Sharing$$Parcelable, so a bean reached twice in the graph is written once and restored as one
 * object. read must take values in exactly the order write emits them: identity, four strings,
 * entity, subject, links, valid, count, targetCount, sharing.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for Tag, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class Tag$$Parcelable implements Parcelable, ParcelWrapper<Tag> {
    private Tag tag;
    public static final Creator<Tag$$Parcelable> CREATOR = new Creator<Tag$$Parcelable>() {
        public Tag$$Parcelable createFromParcel(Parcel parcel) {
            return new Tag$$Parcelable(Tag$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Tag$$Parcelable[] newArray(int size) {
            return new Tag$$Parcelable[size];
        }
    };

    public Tag$$Parcelable(Tag tag) {
        this.tag = tag;
    }

    public static Tag read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Tag) identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        Tag tag = new Tag();
        // The new Tag is entered under its reservation before any nested read, so the map already
        // holds it while entity, subject, links and sharing are read.
        identityMap.put(reservation, tag);
        tag.id = parcel.readString();
        tag.kind = parcel.readString();
        tag.value = parcel.readString();
        tag.radioset = parcel.readString();
        // entity and subject are read with the same identityMap, so a Subject or Entity written
        // earlier in this parcel comes back as the shared instance.
        tag.entity = Tag$Entity$$Parcelable.read(parcel, identityMap);
        tag.subject = Subject$$Parcelable.read(parcel, identityMap);
        int linksSize = parcel.readInt();
        ArrayList<Link> links = null;
        if (linksSize >= 0) {
            links = new ArrayList<Link>(linksSize);
            for (int i = 0; i < linksSize; i++) {
                links.add(Link$$Parcelable.read(parcel, identityMap));
            }
        }
        tag.links = links;
        // valid takes a single int: -1 means null, 1 means true, and any other non-negative value
        // means false; for example, 0 reads back as Boolean.FALSE.
        int validFlag = parcel.readInt();
        tag.valid = validFlag < 0 ? null : validFlag == 1;
        // count uses a flag then the value: -1 alone means null, anything else is followed by the
        // int, and reading the value only after a non-negative flag keeps the stream aligned.
        int countFlag = parcel.readInt();
        tag.count = countFlag < 0 ? null : parcel.readInt();
        int targetCountFlag = parcel.readInt();
        // targetCount uses the same flag-then-value layout as count.
        tag.targetCount = targetCountFlag < 0 ? null : parcel.readInt();
        tag.sharing = Sharing$$Parcelable.read(parcel, identityMap);
        identityMap.put(identity, tag);
        return tag;
    }

    public static void write(Tag tag, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(tag);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(tag));
        parcel.writeString(tag.id);
        parcel.writeString(tag.kind);
        parcel.writeString(tag.value);
        parcel.writeString(tag.radioset);
        Tag$Entity$$Parcelable.write(tag.entity, parcel, flags, identityMap);
        Subject$$Parcelable.write(tag.subject, parcel, flags, identityMap);
        if (tag.links == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(tag.links.size());
            for (Link element : tag.links) {
                Link$$Parcelable.write(element, parcel, flags, identityMap);
            }
        }
        // The boolean is packed into the flag itself, so unlike count no second int follows.
        if (tag.valid == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(tag.valid ? 1 : 0);
        }
        if (tag.count == null) {
            parcel.writeInt(-1);
        } else {
            // The 1 is only a presence marker; read tests the flag with < 0, so the value after it
            // may be any int, including -1.
            parcel.writeInt(1);
            parcel.writeInt(tag.count);
        }
        if (tag.targetCount == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(tag.targetCount);
        }
        // sharing goes last; any new field needs the same position in both write and read.
        Sharing$$Parcelable.write(tag.sharing, parcel, flags, identityMap);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.tag, parcel, flags, new IdentityCollection());
    }

    public Tag getParcel() {
        return this.tag;
    }
}
