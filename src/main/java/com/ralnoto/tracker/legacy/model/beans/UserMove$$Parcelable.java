/*
 * Moves a UserMove through an Android Parcel one value at a time. Writing runs writeToParcel, then
 * write, which emits either a new identity or a back-reference, then writeFields. Reading runs
 * CREATOR, then read, then readFields, and readFields must consume values in exactly the order and
 * shape writeFields produced them. A nullable boxed value travels as a flag int, followed by the
 * value only when present. A list travels as its size, or -1 for null. Nested beans go through
 * their own wrappers with the same IdentityCollection, so an object referenced twice within one
 * pass comes back as one object.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for UserMove, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class UserMove$$Parcelable implements Parcelable, ParcelWrapper<UserMove> {
    /**
     * The wrapped move, held by reference, so getParcel returns the very object passed in or built
     * by read.
     */
    private UserMove userMove;
    /**
     * Android uses CREATOR to rebuild the wrapper from a Parcel, and each rebuild starts a fresh
     * IdentityCollection, so identity numbers never carry over between separate parcels.
     */
    public static final Creator<UserMove$$Parcelable> CREATOR = new Creator<UserMove$$Parcelable>() {
        public UserMove$$Parcelable createFromParcel(Parcel parcel) {
            return new UserMove$$Parcelable(UserMove$$Parcelable.read(parcel, new IdentityCollection()));
        }

        // Returns an array of the requested size with null slots, as Parcelable.Creator requires.
        public UserMove$$Parcelable[] newArray(int size) {
            return new UserMove$$Parcelable[size];
        }
    };

    /**
     * Stores the given move without copying it, and writeToParcel later writes whatever state it
     * has at that moment.
     */
    public UserMove$$Parcelable(UserMove userMove) {
        this.userMove = userMove;
    }

    /**
     * Returns the move for the next identity in the Parcel: either an instance already built
     * earlier in this pass, or a new one filled by readFields.
     */
    public static UserMove read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known identity is a back-reference emitted by write, and returning the stored object
        // keeps two references to one move shared after the round trip.
        if (identityMap.containsKey(identity)) {
            // A slot still in the reserved state means the object was reached again before it was
            // ever stored, so there is no instance to return and reading stops.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (UserMove) identityMap.get(identity);
        }
        // The reserved slot is filled with the still-empty instance before any field is read, so
        // that slot never stays in the reserved state that makes the check above throw.
        int reservation = identityMap.reserve();
        UserMove userMove = new UserMove();
        identityMap.put(reservation, userMove);
        readFields(userMove, parcel, identityMap);
        // Stored under the identity read from the Parcel, so later back-references with that
        // number resolve to this same instance.
        identityMap.put(identity, userMove);
        return userMove;
    }

    /** Reads the fields writeFields wrote; PostObject reads the fields it inherits through here. */
    public static void readFields(UserMove userMove, Parcel parcel, IdentityCollection identityMap) {
        // A commentCount of 7 was written as 1 then 7, and null as -1 alone. Any negative flag
        // means no value int follows, and none may be read.
        int commentCountFlag = parcel.readInt();
        userMove.commentCount = commentCountFlag < 0 ? null : parcel.readInt();
        // For lists the size doubles as the flag: -1 restores null, 0 restores an empty list, and
        // 3 reads exactly three strings. This keeps null and empty apart.
        int threeImagesSize = parcel.readInt();
        ArrayList<String> threeImages = null;
        if (threeImagesSize >= 0) {
            threeImages = new ArrayList<String>(threeImagesSize);
            for (int i = 0; i < threeImagesSize; i++) {
                threeImages.add(parcel.readString());
            }
        }
        userMove.threeImages = threeImages;
        int heartRateFlag = parcel.readInt();
        // Same flag-then-value shape as commentCount, but the value is a double, matching the
        // writeDouble in writeFields.
        userMove.heartRate = heartRateFlag < 0 ? null : parcel.readDouble();
        userMove.expirationTime = parcel.readString();
        userMove.category = parcel.readString();
        userMove.description = parcel.readString();
        userMove.key = parcel.readString();
        int powerFlag = parcel.readInt();
        userMove.power = powerFlag < 0 ? null : parcel.readDouble();
        int targetValueFlag = parcel.readInt();
        userMove.targetValue = targetValueFlag < 0 ? null : parcel.readDouble();
        int tierFlag = parcel.readInt();
        userMove.tier = tierFlag < 0 ? null : parcel.readInt();
        userMove.unit = parcel.readString();
        int normpowerFlag = parcel.readInt();
        userMove.normpower = normpowerFlag < 0 ? null : parcel.readDouble();
        int tagsSize = parcel.readInt();
        ArrayList<Tag> tags = null;
        if (tagsSize >= 0) {
            tags = new ArrayList<Tag>(tagsSize);
            for (int i = 0; i < tagsSize; i++) {
                // Each tag goes through Tag's own read with the shared identity table, so a Tag
                // appearing twice in the list comes back as one object.
                tags.add(Tag$$Parcelable.read(parcel, identityMap));
            }
        }
        userMove.tags = tags;
        int splitsSize = parcel.readInt();
        ArrayList<MoveSplit> splits = null;
        if (splitsSize >= 0) {
            splits = new ArrayList<MoveSplit>(splitsSize);
            for (int i = 0; i < splitsSize; i++) {
                splits.add(MoveSplit$$Parcelable.read(parcel, identityMap));
            }
        }
        userMove.splits = splits;
        userMove.id = parcel.readString();
        userMove.kind = parcel.readString();
        userMove.name = parcel.readString();
        userMove.phrase = parcel.readString();
        userMove.activity = parcel.readString();
        userMove.source = parcel.readString();
        userMove.time = parcel.readString();
        userMove.endTime = parcel.readString();
        int durationFlag = parcel.readInt();
        userMove.duration = durationFlag < 0 ? null : parcel.readDouble();
        int distanceFlag = parcel.readInt();
        userMove.distance = distanceFlag < 0 ? null : parcel.readDouble();
        int energyFlag = parcel.readInt();
        userMove.energy = energyFlag < 0 ? null : parcel.readDouble();
        int normenergyFlag = parcel.readInt();
        userMove.normenergy = normenergyFlag < 0 ? null : parcel.readDouble();
        int speedFlag = parcel.readInt();
        userMove.speed = speedFlag < 0 ? null : parcel.readDouble();
        int stepsFlag = parcel.readInt();
        userMove.steps = stepsFlag < 0 ? null : parcel.readDouble();
        int ascentFlag = parcel.readInt();
        userMove.ascent = ascentFlag < 0 ? null : parcel.readDouble();
        int descentFlag = parcel.readInt();
        userMove.descent = descentFlag < 0 ? null : parcel.readDouble();
        // readParcelable pairs with the writeParcelable call in writeFields and restores a null
        // written there as null. The wrapper's class loader is used to find the Location class.
        userMove.location = (Location) parcel.readParcelable(UserMove$$Parcelable.class.getClassLoader());
        userMove.endLocation = (Location) parcel.readParcelable(UserMove$$Parcelable.class.getClassLoader());
        // Single beans go straight to their wrapper's read, which handles its own identity and
        // fields, so no flag is read here, matching writeFields.
        userMove.bounds = Bounds$$Parcelable.read(parcel, identityMap);
        int samplesSize = parcel.readInt();
        ArrayList<MoveSample> samples = null;
        if (samplesSize >= 0) {
            samples = new ArrayList<MoveSample>(samplesSize);
            for (int i = 0; i < samplesSize; i++) {
                samples.add(MoveSample$$Parcelable.read(parcel, identityMap));
            }
        }
        userMove.samples = samples;
        userMove.weather = Weather$$Parcelable.read(parcel, identityMap);
        userMove.custom = UserMove$Custom$$Parcelable.read(parcel, identityMap);
        int linksSize = parcel.readInt();
        ArrayList<Link> links = null;
        if (linksSize >= 0) {
            links = new ArrayList<Link>(linksSize);
            for (int i = 0; i < linksSize; i++) {
                links.add(Link$$Parcelable.read(parcel, identityMap));
            }
        }
        userMove.links = links;
        userMove.subject = Subject$$Parcelable.read(parcel, identityMap);
        userMove.creator = Subject$$Parcelable.read(parcel, identityMap);
        int mediaSize = parcel.readInt();
        ArrayList<Medium> media = null;
        if (mediaSize >= 0) {
            media = new ArrayList<Medium>(mediaSize);
            for (int i = 0; i < mediaSize; i++) {
                media.add(Medium$$Parcelable.read(parcel, identityMap));
            }
        }
        userMove.media = media;
        userMove.sharing = Sharing$$Parcelable.read(parcel, identityMap);
        userMove.type = parcel.readString();
        userMove.uriText = parcel.readString();
        int pointsEarnedFlag = parcel.readInt();
        userMove.pointsEarned = pointsEarnedFlag < 0 ? null : parcel.readDouble();
        userMove.acquisition = parcel.readString();
        int validFlag = parcel.readInt();
        // The flag is -1 for null, 1 for true and 0 for false, and any other non-negative value
        // also reads as false.
        userMove.valid = validFlag < 0 ? null : validFlag == 1;
        userMove.origin = parcel.readString();
        // Last value read, and it must stay last in writeFields too, because any value added after
        // it has to be appended at the same point in both methods.
        userMove.originId = parcel.readString();
    }

    /**
     * Emits only the identity when this move was already written in this pass. Otherwise it
     * registers the move, writes its new number, then all its fields.
     */
    public static void write(UserMove userMove, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey yields -1 for an object not yet in the table, so a known move is written as its
        // number alone and its fields are not repeated.
        int identity = identityMap.getKey(userMove);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // The move is registered before its fields are written, so a nested write that reaches
        // this same move writes just its number.
        parcel.writeInt(identityMap.put(userMove));
        writeFields(userMove, parcel, flags, identityMap);
    }

    /** Writes the fields after the identity; PostObject writes the fields it inherits through here. */
    public static void writeFields(UserMove userMove, Parcel parcel, int flags, IdentityCollection identityMap) {
        // Every nullable boxed field uses this shape: -1 alone for null, or 1 then the value. For
        // example, a tier of 2 becomes the ints 1 and 2.
        if (userMove.commentCount == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(userMove.commentCount);
        }
        // Lists write their size in place of a flag, then one entry per element in iteration
        // order. readFields reads back exactly that many.
        if (userMove.threeImages == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(userMove.threeImages.size());
            for (String element : userMove.threeImages) {
                parcel.writeString(element);
            }
        }
        if (userMove.heartRate == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(userMove.heartRate);
        }
        // Strings take no flag, because Android's writeString records null and readString returns
        // it as null.
        parcel.writeString(userMove.expirationTime);
        parcel.writeString(userMove.category);
        parcel.writeString(userMove.description);
        parcel.writeString(userMove.key);
        if (userMove.power == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(userMove.power);
        }
        if (userMove.targetValue == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(userMove.targetValue);
        }
        if (userMove.tier == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(userMove.tier);
        }
        parcel.writeString(userMove.unit);
        if (userMove.normpower == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(userMove.normpower);
        }
        if (userMove.tags == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(userMove.tags.size());
            for (Tag element : userMove.tags) {
                // Elements share this pass's identity table, so a Tag already written anywhere
                // earlier in the pass is emitted as its number only.
                Tag$$Parcelable.write(element, parcel, flags, identityMap);
            }
        }
        if (userMove.splits == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(userMove.splits.size());
            for (MoveSplit element : userMove.splits) {
                MoveSplit$$Parcelable.write(element, parcel, flags, identityMap);
            }
        }
        parcel.writeString(userMove.id);
        parcel.writeString(userMove.kind);
        parcel.writeString(userMove.name);
        parcel.writeString(userMove.phrase);
        parcel.writeString(userMove.activity);
        parcel.writeString(userMove.source);
        parcel.writeString(userMove.time);
        parcel.writeString(userMove.endTime);
        if (userMove.duration == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(userMove.duration);
        }
        if (userMove.distance == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(userMove.distance);
        }
        if (userMove.energy == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(userMove.energy);
        }
        if (userMove.normenergy == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(userMove.normenergy);
        }
        if (userMove.speed == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(userMove.speed);
        }
        if (userMove.steps == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(userMove.steps);
        }
        if (userMove.ascent == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(userMove.ascent);
        }
        if (userMove.descent == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(userMove.descent);
        }
        // Location goes through Android's Parcelable mechanism and bypasses the identity table, so
        // start and end set to one Location object come back as two separate objects.
        parcel.writeParcelable(userMove.location, flags);
        parcel.writeParcelable(userMove.endLocation, flags);
        // Single bean fields are handed to their own wrapper with the same flags and identity
        // table. Each must be read back by the matching wrapper at the same position.
        Bounds$$Parcelable.write(userMove.bounds, parcel, flags, identityMap);
        if (userMove.samples == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(userMove.samples.size());
            for (MoveSample element : userMove.samples) {
                MoveSample$$Parcelable.write(element, parcel, flags, identityMap);
            }
        }
        Weather$$Parcelable.write(userMove.weather, parcel, flags, identityMap);
        UserMove$Custom$$Parcelable.write(userMove.custom, parcel, flags, identityMap);
        if (userMove.links == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(userMove.links.size());
            for (Link element : userMove.links) {
                Link$$Parcelable.write(element, parcel, flags, identityMap);
            }
        }
        Subject$$Parcelable.write(userMove.subject, parcel, flags, identityMap);
        Subject$$Parcelable.write(userMove.creator, parcel, flags, identityMap);
        if (userMove.media == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(userMove.media.size());
            for (Medium element : userMove.media) {
                Medium$$Parcelable.write(element, parcel, flags, identityMap);
            }
        }
        Sharing$$Parcelable.write(userMove.sharing, parcel, flags, identityMap);
        parcel.writeString(userMove.type);
        parcel.writeString(userMove.uriText);
        if (userMove.pointsEarned == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(userMove.pointsEarned);
        }
        parcel.writeString(userMove.acquisition);
        // Encodes the three states of valid as -1 for null, 1 for true and 0 for false, which
        // readFields decodes in that order.
        if (userMove.valid == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(userMove.valid ? 1 : 0);
        }
        parcel.writeString(userMove.origin);
        parcel.writeString(userMove.originId);
    }

    /**
     * Zero marks that the contents hold no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Each top-level write starts a new identity table, matching the fresh table that CREATOR
     * hands to read.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.userMove, parcel, flags, new IdentityCollection());
    }

    /**
     * Returns the wrapped move itself, which is what Parceler hands back when unwrapping.
     */
    public UserMove getParcel() {
        return this.userMove;
    }
}
