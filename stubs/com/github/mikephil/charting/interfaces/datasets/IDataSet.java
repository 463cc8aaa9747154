// Stand-in for MPAndroidChart (not served): keeps the data and settings it is given; draws nothing of its own.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    int getEntryIndex(T entry);

    /** The entry whose x is nearest to xValue; among equal x, the one whose y is nearest to closestToY. */
    T getEntryForXValue(float xValue, float closestToY);

    boolean addEntry(T entry);

    String getLabel();

    float getYMin();

    float getYMax();

    float getXMin();

    float getXMax();

    boolean isHighlightEnabled();

    void setHighlightEnabled(boolean enabled);

    void setDrawValues(boolean enabled);

    void setValueTextSize(float size);

    void setValueFormatter(ValueFormatter formatter);

    YAxis.AxisDependency getAxisDependency();
}
