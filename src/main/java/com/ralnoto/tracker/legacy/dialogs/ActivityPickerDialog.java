/*
 * Shows a dialog listing the workout types stored in the local database and returns the ones the
 * user checks. newInstance puts the already chosen names into the arguments under "activities".
 * bindContent then starts a background query, and the query result together with those names
 * builds the check adapter. On confirm, buildResult reads the checked names and keys from that
 * adapter.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.CatalogCheckAdapter;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Диалоговое окно для выбора типа тренировки.
 */
public class ActivityPickerDialog extends BaseDialogFragment {

    private ListView listView;
    /**
     * Stays null until the background query finishes, which is why buildResult has a separate
     * branch for it.
     */
    private CatalogCheckAdapter adapter;

    public static BaseDialogFragment newInstance(ArrayList<String> activities) {
        BaseDialogFragment instance = newInstanceFromRes(ActivityPickerDialog.class,
                StringIds.selectActivities,
                ResourceIds3.dialogActivityPicker);
        // Reuses any arguments newInstanceFromRes already attached, so adding the preselected list
        // does not drop them.
        Bundle arguments = instance.getArguments() == null ? new Bundle() : instance.getArguments();
        arguments.putStringArrayList("activities", activities);
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    protected Intent buildResult() {
        Intent result = new Intent();
        // The adapter only exists once onPostExecute has run.
        if (adapter != null) {
            result.putExtra("activities", adapter.getSelectedNames());
            result.putExtra("activities_keys", adapter.getSelectedKeys());
        } else {
            // Confirmed before the catalogue loaded: nothing was picked, so both lists are empty.
            result.putExtra("activities", new ArrayList<String>());
            result.putExtra("activities_keys", new ArrayList<String>());
        }
        return result;
    }

    @Override
    protected void bindContent(View dialogContentView, Bundle arguments) {
        listView = dialogContentView.findViewById(ViewIds.listView);
        loadActivities();
    }

    /**
     * Загружает типы тренировок из DB.
     */
    private void loadActivities() {
        AsyncTask<Void, Void, List<CatalogActivity>> asyncTask = new AsyncTask<Void, Void, List<CatalogActivity>>() {
            @Override
            protected List<CatalogActivity> doInBackground(Void... voids) {
                // Runs off the main thread. Rows come back distinct and sorted by the Name column,
                // ascending.
                return new Select().distinct().from(CatalogActivity.class).orderBy("Name ASC").execute();
            }

            @Override
            protected void onPostExecute(List<CatalogActivity> activities) {
                super.onPostExecute(activities);
                // Reads the list stored by newInstance, so those names start out checked.
                final ArrayList<String> selectedActivities = getArguments().getStringArrayList("activities");
                adapter = new CatalogCheckAdapter(getActivity(), activities, selectedActivities);
                listView.setAdapter(adapter);
            }
        };
        asyncTask.execute();
    }
}
