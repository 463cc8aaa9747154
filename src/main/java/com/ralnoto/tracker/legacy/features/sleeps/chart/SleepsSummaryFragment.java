/*
 * Loads sleep summaries for a selected time period and shares them with its two child pages, the
 * chart page and the summary page, hosted in a pager. loadSummaries disposes any earlier work,
 * builds a paged and cached request, and publishes a loading state. When the results arrive they
 * are filtered and reversed into a new SummaryState, which goes to every registered
 * SummaryListener. The period changes through menu actions, through a sticky CustomTimePeriod
 * event consumed in onResume, or through saved instance state. Refresh and update events mark the
 * cached summaries stale before reloading. onStop clears all subscriptions and unregisters from
 * the EventBus.
 */
package com.ralnoto.tracker.legacy.features.sleeps.chart;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.TimePeriod;
import com.ralnoto.tracker.legacy.activities.SelectCustomPeriodActivity;
import com.ralnoto.tracker.legacy.fragments.TabbedFragment;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.model.CustomTimePeriod;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateSleepEvent;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.sync.SleepFetchTask;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import de.greenrobot.event.EventBus;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public class SleepsSummaryFragment extends TabbedFragment {

    /**
     * Defaults to today. requestSummaries reads it, and every SummaryState carries it so the chart
     * can frame its x range.
     */
    private CustomTimePeriod period = TimePeriod.TODAY.toTimePeriod();

    /**
     * Holds the main load subscription and the background sleep sync subscription; both
     * loadSummaries and onStop clear it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private List<SummaryListener> listeners = new ArrayList<>();

    /**
     * The initial state is "loading with no items", so a page that registers before the first
     * response shows the loading placeholder.
     */
    private SummaryState state = new SummaryState(true, new ArrayList<SummariesResult.SummaryItem>(), period);

    /**
     * A null result gives an empty immutable list. An item is dropped only when bed, asleep and
     * awoken are all -1; any one set keeps it. The survivors are returned in reverse of the
     * response order, e.g. [A(all -1), B, C] becomes [C, B].
     */
    private List<SummariesResult.SummaryItem> filterSummaries(SummariesResult result) {
        if (result != null) {
            List<SummariesResult.SummaryItem> items = StringUtils.nonNullList(result.getData());

            List<SummariesResult.SummaryItem> filtered = new ArrayList<>();
            for (SummariesResult.SummaryItem i : items) {
                // Skip entries without any recorded sleep times
                if (i.getBed() == -1 && i.getAsleep() == -1 && i.getAwoken() == -1) {
                    continue;
                }
                filtered.add(i);
            }
            Collections.reverse(filtered);
            return filtered;
        }
        return Collections.emptyList();
    }

    private void onRetryClick(View v) {
        loadSummaries();
    }

    /**
     * Takes the Disposable only to match the doOnSubscribe consumer signature.
     */
    private void showLoading(Disposable d) throws Exception {
        DialogHelper.getInstance().showProgress(getContext());
    }

    /**
     * Replaces the shared state and pushes it to every listener with noData false.
     */
    private void onSummariesLoaded(SummariesResult result) throws Exception {
        List<SummariesResult.SummaryItem> filtered = filterSummaries(result);
        state = new SummaryState(false, filtered, period);
        notifyListeners(state);
    }

    private void onLoadError(Throwable e) throws Exception {
        // The retry action reruns the whole load, including clearing earlier subscriptions.
        ApiErrorUtils.handleGenericError(e, getView(), v -> onRetryClick(v));
    }

    /**
     * Starts a background sleep fetch as a side effect, logging its errors only. It is added to
     * disposables so the next load or onStop cancels it. The summaries result passes through
     * unchanged.
     */
    private ObservableSource<SummariesResult> syncSleepData(SummariesResult result) throws Exception {
        disposables.add(new SleepFetchTask(true).observe().subscribe(empty -> { },
                ErrorReporter::logException));
        return Observable.just(result);
    }

    /**
     * Reached through doFinally on success, error or disposal. It republishes the current items
     * with noData false, so listeners leave the loading state even when the request fails or is
     * cancelled.
     */
    private void onLoadTerminated() throws Exception {
        state = new SummaryState(false, state.items, period);
        notifyListeners(state);
    }

    /**
     * Copies the period bounds into TimePeriod.CUSTOM to build query params. It asks for 250 items
     * per page and collects every page into one SummariesResult. The cache entry is keyed by
     * GET_SUMMARIES plus a "from-before" token, e.g. from 1000 and before 2000 gives "1000-2000".
     */
    private Observable<SummariesResult> requestSummaries() {
        TimePeriod customPeriod = TimePeriod.CUSTOM;
        customPeriod.setStartMillis(period.getFrom());
        customPeriod.setEndMillis(period.getBefore());

        Map<String, String> params = customPeriod.toParams();
        params.put("limit", String.valueOf(250));
        Observable<SummariesResult> fullList = PagedRequests.loadAllPages(t -> ApiService.getInstance().getSummaries(params, t), new SummariesResult());
        Observable<SummariesResult> cachedList = CacheManager.instance.loadWithToken(fullList, AnalyticsEvent.GET_SUMMARIES,
                (period.getFrom() + "-" + period.getBefore()), params);

        // Runs when the observable is built, not when it is subscribed, so listeners see the
        // loading state with an empty list straight away.
        state = new SummaryState(true, Collections.emptyList(), period);
        notifyListeners(state);
        return cachedList.flatMap(this::syncSleepData)
                .compose(PagedRequests.ioToMain())
                .doFinally(this::onLoadTerminated);
    }
    @Override
    protected PagerAdapter createPagerAdapter() {
        return new SleepsPagerAdapter(getChildFragmentManager());
    }

    @Override
    protected int getPageCount() {
        // Matches the two tab titles and the two branches of getItem.
        return 2;
    }

    private class SleepsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Indexed by page position: 0 is the chart title and 1 is the summary title.
         */
        private final int[] tabTitles = new int[]{StringIds.sleepsChartTabTitle, StringIds.sleepsSummaryTabTitle};

        public SleepsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the chart page; every other position gets the summary page.
            switch (position) {
                case 0:  return SleepsChartPageFragment.newInstance();
                default: return SleepSummaryFragment.newInstance();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(tabTitles[position]);
        }
    }

    /**
     * Removing first keeps one entry per listener even on repeated registration. The immediate
     * callback hands a new listener the current state without waiting for the next load.
     */
    public void addListener(SummaryListener listener) {
        listeners.remove(listener);
        listeners.add(listener);
        listener.onSummaryChanged(state);
    }

    public void removeListener(SummaryListener listener) {
        listeners.remove(listener);
    }

    /**
     * Iterates the shared listener list, and the parameter shadows the field.
     */
    public void notifyListeners(SummaryState state) {
        for (SummaryListener listener : listeners) {
            listener.onSummaryChanged(state);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (savedInstanceState != null) {
            Parcelable parcel = savedInstanceState.getParcelable("TIME_PERIOD_KEY");
            if (parcel != null) {
                period = Parcels.unwrap(parcel);
            }
        }
        loadSummaries();
    }

    protected void loadSummaries() {
        // Disposing the previous load fires its doFinally handlers, which dismiss the progress
        // dialog and publish a finished state before the new request starts.
        StringUtils.tryAccept(disposables, CompositeDisposable::clear);

        // The progress dialog opens on subscribe and is dismissed after success, error or disposal.
        Disposable d = requestSummaries().compose(PagedRequests.ioToMain())
                .doOnSubscribe(this::showLoading)
                .doFinally(() -> DialogHelper.getInstance().dismissProgress())
                .subscribe(this::onSummariesLoaded, this::onLoadError);

        disposables.add(d);
    }

    /**
     * The sticky event is removed so it is not redelivered on the next registration. The cache is
     * marked stale so the reload does not serve old summaries.
     */
    public void onEventMainThread(UpdateSleepEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        CacheManager.instance.markStale(AnalyticsEvent.GET_SUMMARIES);
        loadSummaries();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh keeps the period and marks the cache stale. The today, week and month actions
        // replace the period and reload.
        int id = item.getItemId();
        if (id == ViewIds.actionRefresh) {
            CacheManager.instance.markStale(AnalyticsEvent.GET_SUMMARIES);
            loadSummaries();
            return true;
        } else if (id == ViewIds.actionToday) {
            period = TimePeriod.TODAY.toTimePeriod();
            loadSummaries();
            return true;
        } else if (id == ViewIds.actionWeek) {
            period = TimePeriod.WEEK.toTimePeriod();
            loadSummaries();
            return true;
        } else if (id == ViewIds.actionMonth) {
            period = TimePeriod.MONTH.toTimePeriod();
            loadSummaries();
            return true;
        } else if (id == ViewIds.actionCustomPeriod) {
            // Opens the period picker and reloads the current period right away. The picked period
            // comes back later as a sticky CustomTimePeriod handled in onResume.
            SelectCustomPeriodActivity.start(getActivity(), period);
            loadSummaries();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The check stops a second registration, since onResume can run again before onStop
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The picked period is consumed once: removed from the sticky store, applied, then loaded.
        CustomTimePeriod customTimePeriod = EventBus.getDefault().getStickyEvent(CustomTimePeriod.class);
        if (customTimePeriod != null) {
            EventBus.getDefault().removeStickyEvent(CustomTimePeriod.class);
            period = customTimePeriod;
            loadSummaries();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate.
        outState.putParcelable("TIME_PERIOD_KEY", Parcels.wrap(period));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing here also dismisses the progress dialog through the load's doFinally.
        StringUtils.tryAccept(disposables, CompositeDisposable::clear);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handled the same way as the refresh menu action.
     */
    public void onEventMainThread(RefreshEvent event) {
        CacheManager.instance.markStale(AnalyticsEvent.GET_SUMMARIES);
        loadSummaries();
    }

    /**
     * An immutable snapshot handed to listeners. noData is true for the initial state and while
     * requestSummaries waits, and false after any result, error or cancellation.
     */
    class SummaryState {
        final boolean noData;
        final List<SummariesResult.SummaryItem> items;
        final CustomTimePeriod customPeriod;

        SummaryState(boolean noData, List<SummariesResult.SummaryItem> items, CustomTimePeriod period) {
            this.noData = noData;
            this.items = items;
            this.customPeriod = period;
        }
    }

    public interface SummaryListener {
        void onSummaryChanged(SummaryState state);
    }
}
