/*
 * Base dialog for a value entered as two numbers, with a two-entry unit picker beside them.
 * Subclasses supply the unit labels, restore saved state and do all unit conversion through the
 * abstract hooks. This class finds and sets up the pickers, starts the unit selection and reports
 * firstPart and secondPart. Before either value is returned, syncPickerValues converts when the
 * selected unit index does not match isMetric().
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.ralnoto.tracker.legacy.utils.NumberPickerHelper;
import com.ralnoto.tracker.legacy.ViewIds;

public abstract class NumberPairPickerDialog extends BaseDialogFragment {

    /**
     * The unit picker always has exactly two entries, indexes 0 and 1.
     */
    protected NumberPicker unitPicker;
    protected NumberPicker firstPicker;
    protected NumberPicker secondPicker;

    /**
     * Set here only in bindContent from the restored picker value; later changes go through
     * applyUnitSelection.
     */
    protected int unitIndex;
    protected boolean hasMetricPreference = false;

    protected int firstPart;
    protected int secondPart;

    private int requestCode;

    /**
     * Not attached to any picker in this class.
     */
    NumberPicker.OnValueChangeListener firstPickerListener = this::onFirstPickerChanged;
    NumberPicker.OnValueChangeListener secondPickerListener = this::onSecondPickerChanged;

    /**
     * Index 1 pairs with metric and 0 with non-metric. On a mismatch, the raw picker values go to
     * applyUnitValues with the other index. Only in the matching case are firstPart and secondPart
     * assigned here directly.
     */
    private void syncPickerValues() {
        if (isMetric() && unitIndex == 0) {
            applyUnitValues(1, firstPicker.getValue(), secondPicker.getValue());
        }
        else if (!isMetric() && unitIndex == 1) {
            applyUnitValues(0, firstPicker.getValue(), secondPicker.getValue());
        }
        else {
            firstPart = firstPicker.getValue();
            secondPart = secondPicker.getValue();
        }
    }

    private void onFirstPickerChanged(final NumberPicker picker, final int oldVal, final int newVal) {
        applyFirstPart(newVal);
    }

    private void onSecondPickerChanged(final NumberPicker picker, final int oldVal, final int newVal) {
        applySecondPart(newVal);
    }

    private void onUnitPickerChanged(final NumberPicker picker, final int oldVal, final int newVal) {
        applyUnitSelection(newVal, true);
    }

    @Override
    protected int resultRequestCode() {
        return requestCode;
    }

    /**
     * Syncing first means the extras reflect the current pickers, converted when the unit and the
     * preference differ.
     */
    @Override
    protected Intent buildResult() {
        final Intent data = new Intent();
        syncPickerValues();
        data.putExtra("bundle_key_current_first_part", firstPart);
        data.putExtra("bundle_key_current_second_part", secondPart);

        return data;
    }

    @Override
    protected void bindContent(final View view, final Bundle savedInstanceState) {
        unitPicker = view.findViewById(ViewIds.unitPicker);
        firstPicker = view.findViewById(ViewIds.firstValuePicker);
        secondPicker = view.findViewById(ViewIds.secondValuePicker);

        // Blocking descendant focus stops the pickers' inner text fields from taking focus for
        // typing.
        unitPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        firstPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        secondPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        unitPicker.setDisplayedValues(getUnitLabels());
        unitPicker.setMinValue(0);
        unitPicker.setMaxValue(1);

        // restoreState runs before unitPicker.getValue() so the subclass can select the saved unit
        // first. applyUnitSelection then gets fromUser false to mark this start-up call apart from
        // user scrolling.
        requestCode = savedInstanceState.getInt("bundle_key_request_code");
        restoreState(savedInstanceState);

        unitIndex = unitPicker.getValue();
        unitPicker.setOnValueChangedListener(this::onUnitPickerChanged);

        applyUnitSelection(unitIndex, false);
    }

    protected abstract void applyUnitValues(final int newIndex, final int firstPartValue, final int secondPartValue);

    protected abstract void restoreState(final Bundle savedInstanceState);

    protected abstract void applyUnitSelection(final int newIndex, final boolean fromUser);

    protected abstract void applyFirstPart(final int value);

    protected abstract void applySecondPart(final int value);

    protected abstract boolean isMetric();

    protected abstract String[] getUnitLabels();

    /**
     * Both getters sync with the pickers before returning, so they never report a stale field.
     */
    public int getFirstPart() {
        syncPickerValues();
        return firstPart;
    }

    public int getSecondPart() {
        syncPickerValues();
        return secondPart;
    }

    /**
     * Keeps the current value inside a new range, for example 12 with a range of 0..11 becomes 11.
     */
    protected void updatePickerValue(final NumberPicker picker, final int min, final int max) {
        final int oldValue = picker.getValue();
        setPickerValue(picker, min, max, clampInt(min, max, oldValue));
    }

    /**
     * newValue is clamped again, so callers may pass an out-of-range value; the helper rebuilds
     * the displayed range.
     */
    protected void setPickerValue(final NumberPicker picker, final int min, final int max, final int newValue) {
        final int finalValue = clampInt(min, max, newValue);
        NumberPickerHelper.setupPicker(picker, NumberPickerHelper.createNumberRange(min, max), min, max,
                finalValue);
    }

    /**
     * Bounds are ints but the result is a double, for example 5.7 with 0..5 gives 5.0.
     */
    protected double clampDouble(final int min, final int max, final double value) {
        if (value < min) { return min; }
        if (value > max) { return max; }
        return value;
    }

    protected int clampInt(final int min, final int max, final int value) {
        if (value < min) { return min; }
        if (value > max) { return max; }
        return value;
    }
}
