/*
 * Carries a ChartData across an Android Parcel. CREATOR and writeToParcel each start a fresh
 * IdentityCollection and pass it to the static read or write, which other wrappers can also call
 * with a shared collection. read must consume exactly what write produced, in the same order: the
 * identity, then the first series, second series and splits, each as a count followed by its
 * elements. Fields are read and set by their string names, so renaming a ChartData field breaks
 * both directions.
 */
package com.ralnoto.tracker.legacy.holders;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnoto.tracker.legacy.model.ChartDataPoint;
import com.ralnoto.tracker.legacy.model.ChartDataPoint$$Parcelable;
import com.ralnoto.tracker.legacy.model.beans.Split;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for ChartData, so Parcels.wrap/unwrap can carry it in a Bundle or Intent.
 * Writes an int identity, then the fields in declaration order; an instance already written
 * in this pass is written as its identity only. Bean fields go through their own wrappers.
 */
@SuppressWarnings("unchecked")
public class ChartData$$Parcelable implements Parcelable, ParcelWrapper<ChartData> {
    private ChartData chartData;
    public static final Creator<ChartData$$Parcelable> CREATOR = new Creator<ChartData$$Parcelable>() {
        public ChartData$$Parcelable createFromParcel(Parcel parcel) {
            return new ChartData$$Parcelable(ChartData$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public ChartData$$Parcelable[] newArray(int size) {
            return new ChartData$$Parcelable[size];
        }
    };

    public ChartData$$Parcelable(ChartData chartData) {
        this.chartData = chartData;
    }

    public static ChartData read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known identity returns the instance already read, so shared references stay shared. A
        // slot that is still only reserved means an instance loop, which read rejects with an
        // exception.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ChartData) identityMap.get(identity);
        }
        // The empty instance is stored in a reserved slot before its fields are read. At the end
        // it is also stored under the identity read from the parcel, so later occurrences of that
        // identity return it.
        int reservation = identityMap.reserve();
        ChartData chartData = new ChartData();
        identityMap.put(reservation, chartData);
        int firstSeriesSize = parcel.readInt();
        ArrayList<ChartDataPoint> firstSeries = null;
        // A negative count, which write emits as -1 for a null list, leaves the field null; an
        // empty list still comes back as an empty list.
        if (firstSeriesSize >= 0) {
            firstSeries = new ArrayList<ChartDataPoint>(firstSeriesSize);
            for (int i = 0; i < firstSeriesSize; i++) {
                firstSeries.add(ChartDataPoint$$Parcelable.read(parcel, identityMap));
            }
        }
        InjectionUtil.setField(ChartData.class, chartData, "firstSeries", firstSeries);
        int secondSeriesSize = parcel.readInt();
        ArrayList<ChartDataPoint> secondSeries = null;
        if (secondSeriesSize >= 0) {
            secondSeries = new ArrayList<ChartDataPoint>(secondSeriesSize);
            for (int i = 0; i < secondSeriesSize; i++) {
                secondSeries.add(ChartDataPoint$$Parcelable.read(parcel, identityMap));
            }
        }
        InjectionUtil.setField(ChartData.class, chartData, "secondSeries", secondSeries);
        int splitsSize = parcel.readInt();
        ArrayList<Split> splits = null;
        if (splitsSize >= 0) {
            splits = new ArrayList<Split>(splitsSize);
            for (int i = 0; i < splitsSize; i++) {
                // Splits are read as platform Parcelables with this class's loader and do not go
                // through identityMap.
                splits.add((Split) parcel.readParcelable(ChartData$$Parcelable.class.getClassLoader()));
            }
        }
        InjectionUtil.setField(ChartData.class, chartData, "splits", splits);
        identityMap.put(identity, chartData);
        return chartData;
    }

    public static void write(ChartData chartData, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this instance has not been written in the current pass.
        int identity = identityMap.getKey(chartData);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // put records the instance and returns the identity that is written first, the number read
        // looks up.
        parcel.writeInt(identityMap.put(chartData));
        List<ChartDataPoint> firstSeries = InjectionUtil.getField(List.class, ChartData.class, chartData, "firstSeries");
        // Null is written as -1 so read can tell it apart from an empty list, whose count is 0.
        if (firstSeries == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(firstSeries.size());
            for (ChartDataPoint element : firstSeries) {
                ChartDataPoint$$Parcelable.write(element, parcel, flags, identityMap);
            }
        }
        List<ChartDataPoint> secondSeries = InjectionUtil.getField(List.class, ChartData.class, chartData, "secondSeries");
        if (secondSeries == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(secondSeries.size());
            for (ChartDataPoint element : secondSeries) {
                ChartDataPoint$$Parcelable.write(element, parcel, flags, identityMap);
            }
        }
        ArrayList<Split> splits = InjectionUtil.getField(ArrayList.class, ChartData.class, chartData, "splits");
        if (splits == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(splits.size());
            for (Split element : splits) {
                // writeParcelable writes the element's class name ahead of its data, which
                // readParcelable needs in order to rebuild it.
                parcel.writeParcelable(element, flags);
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // A new collection per top-level write mirrors the new one that CREATOR passes to read.
        write(this.chartData, parcel, flags, new IdentityCollection());
    }

    public ChartData getParcel() {
        return this.chartData;
    }
}
