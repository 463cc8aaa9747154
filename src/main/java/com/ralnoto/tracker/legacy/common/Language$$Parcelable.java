/*
 * Writes a Language to a Parcel and reads it back. Instances already written or read in the same
 * pass are shared through an IdentityCollection, so each Language appears in full only once and
 * later references are written as its key. write and read must handle the fields in the same
 * order, code first and then nameResId.
 */
package com.ralnoto.tracker.legacy.common;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Language$$Parcelable implements Parcelable, ParcelWrapper<Language> {
    private Language language;
    public static final Creator<Language$$Parcelable> CREATOR = new Creator<Language$$Parcelable>() {
        public Language$$Parcelable createFromParcel(Parcel parcel) {
            // Each parcel read starts a fresh identity collection, just as writeToParcel starts a
            // fresh one for each write.
            return new Language$$Parcelable(Language$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Language$$Parcelable[] newArray(int size) {
            return new Language$$Parcelable[size];
        }
    };

    public Language$$Parcelable(Language language) {
        this.language = language;
    }

    public static Language read(Parcel parcel, IdentityCollection identitySet) {
        int identity = parcel.readInt();
        // A known identity is either an instance that is still being built, which is reported as a
        // loop, or a finished instance, which is returned so that shared references stay shared.
        if (identitySet.containsKey(identity)) {
            if (identitySet.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (Language) identitySet.get(identity);
            }
        } else {
            // The reserved slot marks this instance as under construction until it is registered
            // under its identity below.
            int key = identitySet.reserve();
            Language language = new Language();
            identitySet.put(key, language);
            language.code = parcel.readString();
            language.nameResId = parcel.readInt();
            identitySet.put(identity, language);
            return language;
        }
    }

    public static void write(Language language, Parcel parcel, int flags, IdentityCollection identitySet) {
        // getKey returns -1 for an instance not yet written. A known instance is written as its
        // key alone, which read resolves through identitySet.get.
        int key = identitySet.getKey(language);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            // put assigns the new key, and that key is written before the fields so read can
            // register the instance under it.
            parcel.writeInt(identitySet.put(language));
            parcel.writeString(language.code);
            parcel.writeInt(language.nameResId);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.language, parcel, flags, new IdentityCollection());
    }

    public Language getParcel() {
        return this.language;
    }
}
