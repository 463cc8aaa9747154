/*
 * Deletes the selected bloodwork entries, first locally and then on the server. onDeleteItems may
 * first show a warning dialog. deleteBloodworks then asks for confirmation if any entry's datum is
 * not deletable. Each entry is marked invalid and unsynced in the local ActiveAndroid table, and a
 * delete request is sent to its stored self link. A successful response marks the row synced and
 * removes the item from the list. A failed one reports the error and schedules an upload task.
 * Requests are held in a CompositeDisposable that lives from onViewCreated to onDestroy.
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
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.holders.BloodworkEntry;
import com.ralnoto.tracker.legacy.holders.BodyTableItem;
import com.ralnoto.tracker.legacy.model.db.DBBloodwork;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.EmptyDisposable;

import io.reactivex.observers.DisposableObserver;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("WeakerAccess")
public class BloodworkDeleteFragment extends SelectableListFragment {
    /**
     * Created, or re-created if already disposed, in onViewCreated and disposed in onDestroy, so
     * deletions can only be started once the view exists.
     */
    private CompositeDisposable disposables;

    @Override
    protected void onDeleteItems(final List<BodyTableItem> bloodworks) {
        // When containsSelectable reports true the user must accept a warning first; either way
        // the list then goes through deleteBloodworks and its undeletable check.
        if (containsSelectable(bloodworks)) {
            DialogHelper dialogHelper = DialogHelper.getInstance();
            dialogHelper.showAlertDialog(
                    getActivity(),
                    getString(StringIds.delete_title),
                    getString(StringIds.delete_warning),
                    (dialogInterface, i) -> onWarningConfirmed(bloodworks, dialogInterface, i)
            );
        } else {
            deleteBloodworks(bloodworks);
        }

    }

    /**
     * Dialog callback; the dialog and button index are ignored, and confirming takes the same path
     * as the no-warning case.
     */
    private void onWarningConfirmed(List<BodyTableItem> bloodworks, DialogInterface dialogInterface, int i) {
        deleteBloodworks(bloodworks);

    }

    /**
     * Runs only after the user accepts the undeletable-sources message and does the same per-item
     * work as the else branch of deleteBloodworks.
     */
    private void onDeleteConfirmed(List<BodyTableItem> bloodworks, DialogInterface dialogInterface, int i) {
        for (BodyTableItem bloodwork : bloodworks) {
            markDeleted(bloodwork, false);
            Disposable d = uploadBloodwork(ApiService.getInstance(), bloodwork);
            disposables.add(d);
        }

    }

    /**
     * Finds the row by its "Time" column, matched against the BloodworkEntry timestamp; the cast
     * means any other BodyTableItem type throws ClassCastException. isSynced is false while a
     * delete is pending and true once the server has answered.
     */
    private void markDeleted(BodyTableItem bloodwork, boolean isSynced) {
        ActiveAndroid.beginTransaction();
        try {
            DBBloodwork dbBloodwork = new Select()
                    .from(DBBloodwork.class)
                    .where("Time = ?", ((BloodworkEntry) bloodwork).getTimestamp())
                    .executeSingle();

            // No matching row leaves the table unchanged, but the transaction is still committed.
            if (dbBloodwork != null) {
                dbBloodwork.setValid(false);
                dbBloodwork.setSynced(isSynced);
                dbBloodwork.save();
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            // Ending the transaction in finally closes it on every path; without
            // setTransactionSuccessful having run, the changes are rolled back.
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Returns true at the first BloodworkEntry whose datum reports getDeletable false; items of
     * other types never count.
     */
    private boolean hasUndeletable(List<BodyTableItem> bloodworks) {
        for (BodyTableItem bloodwork : bloodworks) {
            if (bloodwork instanceof BloodworkEntry) {
                if (!((BloodworkEntry) bloodwork).getDatum().getDeletable()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A disposed CompositeDisposable disposes anything added to it later, so a fresh one is
        // needed when the view is created again.
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
    }

    @Override
    public void onDestroy() {
        if (disposables != null) {
            // Disposing cancels pending delete requests, so their callbacks cannot touch the
            // fragment after it is destroyed.
            disposables.dispose();
        }
        super.onDestroy();
    }

    private void deleteBloodworks(final List<BodyTableItem> bloodworks) {
        final boolean undeletable = hasUndeletable(bloodworks);

        if (undeletable) {
            DialogHelper dialogHelper = DialogHelper.getInstance();
            // The message names the app and the comma-joined distinct sources; only the confirm
            // button continues, through onDeleteConfirmed.
            dialogHelper.showAlertDialogWithButtons(
                    getActivity(),
                    getString(StringIds.delete_title),
                    getString(
                            StringIds.undeletable_sources_message,
                            getString(StringIds.app_name),
                            joinSourceNames(bloodworks)
                    ),
                    (dialogInterface, i) -> onDeleteConfirmed(bloodworks, dialogInterface, i),
                    StringIds.confirm_button, StringIds.cancel_button
            );
        } else {
            for (BodyTableItem bloodwork : bloodworks) {
                // The local row is marked before the request, so it records the deletion even if
                // the network call fails or is never made.
                markDeleted(bloodwork, false);
                Disposable d = uploadBloodwork(ApiService.getInstance(), bloodwork);

                disposables.add(d);
            }
        }
    }

    /**
     * Joins distinct non-empty sources in first-seen order, skipping items that are not
     * BloodworkEntry; e.g. sources "A", "", "B", "A" give "A, B", and no usable source gives "".
     */
    private String joinSourceNames(List<BodyTableItem> bloodworks) {
        Set<String> names = new HashSet<>();
        StringBuilder output = new StringBuilder();

        for (BodyTableItem bloodwork : bloodworks) {
            if (!(bloodwork instanceof BloodworkEntry)) { continue; }

            String source = ((BloodworkEntry) bloodwork).getDatum().getSource();
            if (TextUtils.isEmpty(source) || names.contains(source)) { continue; }
            names.add(source);

            if (output.length() != 0) { output.append(", "); }
            output.append(source);
        }

        return output.toString();
    }

    private Disposable uploadBloodwork(ApiService service, final BodyTableItem bloodwork) {

        String actualId = ((BloodworkEntry) bloodwork).getId();
        String selfLink = "";

        // This lookup uses the "_id" column with the entry id, unlike markDeleted, which matches
        // on the timestamp; only the first returned row's self link is used.
        List<DBBloodwork> bloodworks = new Select().from(DBBloodwork.class).where("_id = ?", actualId).execute();
        if (!StringUtils.isNullOrEmpty(bloodworks)) {
            selfLink = bloodworks.get(0).getSelfLink();
        }

        // Without a self link no request is made: the row stays invalid and unsynced, and
        // EmptyDisposable.INSTANCE is returned so that adding it to the composite does nothing.
        if (!selfLink.isEmpty()) {
            return service.deleteItemByUrl(selfLink).subscribeOn(ApiManager.getScheduler()).
                    observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Object>() {
                @Override
                public void onNext(Object value) {
                    // Runs on the main thread; the row is marked synced before the item leaves the
                    // list.
                    markDeleted(bloodwork, true);
                    removeItem(bloodwork);
                }

                @Override
                public void onError(Throwable t) {
                    View rootView = BloodworkDeleteFragment.this.getView();
                    if (rootView != null) {
                        ApiErrorUtils
                                .handleGenericError(t, rootView,
                                        null);
                    }
                    // The row stays invalid and unsynced, and an "UPLOAD_BLOOD_WORKS_TASK" task is
                    // scheduled through TaskManager.
                    TaskManager.schedule(TrackerApplication.getInstance(), TaskFactory.createTask("UPLOAD_BLOOD_WORKS_TASK"));
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            return EmptyDisposable.INSTANCE;
        }
    }
}
