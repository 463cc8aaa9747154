/*
 * Carries a ChallengeParameter key/value pair through an Android Parcel as an identity int
 * followed by two strings. writeToParcel and CREATOR each open a fresh IdentityCollection, so
 * identities are local to one parcel. Within a pass, a parameter reached twice is written in full
 * once and then as its identity alone, and read returns the same object both times.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for ChallengeParameter, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class ChallengeParameter$$Parcelable implements Parcelable, ParcelWrapper<ChallengeParameter> {
    private ChallengeParameter challengeParameter;
    public static final Creator<ChallengeParameter$$Parcelable> CREATOR = new Creator<ChallengeParameter$$Parcelable>() {
        public ChallengeParameter$$Parcelable createFromParcel(Parcel parcel) {
            return new ChallengeParameter$$Parcelable(ChallengeParameter$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public ChallengeParameter$$Parcelable[] newArray(int size) {
            return new ChallengeParameter$$Parcelable[size];
        }
    };

    public ChallengeParameter$$Parcelable(ChallengeParameter challengeParameter) {
        this.challengeParameter = challengeParameter;
    }

    /**
     * Reads the identity first. A known, finished identity returns the cached object without
     * consuming any more of the parcel.
     */
    public static ChallengeParameter read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A still-reserved identity means the object being built is referenced from inside
            // itself, so reading is stopped with an exception instead of returning a half-built
            // object.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ChallengeParameter) identityMap.get(identity);
        }
        // Reserves a slot and parks the new object there before reading fields, which is what lets
        // the loop check above detect self-references.
        int reservation = identityMap.reserve();
        ChallengeParameter challengeParameter = new ChallengeParameter();
        identityMap.put(reservation, challengeParameter);
        // Key then value, the order write uses. A null written by writeString comes back as null
        // from readString.
        challengeParameter.key = parcel.readString();
        challengeParameter.value = parcel.readString();
        // Re-registered under the identity from the parcel, so later references to that identity
        // resolve to this object.
        identityMap.put(identity, challengeParameter);
        return challengeParameter;
    }

    public static void write(ChallengeParameter challengeParameter, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(challengeParameter);
        // -1 from getKey means this instance is new to this pass.
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // put assigns and returns the next identity, which is written ahead of the fields so read
        // can key the object by it.
        parcel.writeInt(identityMap.put(challengeParameter));
        parcel.writeString(challengeParameter.key);
        parcel.writeString(challengeParameter.value);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.challengeParameter, parcel, flags, new IdentityCollection());
    }

    public ChallengeParameter getParcel() {
        return this.challengeParameter;
    }
}
