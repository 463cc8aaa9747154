/*
 * Shows a paged workout list with a summary header for a chosen time period. The list and the
 * header load separately: reloadAll fetches the first workout page, onLoadMore fetches later pages
 * through the URL kept by the ScrollPaginator, and loadSummary fetches the dashboard totals for
 * the current period. Every subscription goes into the inherited disposables set, so clearing it
 * stops both loads. Refresh, workout, steps and tag-upload events arrive through EventBus only
 * between onResume and onPause.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.TimePeriod;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.SelectCustomPeriodActivity;
import com.ralnoto.tracker.legacy.adapters.LifestyleAdapter;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.callbacks.TimePeriodListener;
import com.ralnoto.tracker.legacy.databinding.TitledListBinding;
import com.ralnoto.tracker.legacy.features.likes.LikeEntry;
import com.ralnoto.tracker.legacy.features.likes.LikesHelper;
import com.ralnoto.tracker.legacy.holders.MovesFeed;
import com.ralnoto.tracker.legacy.model.CustomTimePeriod;
import com.ralnoto.tracker.legacy.model.LifestyleHeaderData;
import com.ralnoto.tracker.legacy.model.db.DbTag;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.TagUploadedEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateStepsEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWorkoutsEvent;
import com.ralnoto.tracker.legacy.network.service.WorkoutService;
import com.ralnoto.tracker.legacy.network.service.WorkoutService.WorkoutSummary;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.sync.TagUploadAction;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.ScrollPaginator;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.sync.WorkoutUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

public class LifestyleFragment extends BaseDataFragment<TitledListBinding> implements TimePeriodListener, ScrollPaginator.PaginatorCallbacks {

    /**
     * Holds the next-page URL for the list; a null URL means the next load starts from the first
     * page.
     */
    private ScrollPaginator selectionHelper;
    private LifestyleAdapter adapter;
    /**
     * Only the summary request reads this; the workout list is fetched the same way for every
     * period.
     */
    private TimePeriod period = TimePeriod.TODAY;
    /**
     * Kept apart from disposables so that clearing the list's loads on reload leaves the
     * tag-upload listener running.
     */
    private Disposable tagUploadDisposable;
    /**
     * Tracks the latest summary request so that a new period can dispose it before asking again.
     */
    private Disposable summaryDisposable;

    private void reloadAll() {
        // Clearing here also disposes any summary request in flight, because loadSummary adds it
        // to the same set; this is why callers run loadSummary after reloadAll.
        disposables.clear();
        adapter.clearItems();
        // A null page URL asks for the first page, unlike onLoadMore, which passes the paginator's
        // stored URL.
        Observable<MovesFeed> feedObservable = WorkoutService.getInstance().getWorkouts(getActivity(), null);
        DialogHelper.getInstance().showProgressDialog(getActivity(), true);
        disposables.add(bindHeaderData(feedObservable));
    }

    private Disposable bindSummary(Observable<WorkoutSummary> observable) {
        return observable.subscribeOn(ApiManager.getScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableObserver<WorkoutSummary>() {
                @Override
                public void onNext(WorkoutSummary value) {
                    // The header is rebuilt from scratch on each value; releaseHeader lets the
                    // adapter show it again after loadSummary held it back.
                    applySummary(value);
                    adapter.releaseHeader();
                }

                @Override
                public void onError(Throwable e) {
                    StringUtils.tryAcceptView(getView(), v -> ApiErrorUtils.handleGenericError(e, v, null));
                }

                @Override
                public void onComplete() {
                }
            });
    }

    /**
     * Serves both the first page and later pages. The footer spinner appears on subscribe, and the
     * footer and progress dialog go away once the stream ends, whether it succeeds or fails.
     */
    private Disposable bindHeaderData(Observable<MovesFeed> observable) {
        return observable.subscribeOn(ApiManager.getScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(this::showLoading)
            .doAfterTerminate(this::onLoadFinished)
            .subscribeWith(new DisposableObserver<MovesFeed>() {
                @Override
                public void onNext(MovesFeed value) {
                    adapter.addAll(value.getMoves());
                    // Storing the server's next-page URL is what lets the paginator ask for more
                    // when the user scrolls to the end.
                    selectionHelper.setNextUrl(value.getNextPageUrl());
                }

                @Override
                public void onError(Throwable e) {
                    // On failure the empty-state title is shown only if nothing has loaded yet, so
                    // rows from earlier pages stay visible.
                    binding.title.setVisibility(adapter.getItems().isEmpty() ? View.VISIBLE : View.GONE);
                    StringUtils.tryAcceptView(getView(), v -> ApiErrorUtils.handleGenericError(e, v, null));
                    // The paginator is released in both terminal paths; without this it would not
                    // ask for another page.
                    selectionHelper.finishLoading();
                }

                @Override
                public void onComplete() {
                    binding.title.setVisibility(adapter.getItems().isEmpty() ? View.VISIBLE : View.GONE);
                    selectionHelper.finishLoading();
                }
            });
    }

    private void showLoading(Disposable disposable) throws Exception {
        adapter.showFooter();
    }

    private void refresh() {
        // Expiring the tag and workout cache entries makes the following requests go to the
        // network rather than return cached data.
        CacheManager.instance.expire(AnalyticsEvent.GET_TAGS, AnalyticsEvent.GET_WORKOUTS);
        // Resetting the URL restarts pagination from the first page.
        selectionHelper.setNextUrl(null);
        adapter.releaseHeader();
        adapter.notifyDataSetChanged();
        // The list reload runs first because it clears the shared disposables; loadSummary then
        // adds its new request after that clear.
        reloadAll();
        loadSummary();
    }

    private void onLoadFinished() throws Exception {
        adapter.hideFooter();
        DialogHelper.getInstance().dismissProgress();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds3.fragmentLifestyle;
    }

    @Override
    protected void setupViews(View rootView) {
        setHasOptionsMenu(true);
        binding.list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new LifestyleAdapter(getActivity(), false, null);
        // Creates seven view holders in advance for the list.
        adapter.prefetchHolders(binding.list, 7);
        binding.list.setAdapter(adapter);
        selectionHelper = ScrollPaginator.attach(binding.list, this);
    }

    @Override
    public void onTimePeriodChanged(CustomTimePeriod customTimePeriod) {
        // The selected range is written onto the CUSTOM constant itself, which the menu later
        // reads back to seed the custom-period picker.
        period = TimePeriod.CUSTOM;
        period.setStartMillis(customTimePeriod.getFrom());
        period.setEndMillis(customTimePeriod.getBefore());
        // Only the summary depends on the period, so the list is left as it is.
        loadSummary();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Watches tag uploads off the main thread for as long as the view exists; values are
        // ignored and errors are only logged.
        Disposable disposable = new TagUploadAction().observe()
            .compose(PagedRequests.ioToMain())
            .subscribe(v -> {
            }, ErrorReporter::logException);
        tagUploadDisposable = disposable;
        // Same order as refresh: the list reload clears the shared disposables before the summary
        // request is added.
        reloadAll();
        loadSummary();
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        disposables.dispose();
        if (tagUploadDisposable != null) {
            tagUploadDisposable.dispose();
        }
        super.onDestroyView();
    }

    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ViewIds.menuToday) {
            period = TimePeriod.TODAY;
            loadSummary();
        }
        else if (id == ViewIds.menuWeek) {
            period = TimePeriod.WEEK;
            loadSummary();
        }
        else if (id == ViewIds.menuMonth) {
            period = TimePeriod.MONTH;
            loadSummary();
        }
        else if (id == ViewIds.menuCustomPeriod) {
            // Opens the picker seeded with the current period's bounds and does not change the
            // period here.
            SelectCustomPeriodActivity.start(getActivity(), new CustomTimePeriod(period.getStartMillis(), period.getEndMillis()));
        }
        else if (id == ViewIds.menuRefresh) {
            // The workouts cache entry is marked stale first, and refresh then expires both
            // entries before reloading.
            CacheManager.instance.markStale(AnalyticsEvent.GET_WORKOUTS);
            refresh();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registration is limited to the resumed state, so events posted while paused are not
        // handled here.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check avoids registering twice, because onResume can run again without a matching
        // pause in between.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onLoadMore(String action, int entityId) {
        // Continues from the URL stored by the last page; the paginator calls this when the list
        // scrolls near its end.
        Observable<MovesFeed> observable = WorkoutService.getInstance().getWorkouts(getActivity(), selectionHelper.getNextPageUrl());
        disposables.add(bindHeaderData(observable));
    }

    public void onEventMainThread(UpdateWorkoutsEvent event) {
        // The sticky copy is removed so that it is not kept once this fragment has handled it.
        EventBus.getDefault().removeStickyEvent(event);
        refresh();
    }

    public void onEventMainThread(UpdateStepsEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        refresh();
    }

    /**
     * On success the tags cache is expired and the like data for the uploaded tag's entity is
     * reloaded into the matching row. On failure the error is shown against the list. The sticky
     * event is removed in both cases.
     */
    public void onEventMainThread(TagUploadedEvent event) {
        DbTag tag = event.getDbTag();
        Throwable error = event.getError();
        if (error == null) {
            CacheManager manager = CacheManager.instance;
            manager.expire(AnalyticsEvent.GET_TAGS);
            Observable<LikeEntry> likesEntry = LikesHelper.loadEntry(getContext(), tag.getEntityId(), tag.getEntityKind());
            Disposable disposable = likesEntry.compose(PagedRequests.ioToMain())
                .doFinally(this::notifyAdapterChanged)
                .subscribe(this::bindLikes, ErrorReporter::logException);
            disposables.add(disposable);
        }
        else {
            ApiErrorUtils.handleGenericError(error, binding.list, null);
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void notifyAdapterChanged() throws Exception {
        adapter.notifyDataSetChanged();
    }

    private void bindLikes(LikeEntry entry) throws Exception {
        WorkoutUtils.applyLikeToAdapter(adapter, entry);
    }

    private void loadSummary() {
        // The header is released before the new request, the same call the success path makes once
        // data arrives.
        adapter.releaseHeader();
        if (summaryDisposable != null) {
            summaryDisposable.dispose();
        }
        // The request uses the period that is current at call time; a later period change disposes
        // this one first.
        Disposable disposable = bindSummary(WorkoutService.getInstance().getWorkoutDashboard(period));
        summaryDisposable = disposable;
        disposables.add(disposable);
    }

    /**
     * Totals start at zero and are filled only when the summary reports a sum. For example, if
     * hasSum is false the header shows 0 workouts, 0 steps and zero duration, distance, energy and
     * ascent, rather than leftover values from an earlier period.
     */
    private void applySummary(WorkoutSummary summary) {
        double duration = 0;
        double distance = 0;
        double energy = 0.0;
        double ascent = 0.0;
        int workouts = 0;
        long steps = 0;
        boolean hasSum = summary.hasSum();
        if (hasSum) {
            steps += summary.getSteps();
            duration += summary.getDuration();
            distance += summary.getDistance();
            energy += summary.getEnergy();
            ascent += summary.getAscent();
            workouts += summary.getWorkouts();
        }

        LifestyleHeaderData headerData = new LifestyleHeaderData();
        headerData.setDuration(duration);
        headerData.setWorkouts(workouts);
        headerData.setDistance(distance);
        headerData.setEnergy(energy);
        headerData.setSteps(steps);
        headerData.setAscent(ascent);
        adapter.setHeaderData(headerData);
    }
}
