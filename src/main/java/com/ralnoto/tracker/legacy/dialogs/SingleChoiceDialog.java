/*
 * Shows a list of strings as a radio list with one position preselected and returns the selected
 * label, a String, under "selectedItem", using the default buttons.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.adapters.RadioGroupAdapter;
import com.ralnoto.tracker.legacy.view.FenveriaRecyclerView;

import java.util.ArrayList;

public class SingleChoiceDialog extends BaseDialogFragment {
    private RadioGroupAdapter adapter;

    public static BaseDialogFragment createSingleChoice(String title, ArrayList<String> items, int selectedPosition) {
        SingleChoiceDialog dialog = newInstance(SingleChoiceDialog.class, title, ResourceIds3.listDialog);
        dialog.getArguments().putStringArrayList("items", items);
        dialog.getArguments().putInt("selectedPosition", selectedPosition);
        // This takes effect because the flag is read only when onCreateDialog builds the dialog;
        // taps outside then do not cancel it.
        dialog.setCancelableOutside(false);
        return dialog;
    }

    @Override
    protected Intent buildResult() {
        Intent data = new Intent();
        // Reads the adapter created in bindContent, so this depends on onCreateDialog having run.
        data.putExtra("selectedItem", adapter.getSelectedLabel());
        return data;
    }

    @Override
    protected void bindContent(View view, Bundle arguments) {
        adapter = new RadioGroupAdapter(arguments.getStringArrayList("items"));
        // getInt yields 0 if the key is absent, which preselects the first item.
        adapter.setSelectedPosition(arguments.getInt("selectedPosition"));

        FenveriaRecyclerView rv = view.findViewById(ViewIds.itemList);
        rv.setAdapter(adapter);
    }
}
