/*
 * Carries a Score across a Parcel: write encodes its percentiles list and mean behind null flags,
 * and read rebuilds them in the same order. Both share one IdentityCollection, so repeated
 * instances are restored as one. The CREATOR and writeToParcel each start a fresh
 * IdentityCollection, so identity sharing holds only within a single top-level write or read.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for Score, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class Score$$Parcelable implements Parcelable, ParcelWrapper<Score> {
    private Score score;
    public static final Creator<Score$$Parcelable> CREATOR = new Creator<Score$$Parcelable>() {
        public Score$$Parcelable createFromParcel(Parcel parcel) {
            return new Score$$Parcelable(Score$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Score$$Parcelable[] newArray(int size) {
            return new Score$$Parcelable[size];
        }
    };

    public Score$$Parcelable(Score score) {
        this.score = score;
    }

    /**
     * A known identity returns the instance already built for it. An identity still marked
     * reserved means an instance loop, and reading stops with ParcelerRuntimeException.
     */
    public static Score read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Score) identityMap.get(identity);
        }
        // The new Score is stored under a reserved key before its fields are read, then registered
        // under the written identity once complete.
        int reservation = identityMap.reserve();
        Score score = new Score();
        identityMap.put(reservation, score);
        int percentilesSize = parcel.readInt();
        ArrayList<Integer> percentiles = null;
        if (percentilesSize >= 0) {
            percentiles = new ArrayList<Integer>(percentilesSize);
            for (int i = 0; i < percentilesSize; i++) {
                // Each element is a flag followed, only when the flag is not negative, by the
                // value. For percentiles [10, null] and mean 2.5, the ints after the identity are
                // 2, 1, 10, -1, 1, then the double 2.5.
                int elementFlag = parcel.readInt();
                percentiles.add(elementFlag < 0 ? null : parcel.readInt());
            }
        }
        score.percentiles = percentiles;
        int meanFlag = parcel.readInt();
        score.mean = meanFlag < 0 ? null : parcel.readDouble();
        identityMap.put(identity, score);
        return score;
    }

    /**
     * getKey gives -1 for a Score not yet written in this pass. Such a Score gets a new identity
     * from put, and its fields follow in exactly the order read expects.
     */
    public static void write(Score score, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(score);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(score));
        if (score.percentiles == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(score.percentiles.size());
            for (Integer element : score.percentiles) {
                if (element == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    parcel.writeInt(element);
                }
            }
        }
        if (score.mean == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(score.mean);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.score, parcel, flags, new IdentityCollection());
    }

    public Score getParcel() {
        return this.score;
    }
}
