/*
 * Carries a CockpitValuesHolder through an Android Parcel by writing and reading its metric map.
 * The static write and read methods share an IdentityCollection, so a holder already handled in
 * the same pass is written only as its integer id and is read back as that same object. The
 * CREATOR and writeToParcel each start a new collection, and getParcel returns the wrapped holder.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.EnumMap;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TrackHeaderFragment$CockpitValuesHolder$$Parcelable implements Parcelable, ParcelWrapper<TrackHeaderFragment.CockpitValuesHolder> {
    private TrackHeaderFragment.CockpitValuesHolder cockpitValuesHolder$$0;

    public static final Creator<TrackHeaderFragment$CockpitValuesHolder$$Parcelable> CREATOR = new Creator<TrackHeaderFragment$CockpitValuesHolder$$Parcelable>() {
        @Override
        public TrackHeaderFragment$CockpitValuesHolder$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new TrackHeaderFragment$CockpitValuesHolder$$Parcelable(TrackHeaderFragment$CockpitValuesHolder$$Parcelable.read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public TrackHeaderFragment$CockpitValuesHolder$$Parcelable[] newArray(int size) {
            return new TrackHeaderFragment$CockpitValuesHolder$$Parcelable[size];
        }
    };

    public TrackHeaderFragment$CockpitValuesHolder$$Parcelable(TrackHeaderFragment.CockpitValuesHolder cockpitValuesHolder$$2) {
        cockpitValuesHolder$$0 = cockpitValuesHolder$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(cockpitValuesHolder$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(TrackHeaderFragment.CockpitValuesHolder cockpitValuesHolder$$1, Parcel parcel$$2, int flags$$0, IdentityCollection identityMap$$0) {
        // getKey gives -1 for a holder not yet in this collection. Any other id means the holder
        // was already written, so only that id goes out and the map is skipped.
        int identity$$0 = identityMap$$0.getKey(cockpitValuesHolder$$1);
        if (identity$$0 != -1) {
            parcel$$2.writeInt(identity$$0);
            return;
        }
        // On first sight the new id from put is written, then the EnumMap through Java
        // serialization. read expects these two items in this order.
        parcel$$2.writeInt(identityMap$$0.put(cockpitValuesHolder$$1));
        parcel$$2.writeSerializable(cockpitValuesHolder$$1.values);
    }

    public static TrackHeaderFragment.CockpitValuesHolder read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        // An id that is already known belongs to a holder read earlier in this pass, and that
        // holder is returned. A reserved id belongs to a holder still being built, so reading
        // stops with an exception.
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (TrackHeaderFragment.CockpitValuesHolder) identityMap$$1.get(identity$$1);
        }
        // The new holder is stored under a reserved key before its map is read, and after that
        // under the id taken from the parcel.
        int key$$0 = identityMap$$1.reserve();
        TrackHeaderFragment.CockpitValuesHolder cockpitValuesHolder$$0 = new TrackHeaderFragment.CockpitValuesHolder();
        identityMap$$1.put(key$$0, cockpitValuesHolder$$0);
        cockpitValuesHolder$$0.values = (EnumMap) parcel$$3.readSerializable();
        identityMap$$1.put(identity$$1, cockpitValuesHolder$$0);
        return cockpitValuesHolder$$0;
    }

    @Override
    public TrackHeaderFragment.CockpitValuesHolder getParcel() {
        return cockpitValuesHolder$$0;
    }
}
