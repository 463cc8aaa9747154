/*
 * Shows a list of the allowed fields' titles and reports the choice to a listener; show and
 * showSimple both go through pick, which either reports at once with value 0 or opens a second
 * dialog with a number picker and reports only when OK is pressed. The list holds as many items as
 * both the fields list and the titles array cover, and a field with no unit entry gets an empty
 * unit.
 */
package com.ralnoto.tracker.legacy.social.challenges.create;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.NumberPicker;

import androidx.annotation.ArrayRes;

import com.ralnoto.tracker.legacy.social.leaderboard.model.ChallengeType;

import java.util.List;

/**
 * Picks what a tracking challenge measures: one of the allowed fields and, unless simple, the
 * value to reach. The title and unit arrays hold one entry per allowed field, in the same order.
 */
public final class ChallengePickerDialog {

    /**
     * The second argument is display text: the bare title in the simple path, else title, value
     * and unit joined by spaces, such as "Distance 10 km".
     */
    public interface ChallengePickerListener {
        void onChallengePicked(ChallengeType type, String collection, String field, int value, String unit);
    }

    private ChallengePickerDialog() {
    }

    /** Field choice, then a value between min and max in the field's unit. */
    public static void show(Activity activity, ChallengeType type, String title, @ArrayRes int titlesRes, List<String> fields,
                            @ArrayRes int unitsRes, int min, int max, ChallengePickerListener listener) {
        pick(activity, type, title, titlesRes, fields, unitsRes, true, min, max, listener);
    }

    /** Field choice only; the value is 0. */
    public static void showSimple(Activity activity, ChallengeType type, String title, @ArrayRes int titlesRes, List<String> fields,
                                  @ArrayRes int unitsRes, ChallengePickerListener listener) {
        pick(activity, type, title, titlesRes, fields, unitsRes, false, 0, 0, listener);
    }

    private static void pick(Activity activity, ChallengeType type, String title, int titlesRes, List<String> fields, int unitsRes,
                             boolean withValue, int min, int max, ChallengePickerListener listener) {
        String[] titles = activity.getResources().getStringArray(titlesRes);
        String[] units = activity.getResources().getStringArray(unitsRes);
        // The shorter of fields and titles sets the count, so any tapped index is valid for both
        // items and fields; 5 fields with 4 titles show 4 items.
        int count = Math.min(fields.size(), titles.length);
        String[] items = new String[count];
        System.arraycopy(titles, 0, items, 0, count);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(items, (dialog, which) -> {
                    // The units array may be shorter than the items, so those fields get an empty
                    // unit.
                    String unit = which < units.length ? units[which] : "";
                    // Without a value there is no second dialog and the value is always 0.
                    if (!withValue) {
                        listener.onChallengePicked(type, items[which], fields.get(which), 0, unit);
                        return;
                    }
                    // The picker offers min to max inclusive; Cancel closes the dialog without
                    // calling the listener.
                    NumberPicker picker = new NumberPicker(activity);
                    picker.setMinValue(min);
                    picker.setMaxValue(max);
                    new AlertDialog.Builder(activity)
                            .setTitle(items[which])
                            .setView(picker)
                            .setPositiveButton(android.R.string.ok, (valueDialog, button) -> listener.onChallengePicked(type,
                                    items[which] + " " + picker.getValue() + " " + unit, fields.get(which), picker.getValue(), unit))
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                })
                .show();
    }
}
