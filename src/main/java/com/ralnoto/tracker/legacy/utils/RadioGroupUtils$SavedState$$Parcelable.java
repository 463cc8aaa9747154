/*
 * Converts a RadioGroupUtils.SavedState to an Android Parcel and back through the Parceler
 * runtime's identity tracking. write emits an identity int and, for an instance not yet seen, the
 * checked button id. read follows the same order and returns the already built instance when an
 * identity repeats. Android uses CREATOR to rebuild the wrapper from a parcel.
 */
package com.ralnoto.tracker.legacy.utils;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class RadioGroupUtils$SavedState$$Parcelable implements Parcelable, ParcelWrapper<RadioGroupUtils.SavedState> {
    public static final Parcelable.Creator<RadioGroupUtils$SavedState$$Parcelable> CREATOR = new Parcelable.Creator<RadioGroupUtils$SavedState$$Parcelable>() {
        @Override
        public RadioGroupUtils$SavedState$$Parcelable createFromParcel(Parcel parcel) {
            return new RadioGroupUtils$SavedState$$Parcelable(RadioGroupUtils$SavedState$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public RadioGroupUtils$SavedState$$Parcelable[] newArray(int size) {
            return new RadioGroupUtils$SavedState$$Parcelable[size];
        }
    };

    private RadioGroupUtils.SavedState savedState$$0;

    public RadioGroupUtils$SavedState$$Parcelable(RadioGroupUtils.SavedState savedState) {
        this.savedState$$0 = savedState;
    }

    public static RadioGroupUtils.SavedState read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known identity means the instance was built earlier from this parcel. If its slot is
        // only reserved, that instance is still being built, so a loop is reported.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (RadioGroupUtils.SavedState)identityMap.get(identity);
        }
        // Reserving a slot before reading the field marks the instance as in progress, which is
        // what the loop check above detects.
        int reservation = identityMap.reserve();
        RadioGroupUtils.SavedState savedState = new RadioGroupUtils.SavedState();
        identityMap.put(reservation, savedState);
        savedState.checkedRadioButtonId = parcel.readInt();
        identityMap.put(identity, savedState);
        return savedState;
    }

    public static void write(RadioGroupUtils.SavedState savedState, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A result of -1 means this instance has not been written to this parcel yet. Otherwise
        // only its identity is written, and read returns the shared instance.
        int identity = identityMap.getKey(savedState);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // The field order must match read: identity first, then checkedRadioButtonId.
        parcel.writeInt(identityMap.put(savedState));
        parcel.writeInt(savedState.checkedRadioButtonId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public RadioGroupUtils.SavedState getParcel() {
        return this.savedState$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write starts with a fresh identity map.
        write(this.savedState$$0, parcel, flags, new IdentityCollection());
    }
}
