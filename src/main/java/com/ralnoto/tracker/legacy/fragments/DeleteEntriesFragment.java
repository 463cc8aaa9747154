/*
 * Deletes the body entries selected in the inherited list. Weight entries are marked invalid in
 * the local ActiveAndroid table, an upload task is scheduled, and the row is removed from the
 * list. Waist entries are deleted on the server through their self link, and only then marked
 * deleted locally and removed. onDeleteItems may ask for one confirmation, and confirmAndDelete
 * asks for a second one naming the sources when any entry is flagged not deletable. The server
 * requests are held in `disposables`, which is created in onViewCreated and disposed in onDestroy.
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
import com.ralnoto.tracker.legacy.holders.BodyCompositionEntry;
import com.ralnoto.tracker.legacy.holders.BodyTableItem;
import com.ralnoto.tracker.legacy.holders.WaistEntry;
import com.ralnoto.tracker.legacy.holders.WeightEntry;
import com.ralnoto.tracker.legacy.holders.BodyWeightEntry;
import com.ralnoto.tracker.legacy.model.db.DBBody;
import com.ralnoto.tracker.legacy.model.db.DBWeight;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.HashSet;
import java.util.List;

import retrofit2.Response;

public class DeleteEntriesFragment extends SelectableListFragment {

  private CompositeDisposable disposables;

  /**
   * Runs after the user accepts the undeletable-sources warning, and deletes every matching entry
   * including the non-deletable ones. The dialog arguments are unused, and items that are neither
   * weight nor waist entries are skipped.
   */
  @SuppressWarnings("rawtypes") private void deleteAllConfirmed(List list, DialogInterface dialog,
      int which) {
    for (BodyTableItem item : (List<BodyTableItem>) list) {

      if ((item instanceof BodyWeightEntry) || (item instanceof BodyCompositionEntry && !containsItem(item, list))) {
        deleteWeightLocally((WeightEntry) item);
      } else if (item instanceof WaistEntry) {
        Disposable d = deleteFromServer(ApiService.getInstance(), item);
        disposables.add(d);
      }
    }
  }

  /**
   * Adapts the dialog's click signature so that the first confirmation leads into the undeletable
   * check.
   */
  @SuppressWarnings("rawtypes") private void retryConfirm(List list, DialogInterface dialog, int which) {
    confirmAndDelete(list);
  }

  private void confirmAndDelete(List<BodyTableItem> list) {
    // Without any non-deletable entry, deletion starts at once with the same per-type dispatch as
    // deleteAllConfirmed.
    if (hasUndeletable(list)) {
      String sources = buildSourcesText(list);
      DialogHelper.getInstance()
          .showAlertDialogWithButtons(getActivity(), getString(StringIds.deleteEntriesTitle),
              getString(StringIds.undeletableSourcesMessage, getString(StringIds.entriesLabel), sources),
              (dialog, which) -> deleteAllConfirmed(list, dialog, which), StringIds.confirmButtonLabel,
              StringIds.cancelButtonLabel);
    } else {
      for (BodyTableItem item : list) {
        if ((item instanceof BodyWeightEntry) || (item instanceof BodyCompositionEntry && !containsItem(item, list))) {
          deleteWeightLocally((WeightEntry) item);
        } else if (item instanceof WaistEntry) {
          Disposable d = deleteFromServer(ApiService.getInstance(), item);
          disposables.add(d);
        }
      }
    }
  }

  /**
   * Joins the distinct, non-empty sources of weight and waist entries in first-seen order. For
   * example, sources "A", "", "B", "A" produce "A, B".
   */
  private String buildSourcesText(List<BodyTableItem> list) {
    HashSet<String> sourcesSet = new HashSet<>();

    StringBuilder stringBuilder = new StringBuilder();

    for (BodyTableItem item : list) {

      String source = "";

      if ((item instanceof BodyWeightEntry) || (item instanceof BodyCompositionEntry && !containsItem(item, list))) {
        source = ((WeightEntry) item).getWeight().getSource();
      } else if (item instanceof WaistEntry) {
        source = ((WaistEntry) item).getDatum().getSource();
      } else {
        continue;
      }

      if (TextUtils.isEmpty(source)) {
        continue;
      }

      if (sourcesSet.contains(source)) {
        continue;
      }

      sourcesSet.add(source);

      if (stringBuilder.length() != 0) {
        stringBuilder.append(", ");
      }

      stringBuilder.append(source);
    }

    return stringBuilder.toString();
  }

  /**
   * Stops at the first weight or waist entry whose deletable flag is false; other item types never
   * make this true.
   */
  private boolean hasUndeletable(List<BodyTableItem> list) {
    for (BodyTableItem item : list) {
      if ((item instanceof BodyWeightEntry) || (item instanceof BodyCompositionEntry && !containsItem(item, list))) {
        WeightEntry weightEntry = (WeightEntry) item;

        if (!weightEntry.getWeight().getDeletable()) {
          return true;
        }
      } else if (item instanceof WaistEntry) {
        if (!((WaistEntry) item).getDatum().getDeletable()) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * The local row is changed and the item removed only in onNext, so a failed request leaves the
   * entry in both the database and the list. Errors are shown only while a view exists.
   */
  private Disposable deleteFromServer(ApiService apiService, BodyTableItem item) {
    return apiService.deleteItemByUrl(item.getSelfLink())
        .subscribeOn(ApiManager.getScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<Response>() {

          @Override public void onComplete() {

          }

          @Override public void onNext(Response response) {
            deleteBodyLocally(item);
            removeItem(item);
          }

          @Override public void onError(Throwable e) {
            View parentView = getView();

            if (parentView != null) {
              ApiErrorUtils.handleGenericError(e, parentView, null);
            }
          }
        });
  }

  private void deleteBodyLocally(BodyTableItem bodyTableItem) {
    // The row is looked up by its Time column using the formatted date; with no date, nothing is
    // changed locally.
    if (bodyTableItem.getFormattedDate() != null) {
      ActiveAndroid.beginTransaction();
      try {
        DBBody dbBody = new Select().from(DBBody.class)
            .where("Time = ?", bodyTableItem.getFormattedDate())
            .executeSingle();
        if (dbBody != null) {
          // The row is only flagged, with synced set to false, rather than removed.
          dbBody.setDeleted(true);
          dbBody.setSynced(false);
          dbBody.save();
        }

        ActiveAndroid.setTransactionSuccessful();
      } finally {
        ActiveAndroid.endTransaction();
      }
    }
  }

  private void deleteWeightLocally(WeightEntry weightEntry) {
    ActiveAndroid.beginTransaction();
    try {
      DBWeight dbWeight = new Select().from(DBWeight.class)
          .where("Time = ?", weightEntry.getTimeString())
          .executeSingle();
      // Marks the row invalid and unsynced instead of deleting it, so the scheduled upload task
      // can act on it.
      dbWeight.setValid(false).setSynced(false).save();

      ActiveAndroid.setTransactionSuccessful();
    } catch (Exception e) {
      ErrorReporter.logException(e);
    } finally {
      ActiveAndroid.endTransaction();
    }

    TaskManager.schedule(getContext(), TaskFactory.createTask("UPLOAD_WEIGHT_TASK"));
    removeItem(weightEntry);
  }

  @Override protected void onDeleteItems(List<BodyTableItem> items) {
    // Selections for which containsSelectable is true need an extra confirmation before going
    // through confirmAndDelete.
    if (containsSelectable(items)) {

      DialogHelper.getInstance()
          .showAlertDialog(getActivity(), getString(StringIds.deleteEntriesTitle), getString(StringIds.deleteEntriesMessage),
              (dialog, which) -> retryConfirm(items, dialog, which));

      return;
    }

    confirmAndDelete(items);
  }

  /**
   * disposables is assigned in onViewCreated, so it is null if the view was never created.
   */
  @Override public void onDestroy() {
    if (disposables != null) {
      disposables.dispose();
    }
    super.onDestroy();
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // A disposed CompositeDisposable disposes anything added to it at once, so a new one is
    // created when the old one was disposed.
    if (disposables == null || disposables.isDisposed()) {
      disposables = new CompositeDisposable();
    }
  }
}
