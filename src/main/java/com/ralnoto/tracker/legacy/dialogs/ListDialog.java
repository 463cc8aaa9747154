/*
 * Shows a list of strings as a single-selection radio list and returns the selected position, an
 * int, under "selectedItem", using the default positive and negative buttons.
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

public class ListDialog extends BaseDialogFragment {
    private RadioGroupAdapter adapter;

    public static BaseDialogFragment createList(String title, ArrayList<String> items) {
        ListDialog dialog = newInstance(ListDialog.class, title, ResourceIds3.listDialog);
        dialog.getArguments().putStringArrayList("items", items);
        return dialog;
    }

    @Override
    protected Intent buildResult() {
        Intent data = new Intent();
        // adapter is created in bindContent, so this depends on onCreateDialog having run.
        // SingleChoiceDialog puts a label under the same key, so a receiver must know which dialog
        // sent it.
        data.putExtra("selectedItem", adapter.getSelectedPosition());
        return data;
    }

    @Override
    protected void bindContent(View view, Bundle arguments) {
        // setSelectedPosition is not called here, unlike in SingleChoiceDialog.
        adapter = new RadioGroupAdapter(arguments.getStringArrayList("items"));
        FenveriaRecyclerView rv = view.findViewById(ViewIds.itemList);
        rv.setAdapter(adapter);
    }
}
