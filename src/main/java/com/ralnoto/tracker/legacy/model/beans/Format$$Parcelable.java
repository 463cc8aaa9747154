/*
 * Lets a Format travel through a Parcel. writeToParcel and CREATOR start a fresh
 * IdentityCollection and go through the static write and read, which other wrappers can call with
 * a shared map. After the identity come href and type, then width and height, each as a flag with
 * an optional value. read takes them back in exactly that order.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for Format, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class Format$$Parcelable implements Parcelable, ParcelWrapper<Format> {
    private Format format;
    public static final Creator<Format$$Parcelable> CREATOR = new Creator<Format$$Parcelable>() {
        public Format$$Parcelable createFromParcel(Parcel parcel) {
            return new Format$$Parcelable(Format$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Format$$Parcelable[] newArray(int size) {
            return new Format$$Parcelable[size];
        }
    };

    public Format$$Parcelable(Format format) {
        this.format = format;
    }

    public static Format read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // Already read in this parcel: return that Format. A slot that is still only reserved
        // cannot be resolved, so reading stops with an exception.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Format) identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        Format format = new Format();
        identityMap.put(reservation, format);
        format.href = parcel.readString();
        format.type = parcel.readString();
        int widthFlag = parcel.readInt();
        // A negative flag means width was null and no value follows; otherwise the next int is the
        // width. Height uses the same scheme.
        format.width = widthFlag < 0 ? null : parcel.readInt();
        int heightFlag = parcel.readInt();
        format.height = heightFlag < 0 ? null : parcel.readInt();
        identityMap.put(identity, format);
        return format;
    }

    public static void write(Format format, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(format);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(format));
        parcel.writeString(format.href);
        parcel.writeString(format.type);
        // Nullable Integer fields need a flag because writeInt cannot carry null. Example: width
        // null and height 480 write -1, then 1, 480; read turns these back into null and 480.
        if (format.width == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(format.width);
        }
        if (format.height == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(format.height);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Identity tracking spans only this one call.
        write(this.format, parcel, flags, new IdentityCollection());
    }

    public Format getParcel() {
        return this.format;
    }
}
