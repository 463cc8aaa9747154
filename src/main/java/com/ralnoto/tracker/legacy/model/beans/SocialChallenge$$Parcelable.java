/*
 * Copies a SocialChallenge into and out of an Android Parcel so the object can cross a Bundle or
 * Intent boundary. CREATOR and writeToParcel each start a fresh IdentityCollection and hand it to
 * the static read and write. Those pass the same collection down into the nested wrappers for
 * links, media, aggregates, conditions, parameters, custom, sharing, subject and creator. Because
 * one collection serves the whole pass, an object reached twice is written once and read back as
 * the same instance. read must consume values in exactly the order write produces them, so any
 * field change has to land at the same position in both.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for SocialChallenge, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class SocialChallenge$$Parcelable implements Parcelable, ParcelWrapper<SocialChallenge> {
    /**
     * The wrapped bean, set once by the constructor and returned unchanged by getParcel.
     */
    private SocialChallenge socialChallenge;
    public static final Creator<SocialChallenge$$Parcelable> CREATOR = new Creator<SocialChallenge$$Parcelable>() {
        public SocialChallenge$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level unparcel gets its own empty identity map, so identities from an
            // earlier parcel never carry into this one.
            return new SocialChallenge$$Parcelable(SocialChallenge$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public SocialChallenge$$Parcelable[] newArray(int size) {
            return new SocialChallenge$$Parcelable[size];
        }
    };

    public SocialChallenge$$Parcelable(SocialChallenge socialChallenge) {
        this.socialChallenge = socialChallenge;
    }

    /**
     * Rebuilds a SocialChallenge from the parcel's current position, or reuses an instance whose
     * identity was already read in this pass.
     */
    public static SocialChallenge read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known identity is either finished, and returned as the shared instance, or reserved,
        // meaning its read is still under way higher up the stack.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (SocialChallenge) identityMap.get(identity);
        }
        // The new object is held under a reservation while its fields are read, and is registered
        // under its parcel identity only at the end, once every nested read has finished.
        int reservation = identityMap.reserve();
        SocialChallenge socialChallenge = new SocialChallenge();
        identityMap.put(reservation, socialChallenge);
        socialChallenge.showTime = parcel.readString();
        socialChallenge.id = parcel.readString();
        socialChallenge.name = parcel.readString();
        socialChallenge.description = parcel.readString();
        socialChallenge.kind = parcel.readString();
        // A size of -1 stands for a null list, which keeps null distinct from empty: size 0 gives
        // an empty ArrayList, and size 3 reads three Link records.
        int linksSize = parcel.readInt();
        ArrayList<Link> links = null;
        if (linksSize >= 0) {
            links = new ArrayList<Link>(linksSize);
            for (int i = 0; i < linksSize; i++) {
                links.add(Link$$Parcelable.read(parcel, identityMap));
            }
        }
        socialChallenge.links = links;
        int mediaSize = parcel.readInt();
        ArrayList<Medium> media = null;
        if (mediaSize >= 0) {
            media = new ArrayList<Medium>(mediaSize);
            for (int i = 0; i < mediaSize; i++) {
                media.add(Medium$$Parcelable.read(parcel, identityMap));
            }
        }
        socialChallenge.media = media;
        String statusName = parcel.readString();
        // The status travels as the enum constant's name; Enum.valueOf throws
        // IllegalArgumentException for a name with no matching constant.
        socialChallenge.status = statusName == null ? null : SocialChallenge.Status.valueOf(statusName);
        socialChallenge.startTime = parcel.readString();
        socialChallenge.endTime = parcel.readString();
        socialChallenge.time = parcel.readString();
        socialChallenge.collection = parcel.readString();
        int aggregatesSize = parcel.readInt();
        ArrayList<Aggregate> aggregates = null;
        if (aggregatesSize >= 0) {
            aggregates = new ArrayList<Aggregate>(aggregatesSize);
            for (int i = 0; i < aggregatesSize; i++) {
                aggregates.add(Aggregate$$Parcelable.read(parcel, identityMap));
            }
        }
        socialChallenge.aggregates = aggregates;
        int conditionsSize = parcel.readInt();
        ArrayList<Condition> conditions = null;
        if (conditionsSize >= 0) {
            conditions = new ArrayList<Condition>(conditionsSize);
            for (int i = 0; i < conditionsSize; i++) {
                conditions.add(Condition$$Parcelable.read(parcel, identityMap));
            }
        }
        socialChallenge.conditions = conditions;
        int parametersSize = parcel.readInt();
        ArrayList<ChallengeParameter> parameters = null;
        if (parametersSize >= 0) {
            parameters = new ArrayList<ChallengeParameter>(parametersSize);
            for (int i = 0; i < parametersSize; i++) {
                parameters.add(ChallengeParameter$$Parcelable.read(parcel, identityMap));
            }
        }
        socialChallenge.parameters = parameters;
        socialChallenge.custom = SocialChallenge$ChallengeCustom$$Parcelable.read(parcel, identityMap);
        // Nullable integers take two ints, a flag and then the value, read only when the flag is
        // not negative. A stored 7 arrives as 1, 7, and null arrives as -1 alone.
        int participantCountFlag = parcel.readInt();
        socialChallenge.participantCount = participantCountFlag < 0 ? null : parcel.readInt();
        socialChallenge.sharing = Sharing$$Parcelable.read(parcel, identityMap);
        socialChallenge.subject = Subject$$Parcelable.read(parcel, identityMap);
        // subject and creator share the identity map, so when both point at one Subject, the
        // creator comes back as that same instance.
        socialChallenge.creator = Subject$$Parcelable.read(parcel, identityMap);
        // The primitive flag has no null state, so any value other than 1 reads as false.
        socialChallenge.userParticipant = parcel.readInt() == 1;
        socialChallenge.expirationTime = parcel.readString();
        socialChallenge.modificationTime = parcel.readString();
        int teamCountFlag = parcel.readInt();
        socialChallenge.teamCount = teamCountFlag < 0 ? null : parcel.readInt();
        int hasTeamsFlag = parcel.readInt();
        // Nullable booleans are one int: -1 gives null, 1 gives true and 0 gives false.
        socialChallenge.hasTeams = hasTeamsFlag < 0 ? null : hasTeamsFlag == 1;
        int validFlag = parcel.readInt();
        socialChallenge.valid = validFlag < 0 ? null : validFlag == 1;
        // Registers the finished object under the identity taken from the parcel.
        identityMap.put(identity, socialChallenge);
        return socialChallenge;
    }

    /**
     * Appends the challenge to the parcel and uses identityMap to spot instances already written
     * in this pass; the field order here is the contract read depends on.
     */
    public static void write(SocialChallenge socialChallenge, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an object not yet in the map; any other value means the object was
        // already written, so only that identity int goes out.
        int identity = identityMap.getKey(socialChallenge);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // put assigns a new identity, which is written first so read can register the instance
        // under it.
        parcel.writeInt(identityMap.put(socialChallenge));
        parcel.writeString(socialChallenge.showTime);
        parcel.writeString(socialChallenge.id);
        parcel.writeString(socialChallenge.name);
        parcel.writeString(socialChallenge.description);
        parcel.writeString(socialChallenge.kind);
        // A null list is written as size -1 with no elements, mirroring the size check in read.
        if (socialChallenge.links == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(socialChallenge.links.size());
            for (Link element : socialChallenge.links) {
                Link$$Parcelable.write(element, parcel, flags, identityMap);
            }
        }
        if (socialChallenge.media == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(socialChallenge.media.size());
            for (Medium element : socialChallenge.media) {
                Medium$$Parcelable.write(element, parcel, flags, identityMap);
            }
        }
        // The enum's name(), not the lowercase string from getStatus, is what read later passes to
        // valueOf.
        parcel.writeString(socialChallenge.status == null ? null : socialChallenge.status.name());
        parcel.writeString(socialChallenge.startTime);
        parcel.writeString(socialChallenge.endTime);
        parcel.writeString(socialChallenge.time);
        parcel.writeString(socialChallenge.collection);
        if (socialChallenge.aggregates == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(socialChallenge.aggregates.size());
            for (Aggregate element : socialChallenge.aggregates) {
                Aggregate$$Parcelable.write(element, parcel, flags, identityMap);
            }
        }
        if (socialChallenge.conditions == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(socialChallenge.conditions.size());
            for (Condition element : socialChallenge.conditions) {
                Condition$$Parcelable.write(element, parcel, flags, identityMap);
            }
        }
        if (socialChallenge.parameters == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(socialChallenge.parameters.size());
            for (ChallengeParameter element : socialChallenge.parameters) {
                ChallengeParameter$$Parcelable.write(element, parcel, flags, identityMap);
            }
        }
        SocialChallenge$ChallengeCustom$$Parcelable.write(socialChallenge.custom, parcel, flags, identityMap);
        // Flag 1 is followed by the value; null writes -1 and nothing else, matching the two-step
        // read.
        if (socialChallenge.participantCount == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(socialChallenge.participantCount);
        }
        Sharing$$Parcelable.write(socialChallenge.sharing, parcel, flags, identityMap);
        Subject$$Parcelable.write(socialChallenge.subject, parcel, flags, identityMap);
        Subject$$Parcelable.write(socialChallenge.creator, parcel, flags, identityMap);
        parcel.writeInt(socialChallenge.userParticipant ? 1 : 0);
        parcel.writeString(socialChallenge.expirationTime);
        parcel.writeString(socialChallenge.modificationTime);
        if (socialChallenge.teamCount == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(socialChallenge.teamCount);
        }
        // The three-way encoding keeps null apart from false: null writes -1, true writes 1 and
        // false writes 0.
        if (socialChallenge.hasTeams == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(socialChallenge.hasTeams ? 1 : 0);
        }
        if (socialChallenge.valid == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(socialChallenge.valid ? 1 : 0);
        }
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Each call starts with an empty identity map, so parcelling the same wrapper again writes
        // the full object each time.
        write(this.socialChallenge, parcel, flags, new IdentityCollection());
    }

    /**
     * The ParcelWrapper accessor for the wrapped challenge.
     */
    public SocialChallenge getParcel() {
        return this.socialChallenge;
    }
}
