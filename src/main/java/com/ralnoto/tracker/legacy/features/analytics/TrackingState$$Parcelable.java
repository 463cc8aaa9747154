/*
 * Makes a TrackingState parcelable by wrapping it and writing its params Bundle with an identity
 * scheme. Each instance is written once, with a fresh integer id ahead of its Bundle. A repeat
 * within the same pass is written as that id alone. createFromParcel and writeToParcel each start
 * a new IdentityCollection, so ids only match within one read or write pass.
 */
package com.ralnoto.tracker.legacy.features.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TrackingState$$Parcelable implements Parcelable, ParcelWrapper<TrackingState> {
    public static final Creator<TrackingState$$Parcelable> CREATOR = new Creator<TrackingState$$Parcelable>() {
        public TrackingState$$Parcelable createFromParcel(Parcel source) {
            IdentityCollection identityMap = new IdentityCollection();
            TrackingState trackingState = TrackingState$$Parcelable.read(source, identityMap);
            return new TrackingState$$Parcelable(trackingState);
        }

        public TrackingState$$Parcelable[] newArray(int size) {
            return new TrackingState$$Parcelable[size];
        }
    };
    private TrackingState trackingState;

    public TrackingState$$Parcelable(TrackingState input) {
        this.trackingState = input;
    }

    public static TrackingState read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known id returns the instance already built. A reserved but unfilled id means that
        // instance is still being read, which is reported as a loop.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (TrackingState) identityMap.get(identity);
            }
        } else {
            // The new object is stored under a reserved slot before its Bundle is read, so nested
            // reads can detect it. It is then bound to the id from the parcel.
            int reservation = identityMap.reserve();
            TrackingState trackingState = new TrackingState();
            identityMap.put(reservation, trackingState);
            // Uses this class's loader so values of app classes inside the Bundle can be
            // unmarshalled.
            trackingState.params = parcel.readBundle(TrackingState$$Parcelable.class.getClassLoader());
            identityMap.put(identity, trackingState);
            return trackingState;
        }
    }

    public static void write(TrackingState trackingState, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an instance not yet written in this pass. put then assigns its id,
        // written before the Bundle to match the order read expects.
        int identity = identityMap.getKey(trackingState);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(trackingState));
            parcel.writeBundle(trackingState.params);
        }
    }

    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IdentityCollection identityMap = new IdentityCollection();

        write(this.trackingState, dest, flags, identityMap);
    }

    @Override
    public TrackingState getParcel() {
        return trackingState;
    }
}
