/*
 * Shows a single-choice dialog of four map types for a MapDelegate and applies the one the user
 * picks. The label order in getMapTypeLabels and the position cases in onMapTypeSelected must stay
 * aligned, with map type n at list position n - 1. The current type preselects its row. Nothing is
 * shown when the delegate is null.
 */
package com.ralnoto.tracker.legacy.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.fenveria.mapwrapper.api.MapDelegate;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleIds;

import java.util.ArrayList;
import java.util.List;

public class MapTypeDialog {
    private Activity activity;
    private MapDelegate mapWrapper;

    public MapTypeDialog(@NonNull Activity activity, @NonNull MapDelegate mapWrapper) {
        this.activity = activity;
        this.mapWrapper = mapWrapper;
    }

    private CharSequence[] getMapTypeLabels() {
        List<CharSequence> options = new ArrayList<>();
        // The order of this array sets the list order: normal, satellite, terrain, hybrid.
        int [] mapTypes = {1, 2, 3, 4};

        for (int type : mapTypes) {
            switch (type)
            {
                case 1 :
                    options.add(activity.getString(StringIds.map_type_normal));
                    break;
                case 2 :
                    options.add(activity.getString(StringIds.map_type_satellite));
                    break;
                case 3:
                    options.add(activity.getString(StringIds.map_type_terrain));
                    break;
                case 4:
                    options.add(activity.getString(StringIds.map_type_hybrid));
                    break;
            }
        }

        return options.toArray(new CharSequence[0]);
    }

    private void onMapTypeSelected(DialogInterface dialog, int id) {
        // Map types are numbered from 1, list positions from 0
        switch (id) {
            case 1:
                mapWrapper.setMapType(2);
                break;
            case 2:
                mapWrapper.setMapType(3);
                break;
            case 3:
                mapWrapper.setMapType(4);
                break;
            // Position 0, and any position outside 0 to 3, selects map type 1.
            case 0:
            default:
                mapWrapper.setMapType(1);
                break;
        }
        // The dialog closes as soon as a type is picked, so it does not wait for a confirm button.
        dialog.dismiss();
    }

    public void show() {
        final String title = activity.getString(StringIds.map_type_title);

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, StyleIds.map_type_dialog));
        builder.setTitle(title);

        if (this.mapWrapper != null) {
            // For example, map type 3 (terrain) preselects position 2.
            int checkedItem = mapWrapper.getMapType() - 1;
            builder.setSingleChoiceItems(getMapTypeLabels(), checkedItem, (dialog, id) -> onMapTypeSelected(dialog, id));
            final Dialog alert = builder.create();
            // Touching outside the dialog cancels it without changing the map type.
            alert.setCanceledOnTouchOutside(true);
            alert.show();
        }
    }
}
