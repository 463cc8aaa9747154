/*
 * Loads activity summaries for one time period from the API and shows them as chart rows in a
 * recycler list. A fetch starts when the view is created, when onLoaded delivers a new period, and
 * on refresh or workout-update events. Those events arrive only between onResume and onStop. Each
 * new fetch cancels the previous request first. Results lose their zero-step items, are reversed
 * and mapped to UI models for the adapter; errors show a snackbar.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.TimePeriod;
import com.ralnoto.tracker.legacy.activity.details.ActivityDetailsAdapter;
import com.ralnoto.tracker.legacy.activity.details.ActivitiesDetailsUiModel;
import com.ralnoto.tracker.legacy.activity.details.ChartDataMapper;
import com.ralnoto.tracker.legacy.callbacks.ContentCallback;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWorkoutsEvent;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;

public class WorkoutsFragment extends RecyclerListFragment implements ContentCallback {

    /**
     * Request in flight; also held in disposables, so onDestroyView can cancel it.
     */
    private Disposable summariesSubscription;

    private ActivityDetailsAdapter adapter;

    /**
     * Period for the request; it must be set, from the arguments or onLoaded, before
     * fetchSummaries runs.
     */
    private TimePeriod timePeriod;

    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Runs the request off the main thread and delivers results on it. The base class reload runs
     * after the request ends with a result or an error, but not when it is disposed.
     */
    private Disposable fetchSummaries() {
        return ApiService.getInstance().getSummaries(timePeriod.toParams(), null)
                .compose(PagedRequests.ioToMain()).doAfterTerminate(this::reload)
                .subscribe(this::showSummaries, this::showError);
    }

    private void showSummaries(SummariesResult summariesResult) throws Exception {
        if (summariesResult != null) {
            List<SummariesResult.SummaryItem> summaries = StringUtils.nonNullList(summariesResult.getData());
            if (!StringUtils.isNullOrEmpty(summaries)) {
                // Zero-step items are removed before the list is reversed: items with steps 5, 0
                // and 8 become 8 then 5.
                CollectionUtils.removeMatching(summaries, item -> item.getSteps() == 0L);
                Collections.reverse(summaries);
            }
            List<ActivitiesDetailsUiModel> summaryModels = ChartDataMapper.buildSummaryModels
                    (
                            getResources(),
                            summaries,
                            getString(StringIds.summary_first_label),
                            getString(StringIds.summary_second_label),
                            1000f,
                            timePeriod
                    );

            adapter.setItems(summaryModels);

            // notifyDataSetChanged redraws every row after the items are replaced.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The snackbar needs a view, so an error that arrives after the view is gone is dropped.
     */
    private void showError(Throwable throwable) throws Exception {
        View view = getView();
        if (view != null) {
            ApiErrorUtils.showErrorSnackbar(throwable, view);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(LayoutIds.fragment_workouts, container, false);
    }

    @Override
    public void onDestroyView() {
        // clear disposes every tracked request but keeps the container usable if a new view is
        // created.
        disposables.clear();

        super.onDestroyView();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new ActivityDetailsAdapter();
        return adapter;
    }

    public static WorkoutsFragment newInstance(TimePeriod timePeriod) {
        WorkoutsFragment trackerWorkoutsFragment = new WorkoutsFragment();
        Bundle arguments = new Bundle();
        // onViewCreated reads this key back, and putSerializable requires TimePeriod to be
        // Serializable.
        arguments.putSerializable("TIME_PERIOD_KEY", timePeriod);
        trackerWorkoutsFragment.setArguments(arguments);
        return trackerWorkoutsFragment;
    }

    public void onEventMainThread(RefreshEvent event) {
        onEmpty();
    }

    @Override
    public void onEmpty() {
        // Restarts the fetch. remove on a CompositeDisposable also disposes the old request, so
        // only the newest response reaches the adapter.
        openSettings();
        if (summariesSubscription != null) {
            disposables.remove(summariesSubscription);
        }
        summariesSubscription = fetchSummaries();
        disposables.add(summariesSubscription);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on resume and removal on stop; the isRegistered check avoids
        // registering twice when the fragment resumes again without having stopped.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getRecyclerView().setItemAnimator(null);
        getRecyclerView().setNestedScrollingEnabled(false);
        // timePeriod is read before onEmpty because the fetch builds its parameters from it.
        this.timePeriod = (TimePeriod) getArguments().getSerializable("TIME_PERIOD_KEY");
        onEmpty();
    }

    @Override
    public void onLoaded(TimePeriod period) {
        // Replaces the period and fetches summaries for it.
        this.timePeriod = period;
        onEmpty();
    }

    public void onEventMainThread(UpdateWorkoutsEvent event) {
        onEmpty();
    }
}
