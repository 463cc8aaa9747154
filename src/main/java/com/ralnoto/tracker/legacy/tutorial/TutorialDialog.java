/*
 * Shows a dialog listing the tutorials that settings still allow, each as a checkbox row, and
 * writes every row's checked state to TutorialPrefs when the positive button is pressed.
 * bindContent builds a new TutorialListAdapter, puts it in the list and hands the same adapter to
 * the positive listener, so the saved items are the ones the user just toggled. No result intent
 * is produced.
 */
package com.ralnoto.tracker.legacy.tutorial;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.dialogs.BaseDialogFragment;
import com.ralnoto.tracker.legacy.view.FenveriaRecyclerView;

import java.util.List;

public class TutorialDialog extends BaseDialogFragment {
    /**
     * Only the adapter matters here; dialog and which come from the button callback and are
     * ignored. The checkbox listeners change the TutorialItem objects in place, so getItems
     * already holds the user's latest choices.
     */
    private void onConfirm(TutorialListAdapter adapter, DialogInterface dialog, int which) {
        saveItems(adapter.getItems());
    }

    @NonNull
    public static TutorialDialog newInstance() {
        return newInstanceWithButtons(TutorialDialog.class,
                                      TrackerApplication.getInstance().getString(StringIds.tutorialDialogTitle),
                                      StringIds.dialogPositiveButton, StringIds.dialogNegativeButton, 0, ResourceIds3.tutorialDialog);
    }

    /**
     * Each item is written by its own setShown call, one preference edit per item.
     */
    private void saveItems(@NonNull List<TutorialItem> items) {
        for (TutorialItem item : items) {
            TutorialPrefs.setShown(item.getKey(), item.getChecked());
        }
    }

    @Override
    protected void bindContent(@NonNull View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = (FenveriaRecyclerView) view.findViewById(ViewIds.tutorialList);
        TutorialListAdapter adapter = new TutorialListAdapter();
        recyclerView.setAdapter(adapter);

        // The lambda captures this adapter, so confirming saves the rows of the list built in this
        // bind.
        setPositiveListener((dialog, which) -> onConfirm(adapter, dialog, which));
    }

    @Nullable
    @Override
    protected Intent buildResult() {
        // With null, the dialog hands no result to its caller; the positive button's only effect
        // is the save.
        return null;
    }
}
