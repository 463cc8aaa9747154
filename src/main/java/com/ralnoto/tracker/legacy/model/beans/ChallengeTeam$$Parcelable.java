/*
 * Carries a ChallengeTeam through an Android Parcel in this order: id, name, a nullable rank, a
 * nullable list of nullable Doubles, a Sharing via its own wrapper, then a nullable list of Links
 * each via Link$$Parcelable. Nulls are marked with an int written before the value or size, -1 for
 * null. read mirrors write step for step, so the two must change together. One IdentityCollection
 * spans the pass, so a Link repeated in the list is written once and restored as one object.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for ChallengeTeam, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class ChallengeTeam$$Parcelable implements Parcelable, ParcelWrapper<ChallengeTeam> {
    private ChallengeTeam challengeTeam;
    public static final Creator<ChallengeTeam$$Parcelable> CREATOR = new Creator<ChallengeTeam$$Parcelable>() {
        public ChallengeTeam$$Parcelable createFromParcel(Parcel parcel) {
            return new ChallengeTeam$$Parcelable(ChallengeTeam$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public ChallengeTeam$$Parcelable[] newArray(int size) {
            return new ChallengeTeam$$Parcelable[size];
        }
    };

    public ChallengeTeam$$Parcelable(ChallengeTeam challengeTeam) {
        this.challengeTeam = challengeTeam;
    }

    /**
     * A known identity returns the cached team, or throws if that team is still being built. A new
     * identity builds the team under a reservation first.
     */
    public static ChallengeTeam read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ChallengeTeam) identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        ChallengeTeam challengeTeam = new ChallengeTeam();
        identityMap.put(reservation, challengeTeam);
        challengeTeam.id = parcel.readString();
        challengeTeam.name = parcel.readString();
        // Rank is a flag int followed by the value only when the flag is not negative. For
        // example, null writes -1, and 7 writes 1 then 7.
        int rankFlag = parcel.readInt();
        challengeTeam.rank = rankFlag < 0 ? null : parcel.readInt();
        // A size of -1 means a null list, while 0 gives an empty list, so null and empty both
        // survive the round trip.
        int valuesSize = parcel.readInt();
        ArrayList<Double> values = null;
        if (valuesSize >= 0) {
            values = new ArrayList<Double>(valuesSize);
            for (int i = 0; i < valuesSize; i++) {
                // Each element carries its own flag, so the list [2.5, null] is written as 2, 1,
                // 2.5, -1.
                int elementFlag = parcel.readInt();
                values.add(elementFlag < 0 ? null : parcel.readDouble());
            }
        }
        challengeTeam.values = values;
        // Sharing gets no null flag here. Its own wrapper's read consumes whatever its write
        // emitted, including its identity int.
        challengeTeam.sharing = Sharing$$Parcelable.read(parcel, identityMap);
        int linksSize = parcel.readInt();
        ArrayList<Link> links = null;
        if (linksSize >= 0) {
            links = new ArrayList<Link>(linksSize);
            for (int i = 0; i < linksSize; i++) {
                // Links share this pass's identity map, so a Link that appears twice comes back as
                // the same instance.
                links.add(Link$$Parcelable.read(parcel, identityMap));
            }
        }
        challengeTeam.links = links;
        // Registered under its written identity only after every field has been read. Until then
        // the reservation guards against self-reference.
        identityMap.put(identity, challengeTeam);
        return challengeTeam;
    }

    public static void write(ChallengeTeam challengeTeam, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(challengeTeam);
        // -1 means the team has not been written in this pass. Otherwise only the identity goes
        // out, and read maps it back to the earlier object.
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // First appearance in this pass: put assigns the identity that read will register the
        // object under.
        parcel.writeInt(identityMap.put(challengeTeam));
        parcel.writeString(challengeTeam.id);
        parcel.writeString(challengeTeam.name);
        if (challengeTeam.rank == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(challengeTeam.rank);
        }
        if (challengeTeam.values == null) {
            parcel.writeInt(-1);
        } else {
            // The size goes out before the elements so read can size its list and know when to
            // stop.
            parcel.writeInt(challengeTeam.values.size());
            for (Double element : challengeTeam.values) {
                if (element == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    parcel.writeDouble(element);
                }
            }
        }
        Sharing$$Parcelable.write(challengeTeam.sharing, parcel, flags, identityMap);
        if (challengeTeam.links == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(challengeTeam.links.size());
            for (Link element : challengeTeam.links) {
                Link$$Parcelable.write(element, parcel, flags, identityMap);
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * A fresh map per call, so identities never carry over between separate parcels.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.challengeTeam, parcel, flags, new IdentityCollection());
    }

    public ChallengeTeam getParcel() {
        return this.challengeTeam;
    }
}
