/*
 * Deletes selected heart-rate and blood-pressure rows from a selectable list. It marks the
 * matching database rows invalid and unsynced, starts upload work, and removes the items from the
 * list. onDeleteItems may first show a confirmation dialog when containsSelectable reports true.
 * Its callback leads to confirmDelete, which shows a second dialog naming the data sources when
 * any selected item is not deletable, and otherwise deletes at once. Item types other than the
 * three entry classes are ignored throughout.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.holders.BloodPressureBase;
import com.ralnoto.tracker.legacy.holders.BloodPressureEntry;
import com.ralnoto.tracker.legacy.holders.SystolicPressureEntry;
import com.ralnoto.tracker.legacy.holders.BodyTableItem;
import com.ralnoto.tracker.legacy.holders.HeartrateEntry;
import com.ralnoto.tracker.legacy.model.db.DBBloodPressure;
import com.ralnoto.tracker.legacy.model.db.DBHeartrate;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.sync.HeartratesUploadAction;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeleteRecordsFragment extends SelectableListFragment {
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onDeleteItems(final List<BodyTableItem> items) {
        // When containsSelectable is true, deletion waits for the first dialog, whose callback
        // re-enters confirmDelete, so the undeletable check still runs after that confirmation.
        if (containsSelectable(items)) {
            DialogHelper.getInstance().showAlertDialog(getActivity(), getString(StringIds.deleteDialogTitle), getString(StringIds.deleteDialogMessage), (dialog, which) -> confirmDeleteAgain(items, dialog, which));
            return;
        }

        confirmDelete(items);
    }

    private void confirmDelete(final List<BodyTableItem> items) {
        // An undeletable item anywhere in the selection routes the whole batch through the second
        // dialog, whose callback deletes every item, undeletable ones included.
        if (hasUndeletable(items)) {
            final String source = buildSourceNames(items);
            DialogHelper.getInstance().showAlertDialogWithButtons(getActivity(), getString(StringIds.deleteDialogTitle), getString(StringIds.undeletableSourcesMessage, getString(StringIds.appName), source), (dialog, which) -> deleteSelected(items, dialog, which), StringIds.dialogPositiveButton, StringIds.dialogNegativeButton);
            return;
        }
        for (BodyTableItem i : items) {
            if (i instanceof HeartrateEntry) {
                deleteHeartRate((HeartrateEntry) i);
            } else if (i instanceof SystolicPressureEntry) {
                deleteBloodPressure((BloodPressureBase) i);
            } else if (i instanceof BloodPressureEntry) {
                // A BloodPressureEntry is soft-deleted here only when containsItem, inherited from
                // the base class, returns false for it against the same selection.
                if (!containsItem(i, items)) {
                    deleteBloodPressure((BloodPressureBase) i);
                }
            }
        }
    }

    /**
     * Collects distinct, non-empty source names in first-seen order, joined with ", "; the set
     * only filters repeats. For example, sources A, B, A and an empty one give "A, B". The result
     * is empty when no item carries a source.
     */
    private String buildSourceNames(List<BodyTableItem> items) {
        Set<String> availableSources = new HashSet<>();
        final StringBuilder builder = new StringBuilder();
        for (BodyTableItem i : items) {
            if (i instanceof HeartrateEntry) {
                String source = ((HeartrateEntry) i).getDatum().getSource();
                if (!TextUtils.isEmpty(source) && !availableSources.contains(source)) {
                    availableSources.add(source);
                    if (builder.length() != 0) {
                        builder.append(", ");
                    }
                    builder.append(source);
                }
            } else if (i instanceof SystolicPressureEntry || i instanceof BloodPressureEntry) {
                String source = ((BloodPressureBase) i).getDatum().getSource();
                if (!TextUtils.isEmpty(source) && !availableSources.contains(source)) {
                    availableSources.add(source);
                    if (builder.length() != 0) {
                        builder.append(", ");
                    }
                    builder.append(source);
                }
            }
        }
        return builder.toString();
    }

    /**
     * The dialog and which arguments are unused; the loop matches confirmDelete's direct path but
     * without the deletable check.
     */
    private void deleteSelected(List<BodyTableItem> items, DialogInterface dialog, int which) {
        for (BodyTableItem i : items) {
            if (i instanceof HeartrateEntry) {
                deleteHeartRate((HeartrateEntry) i);
            } else if (i instanceof SystolicPressureEntry) {
                deleteBloodPressure((BloodPressureBase) i);
            } else if (i instanceof BloodPressureEntry) {
                if (!containsItem(i, items)) {
                    deleteBloodPressure((BloodPressureBase) i);
                }
            }
        }
    }

    /**
     * Ignores the dialog arguments and re-runs confirmDelete on the same list.
     */
    private void confirmDeleteAgain(List<BodyTableItem> items, DialogInterface dialog, int which) {
        confirmDelete(items);
    }

    /**
     * Finds the stored row by exact Time match with the entry's datum and soft-deletes it by
     * clearing valid and synced, so the row stays in the table. Any exception, such as a
     * NullPointerException when executeSingle finds no row, is logged, and the transaction ends
     * without being marked successful.
     */
    private void deleteBloodPressure(BloodPressureBase entry) {
        ActiveAndroid.beginTransaction();
        try {
            DBBloodPressure bloodPressure = new Select().from(DBBloodPressure.class).where("Time = ?", entry.getDatum().getTime()).executeSingle();
            bloodPressure.setValid(false);
            bloodPressure.setSynced(false);
            bloodPressure.save();
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            ErrorReporter.logException(e);
        } finally {
            ActiveAndroid.endTransaction();
        }

        // The upload task and the list removal run even when the database update above failed.
        TaskManager.schedule(getContext(), TaskFactory.createTask("UPLOAD_BLOOD_PRESSURE_TASK"));
        removeItem(entry);
    }

    private void deleteHeartRate(HeartrateEntry entry) {
        ActiveAndroid.beginTransaction();
        try {
            DBHeartrate heartrate = new Select().from(DBHeartrate.class).where("Time = ?", entry.getDatum().getTime()).executeSingle();
            heartrate.setValid(false);
            heartrate.setSynced(false);
            heartrate.save();
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            ErrorReporter.logException(e);
        } finally {
            ActiveAndroid.endTransaction();
        }

        // Starts an upload now as well as scheduling the task; the subscription is not kept, and
        // its errors are only logged.
        new HeartratesUploadAction().observe().subscribe(status -> { }, ErrorReporter::logException);
        TaskManager.schedule(getContext(), TaskFactory.createTask("UPLOAD_HEART_RATES_TASK"));

        removeItem(entry);
    }

    /**
     * Returns true at the first heart-rate or blood-pressure item whose datum is not deletable; an
     * empty list or other item types give false.
     */
    private boolean hasUndeletable(List<BodyTableItem> selected) {
        for (BodyTableItem i : selected) {
            if (i instanceof HeartrateEntry) {
                if (!((HeartrateEntry) i).getDatum().getDeletable()) {
                    return true;
                }
            } else if (i instanceof SystolicPressureEntry || i instanceof BloodPressureEntry) {
                if (!((BloodPressureBase) i).getDatum().getDeletable()) {
                    return true;
                }
            }
        }
        return false;
    }
}
