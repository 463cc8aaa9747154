/*
 * Copies an Aggregate into a Parcel and back. It writes the string, nested bean and nullable
 * double fields in a fixed order that read must follow exactly. The nested Optimization and Score
 * are passed the same IdentityCollection, so any instance shared across the graph is written once
 * within a pass.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for Aggregate, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class Aggregate$$Parcelable implements Parcelable, ParcelWrapper<Aggregate> {
    private Aggregate aggregate;
    public static final Creator<Aggregate$$Parcelable> CREATOR = new Creator<Aggregate$$Parcelable>() {
        public Aggregate$$Parcelable createFromParcel(Parcel parcel) {
            return new Aggregate$$Parcelable(Aggregate$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Aggregate$$Parcelable[] newArray(int size) {
            return new Aggregate$$Parcelable[size];
        }
    };

    public Aggregate$$Parcelable(Aggregate aggregate) {
        this.aggregate = aggregate;
    }

    /**
     * Reads an identity first. If it has been seen before, the stored Aggregate is returned and no
     * fields are read.
     */
    public static Aggregate read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved identity belongs to an object still being built, so meeting it again
            // would mean a reference cycle.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Aggregate) identityMap.get(identity);
        }
        // The new Aggregate is stored under a reservation before its nested beans are read. A
        // nested read that points back to it then hits the loop check instead of recursing
        // forever.
        int reservation = identityMap.reserve();
        Aggregate aggregate = new Aggregate();
        identityMap.put(reservation, aggregate);
        aggregate.field = parcel.readString();
        // The nested wrapper reads its own identity and fields, and may return an instance that
        // was already read in this pass.
        aggregate.optimization = Optimization$$Parcelable.read(parcel, identityMap);
        aggregate.teamOperator = parcel.readString();
        aggregate.participantOperator = parcel.readString();
        // Each nullable double is preceded by an int flag. A negative flag means null and no
        // double follows. Otherwise a double is read. For example, -1 gives null, and 1 followed
        // by 2.5 gives 2.5.
        int participantThresholdFlag = parcel.readInt();
        aggregate.participantThreshold = participantThresholdFlag < 0 ? null : parcel.readDouble();
        int teamThresholdFlag = parcel.readInt();
        aggregate.teamThreshold = teamThresholdFlag < 0 ? null : parcel.readDouble();
        aggregate.score = Score$$Parcelable.read(parcel, identityMap);
        // Registering under the stream's identity lets later references to it resolve to this
        // instance.
        identityMap.put(identity, aggregate);
        return aggregate;
    }

    /**
     * A key of -1 from getKey means this Aggregate has not been written in this pass, so all of
     * its fields follow its new key. A repeat writes only the key.
     */
    public static void write(Aggregate aggregate, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(aggregate);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(aggregate));
        parcel.writeString(aggregate.field);
        Optimization$$Parcelable.write(aggregate.optimization, parcel, flags, identityMap);
        parcel.writeString(aggregate.teamOperator);
        parcel.writeString(aggregate.participantOperator);
        // Writes -1 for null, or 1 followed by the value. This matches the flag test in read.
        if (aggregate.participantThreshold == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(aggregate.participantThreshold);
        }
        if (aggregate.teamThreshold == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(aggregate.teamThreshold);
        }
        // Score is written last. This matches read, which also reads it after both thresholds.
        Score$$Parcelable.write(aggregate.score, parcel, flags, identityMap);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection per call means instances are shared only inside this single
        // write.
        write(this.aggregate, parcel, flags, new IdentityCollection());
    }

    public Aggregate getParcel() {
        return this.aggregate;
    }
}
