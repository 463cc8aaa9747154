/*
 * Lists the sleep records of one period and lets the user edit or delete them. The period comes
 * from the "SUMMARY_PERIOD" argument set by newInstance. loadSleeps cancels any running request,
 * and fetchSleeps pages through the API on an IO thread, returning to the main thread to build
 * rows for the adapter. An empty result closes the host activity. The list reloads on an
 * UpdateSleepEvent, after a confirmed delete and on each start after a stop.
 */
package com.ralnoto.tracker.legacy.features.sleeps.chart;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.activities.SleepManualEntryActivity;
import com.ralnoto.tracker.legacy.adapters.ActionListAdapter;
import com.ralnoto.tracker.legacy.features.sleeps.SleepUtils;
import com.ralnoto.tracker.legacy.fragments.RecyclerListFragment;
import com.ralnoto.tracker.legacy.model.beans.SleepsDatum;
import com.ralnoto.tracker.legacy.model.beans.SleepsResult;
import com.ralnoto.tracker.legacy.model.events.UpdateSleepEvent;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import de.greenrobot.event.EventBus;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SleepListFragment extends RecyclerListFragment implements ActionListAdapter.OnItemClickListener, ActionListAdapter.OnItemEditListener {

    /**
     * Created in createAdapter just before the first load, so load callbacks find it set.
     */
    private ActionListAdapter adapter;
    /**
     * The only in-flight load. It is disposed before being replaced and in onStop, so at most one
     * request delivers rows.
     */
    private Disposable subscription;
    /**
     * Stays false for the first onStart, because createAdapter already loads. onStop sets it, so
     * each later start reloads once.
     */
    private boolean reloadOnStart;

    @NonNull
    private List<ActionListAdapter.ListItem> buildRows(@NonNull List<SleepsDatum> sleeps) {
        Calendar fallbackCalendar = Calendar.getInstance();
        fallbackCalendar.setTimeInMillis(0L);

        return CollectionUtils.mapNonNull(sleeps, (item) -> {
            return toRow(item);
        });
    }

    /**
     * The row's name is taken as the sleep id. The record is invalidated locally first; then
     * NetworkUtils.runIfConnected is handed scheduleUpload and showToast and chooses between them.
     */
    private void deleteSleep(int position) {
        ActionListAdapter.ListItem item = adapter.getItem(position);
        if (item != null) {
            String id = item.getName();
            if (id != null) {
                SleepUtils.invalidateSleep(id);
                NetworkUtils.runIfConnected(getActivity(), this::scheduleUpload, this::showToast);
            } else {
                ErrorReporter.logDebug("Sleep id is null");
            }
        }
    }

    private ActionListAdapter.ListItem toRow(SleepsDatum sleep) throws Exception {
        String efficiency = "";
        if (sleep.getEfficiency() != null) {
            // Efficiency is a fraction, so 0.874 becomes Math.round(87.4), giving "87%". A null
            // efficiency leaves the cell empty.
            efficiency = Math.round(sleep.getEfficiency() * 100) + "%";
        }

        String plan;
        try {
            // -1 means no value. A formatting exception is logged and shown as no value, so one
            // bad row still renders.
            plan = sleep.getBed() != -1 ? DateUtil.formatDurationResources(getResources(), sleep.getBed()) : getString(StringIds.noValue);
        } catch (Exception ex) {
            plan = getString(StringIds.noValue);
            ErrorReporter.logException(ex);
        }

        String asleep;
        try {
            asleep = sleep.getAsleep() != -1 ? DateUtil.formatDurationResources(getResources(), sleep.getAsleep()) : getString(StringIds.noValue);
        } catch (Exception ex) {
            asleep = getString(StringIds.noValue);
            ErrorReporter.logException(ex);
        }

        // Awoken is shown as a raw count, not a duration.
        String awoken = sleep.getAwoken() == -1 ? getString(StringIds.noValue) : String.valueOf(sleep.getAwoken());

        String format = getString(StringIds.sleepDateFormat);
        Date date = DateUtil.parseIsoOrNull(sleep.getTime());
        String dateText = DateUtil.formatLocalized(format, date);
        String sourceText = SleepUtils.getSourceText(sleep);

        // The two booleans come from whether the origin id is local and whether the creator is a
        // user one.
        return new ActionListAdapter.ListItem(sleep.getId(), date, dateText, plan, asleep, awoken, efficiency, sourceText,
                SleepUtils.isLocalId(sleep.getOriginId()),
                !DataSources.isNonUserCreator(sleep.getCreator(), sleep.getOriginId()));
    }

    private void scheduleUpload() {
        TaskManager.schedule(getActivity(), TaskFactory.createTask("UPLOAD_SLEEP_TASK"));
    }

    private void showToast() {
        Toast.makeText(getActivity(), StringIds.deleteQueuedMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reloads right after invalidating, so the list is fetched again from the API.
     */
    private void onDeleteConfirmed(int position, DialogInterface dialog, int which) {
        deleteSleep(position);
        loadSleeps();
    }

    /**
     * Takes a Disposable to fit doOnSubscribe; the adapter footer serves as the loading indicator.
     */
    private void showProgress(Disposable disposable) throws Exception {
        adapter.showFooter();
    }

    /**
     * Called from doFinally, so the footer hides after success, error or disposal.
     */
    private void hideProgress() throws Exception {
        adapter.hideFooter();
    }

    /**
     * Without arguments nothing loads. The previous request is disposed first, so a stale response
     * cannot overwrite newer rows.
     */
    private void loadSleeps() {

        if (getArguments() != null) {
            // Defaults to 0 when the key is absent.
            long summaryPeriod = getArguments().getLong("SUMMARY_PERIOD");
            StringUtils.tryAccept(subscription, Disposable::dispose);
            subscription = fetchSleeps(summaryPeriod);
        }
    }

    /**
     * When no rows result, for example after deleting the last sleep of the period, the host
     * activity is finished instead of showing an empty list.
     */
    private void onSleepsLoaded(SleepsResult result) throws Exception {
        List<ActionListAdapter.ListItem> items = Collections.emptyList();
        if ((result != null) && (!StringUtils.isNullOrEmpty(result.getData()))) {
            items = buildRows(result.getData());
        }
        if (StringUtils.isNullOrEmpty(items)) {
            getActivity().finish();
        } else {
            adapter.setItems(items, true);
        }
    }

    private void onLoadError(Throwable error) throws Exception {
        ApiErrorUtils.handleGenericError(error, getView(), null);
    }

    /**
     * The argument key here is the plain "SUMMARY_PERIOD", unlike the package-prefixed intent key
     * in LocalSleepTableActivity.
     */
    public static SleepListFragment newInstance(long summaryPeriod) {
        SleepListFragment fragment = new SleepListFragment();
        Bundle args = new Bundle();
        args.putLong("SUMMARY_PERIOD", summaryPeriod);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * from is derived from one millisecond before summaryPeriod and before from summaryPeriod
     * itself, each passed through DateUtil.middayMillis and sent as a UTC string. Pages hold up to
     * 250 items. The API call runs on the IO scheduler and the callbacks run on the main thread,
     * so the adapter is only touched on the UI thread.
     */
    private Disposable fetchSleeps(long summaryPeriod) {

        Map<String, String> params = new HashMap<>();

        Date from = new Date(DateUtil.middayMillis(summaryPeriod - 1));
        Date before = new Date(DateUtil.middayMillis(summaryPeriod));
        params.put("from", DateUtil.formatUtc(from));
        params.put("before", DateUtil.formatUtc(before));
        params.put("limit", String.valueOf(250));

        return PagedRequests.loadAllPages(
                cursor -> ApiService.getInstance().getSleeps(params, cursor),
                new SleepsResult()
        )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showProgress)
                .doFinally(this::hideProgress)
                .subscribe(this::onSleepsLoaded, this::onLoadError);
    }

    /**
     * Opens the manual entry screen for the tapped row's id; rows without an id are ignored.
     */
    @Override
    public void onItemClick(int position) {
        ActionListAdapter.ListItem item = adapter.getItem(position);
        if (item != null) {
            String id = item.getName();
            if (id != null) {
                SleepManualEntryActivity.startWithSleepId(getActivity(), id);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds3.sleepListLayout;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // No header view is passed, unlike the summary fragment.
        adapter = new ActionListAdapter(null, getString(StringIds.noValue));
        adapter.setEditListener(this);
        adapter.setClickListener(this);

        // Starts the first fetch; the adapter and its listeners are already set when results
        // arrive.
        loadSleeps();

        return adapter;
    }

    /**
     * The edit action asks to confirm a delete. For rows that are not selected, a note naming the
     * row's source tag is put before the confirmation text.
     */
    @Override
    public void onItemEdit(int position) {
        ActionListAdapter.ListItem item = adapter.getItem(position);
        String msg = "";
        if (!item.isSelected()) {
            msg = getString(StringIds.externalSourceDeleteNote, getString(StringIds.deleteSourceLabel), item.getTag()) + "\n";
        }
        msg += getString(StringIds.deleteConfirmMessage);
        DialogHelper.getInstance().showCustomAlertDialog(
                getActivity(),
                getString(StringIds.deleteDialogTitle),
                msg,
                (dialog, which) -> onDeleteConfirmed(position, dialog, which),
                (dialog, which) -> dialog.cancel(),
                StringIds.confirmDeleteButton,
                StringIds.cancelButton, false);
    }

    /**
     * EventBus finds this method by its name and calls it on the main thread, which is why no
     * direct caller exists.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(UpdateSleepEvent event) {
        loadSleeps();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here pairs with unregistering in onStop, so events arrive only while the
        // fragment is started.
        EventBus.getDefault().register(this);
        if (reloadOnStart) {
            reloadOnStart = false;
            loadSleeps();
        }
    }

    @Override
    public void onStop() {
        // Disposing stops callbacks after the fragment stops; the flag makes the next start
        // reload.
        StringUtils.tryAccept(subscription, Disposable::dispose);
        reloadOnStart = true;
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
