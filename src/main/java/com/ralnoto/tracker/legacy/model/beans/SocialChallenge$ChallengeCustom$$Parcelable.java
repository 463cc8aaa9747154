/*
 * Copies a SocialChallenge.ChallengeCustom into and out of an Android Parcel. SocialChallenge's
 * wrapper drives it with its own identity map, so a shared custom block is written once. It can
 * also run on its own through CREATOR and writeToParcel with a fresh map. read and write must keep
 * the same order: three nullable flags and two strings, interleaved as declared.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for SocialChallenge.ChallengeCustom, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class SocialChallenge$ChallengeCustom$$Parcelable implements Parcelable, ParcelWrapper<SocialChallenge.ChallengeCustom> {
    private SocialChallenge.ChallengeCustom challengeCustom;
    public static final Creator<SocialChallenge$ChallengeCustom$$Parcelable> CREATOR = new Creator<SocialChallenge$ChallengeCustom$$Parcelable>() {
        public SocialChallenge$ChallengeCustom$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh IdentityCollection for each top-level read keeps identities scoped to this
            // one parcel.
            return new SocialChallenge$ChallengeCustom$$Parcelable(SocialChallenge$ChallengeCustom$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public SocialChallenge$ChallengeCustom$$Parcelable[] newArray(int size) {
            return new SocialChallenge$ChallengeCustom$$Parcelable[size];
        }
    };

    public SocialChallenge$ChallengeCustom$$Parcelable(SocialChallenge.ChallengeCustom challengeCustom) {
        this.challengeCustom = challengeCustom;
    }

    /**
     * Returns the already-read instance when its identity is known in this pass, and otherwise
     * builds and fills a new one.
     */
    public static SocialChallenge.ChallengeCustom read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved identity belongs to an object whose read has not finished, so the read
            // stops with ParcelerRuntimeException instead of returning it.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (SocialChallenge.ChallengeCustom) identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        SocialChallenge.ChallengeCustom challengeCustom = new SocialChallenge.ChallengeCustom();
        // The object is held under a reservation while its fields are read; the final put
        // registers it under the identity from the parcel.
        identityMap.put(reservation, challengeCustom);
        int hideParticipantRanksFlag = parcel.readInt();
        // -1 reads as null, 1 as true and 0 as false, so an unset flag stays distinct from an
        // explicit false.
        challengeCustom.hideParticipantRanks = hideParticipantRanksFlag < 0 ? null : hideParticipantRanksFlag == 1;
        int bestPhotoByJuryFlag = parcel.readInt();
        challengeCustom.bestPhotoByJury = bestPhotoByJuryFlag < 0 ? null : bestPhotoByJuryFlag == 1;
        challengeCustom.goalType = parcel.readString();
        challengeCustom.templateKey = parcel.readString();
        int hideCommentsFlag = parcel.readInt();
        challengeCustom.hideComments = hideCommentsFlag < 0 ? null : hideCommentsFlag == 1;
        // Stores the finished object under the parcel identity for later references in the same
        // stream.
        identityMap.put(identity, challengeCustom);
        return challengeCustom;
    }

    public static void write(SocialChallenge.ChallengeCustom challengeCustom, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A result other than -1 means this instance was already written in this pass, and its
        // identity alone is enough for read to find it.
        int identity = identityMap.getKey(challengeCustom);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(challengeCustom));
        // Each Boolean becomes one int: true writes 1, false writes 0 and null writes -1.
        if (challengeCustom.hideParticipantRanks == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(challengeCustom.hideParticipantRanks ? 1 : 0);
        }
        if (challengeCustom.bestPhotoByJury == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(challengeCustom.bestPhotoByJury ? 1 : 0);
        }
        parcel.writeString(challengeCustom.goalType);
        parcel.writeString(challengeCustom.templateKey);
        if (challengeCustom.hideComments == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(challengeCustom.hideComments ? 1 : 0);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Because the map starts empty, a standalone write always emits the full object.
        write(this.challengeCustom, parcel, flags, new IdentityCollection());
    }

    public SocialChallenge.ChallengeCustom getParcel() {
        return this.challengeCustom;
    }
}
