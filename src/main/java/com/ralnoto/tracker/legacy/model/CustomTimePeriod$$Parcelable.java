/*
 * Lets a CustomTimePeriod travel through an Android Parcel, using Parceler's IdentityCollection to
 * write each instance only once. write emits an identity int, then the from and before longs. read
 * consumes the same sequence and rebuilds the object through its two-argument constructor. CREATOR
 * and writeToParcel each start a fresh identity map, so shared references are tracked only within
 * one parcel operation.
 */
package com.ralnoto.tracker.legacy.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unused")
public class CustomTimePeriod$$Parcelable implements Parcelable, ParcelWrapper<CustomTimePeriod> {
    private CustomTimePeriod customTimePeriod;

    public CustomTimePeriod$$Parcelable(CustomTimePeriod wrappedPeriod) {
        this.customTimePeriod = wrappedPeriod;
    }

    public static final Creator<CustomTimePeriod$$Parcelable> CREATOR = new Creator<CustomTimePeriod$$Parcelable>() {
        @SuppressWarnings({"unchecked"})
        public CustomTimePeriod$$Parcelable createFromParcel(Parcel source) {
            return new CustomTimePeriod$$Parcelable(read(source, new IdentityCollection()));
        }

        public CustomTimePeriod$$Parcelable[] newArray(int size) {
            return new CustomTimePeriod$$Parcelable[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(customTimePeriod, parcel, flags, new IdentityCollection());
    }

    @SuppressWarnings({"unchecked"})
    public static void write(CustomTimePeriod period, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an instance not yet written. An already written instance is
        // emitted as its identity int alone, while a new one is registered and followed by its
        // fields.
        int identity = identityMap.getKey(period);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(period));
            // Fields are read by name through reflection. The order, from then before, must match
            // the constructor arguments in read.
            parcel.writeLong(InjectionUtil.getField(long.class, CustomTimePeriod.class, period, "from").longValue());
            parcel.writeLong(InjectionUtil.getField(long.class, CustomTimePeriod.class, period, "before").longValue());
        }
    }

    @SuppressWarnings({"unchecked"})
    public static CustomTimePeriod read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // An identity that is known but still reserved means its object is still being built,
            // which is a reference loop, so reading stops with an exception.
            if (identityMap.isReserved(identity)) { throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory."); }
            return (CustomTimePeriod) identityMap.get(identity);
        }
        // The slot is reserved before the fields are read, so a reference back to this object
        // during construction is detected above.
        int reservation = identityMap.reserve();
        CustomTimePeriod period;

        // Java evaluates arguments left to right, so the first long becomes from and the second
        // becomes before, matching write.
        period = new CustomTimePeriod(parcel.readLong(), parcel.readLong());
        identityMap.put(reservation, period);
        // Stored under the written identity as well, so later references to that identity in the
        // same parcel return this instance.
        identityMap.put(identity, period);
        return period;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public CustomTimePeriod getParcel() {
        return customTimePeriod;
    }
}
