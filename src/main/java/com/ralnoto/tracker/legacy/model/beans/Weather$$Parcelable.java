/*
 * Moves a Weather into and out of an Android Parcel. read and write walk apparentTemperature,
 * icon, iconString, temperature and uiIcon in that order, so both must change together. Each of
 * the two Double fields is preceded by a marker int, because a Parcel double cannot hold null.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for Weather, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
public class Weather$$Parcelable implements Parcelable, ParcelWrapper<Weather> {
    private Weather weather;
    public static final Creator<Weather$$Parcelable> CREATOR = new Creator<Weather$$Parcelable>() {
        public Weather$$Parcelable createFromParcel(Parcel parcel) {
            return new Weather$$Parcelable(Weather$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Weather$$Parcelable[] newArray(int size) {
            return new Weather$$Parcelable[size];
        }
    };

    public Weather$$Parcelable(Weather weather) {
        this.weather = weather;
    }

    public static Weather read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Weather) identityMap.get(identity);
        }
        // Reserves this object's slot in the map before its fields are read.
        int reservation = identityMap.reserve();
        Weather weather = new Weather();
        identityMap.put(reservation, weather);
        // A negative marker means the value was null and no double follows; reading a double
        // anyway would shift every later field.
        int apparentTemperatureFlag = parcel.readInt();
        weather.apparentTemperature = apparentTemperatureFlag < 0 ? null : parcel.readDouble();
        weather.icon = parcel.readString();
        weather.iconString = parcel.readString();
        int temperatureFlag = parcel.readInt();
        weather.temperature = temperatureFlag < 0 ? null : parcel.readDouble();
        weather.uiIcon = parcel.readString();
        // Stored under the parcel's identity, so a second reference to this weather in the same
        // parcel returns this object.
        identityMap.put(identity, weather);
        return weather;
    }

    public static void write(Weather weather, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means the instance has not been written in this pass; otherwise only its identity
        // goes out.
        int identity = identityMap.getKey(weather);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(weather));
        // Example: apparentTemperature 21.5 writes 1 then 21.5, while null writes only -1, which
        // read turns back into null.
        if (weather.apparentTemperature == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(weather.apparentTemperature);
        }
        parcel.writeString(weather.icon);
        parcel.writeString(weather.iconString);
        if (weather.temperature == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(weather.temperature);
        }
        parcel.writeString(weather.uiIcon);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Starts a fresh IdentityCollection on each call, so identities start over in each parcel.
        write(this.weather, parcel, flags, new IdentityCollection());
    }

    public Weather getParcel() {
        return this.weather;
    }
}
