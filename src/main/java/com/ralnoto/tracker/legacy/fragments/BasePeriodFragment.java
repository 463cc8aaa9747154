/*
 * Hosts one of three child screens for a dated health period (list, chart and history entry) and
 * swaps them in a single container while all of them use one shared CustomTimePeriod. Subclasses
 * supply the three children, and each is created lazily and then reused. Menu items change the
 * period to today, 7 days, 31 days or a custom range, then call refresh. A custom range is picked
 * in another activity and comes back as a sticky EventBus event that onResume reads. refresh
 * reloads the list child, or puts the chart child into an error state when ApiErrorUtils reports
 * the offline case.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.activities.SelectCustomPeriodActivity;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.holders.BodyTableItem;
import com.ralnoto.tracker.legacy.model.CustomTimePeriod;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.ViewIds;

import de.greenrobot.event.EventBus;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BasePeriodFragment extends Fragment implements Refreshable {

    private BaseHealthChartFragment listFragment;
    private ValueEntryFragment historyFragment;

    protected Disposable subscription;
    protected CompositeDisposable disposables;
    /**
     * Set when the custom period picker is launched, so that only the next onResume looks for a
     * picked period.
     */
    private boolean pendingPeriodPick;

    /**
     * Created by the constructor, so it is not null afterwards; getFromDate and getBeforeDate
     * round its from and before millis to the start and end of their days.
     */
    protected CustomTimePeriod period;

    private SelectableListFragment chartFragment;

    protected abstract ValueEntryFragment createHistoryFragment();

    protected abstract BaseHealthChartFragment createListFragment();

    protected abstract SelectableListFragment createChartFragment();

    public BasePeriodFragment() {
        super();
        setPeriodRange(0);
    }

    /**
     * Asks a ViewPagerTabsFragment parent to recompute which page owns the options menu; any other
     * parent, or none, is ignored.
     */
    private void notifyParentTab() {
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof ViewPagerTabsFragment) {
                ((ViewPagerTabsFragment) getParentFragment()).refreshOptionsMenu();
            }
        }
    }

    /**
     * Retry action handed to the offline notice; the View argument is not used.
     */
    private void refreshOnView(View view) {
        refresh();
    }

    protected ValueEntryFragment getHistoryFragment() {
        if (historyFragment == null) {
            historyFragment = createHistoryFragment();
        }
        return historyFragment;
    }

    protected Date getBeforeDate() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(period.getBefore());
        return DateUtil.endOfDay(cal);
    }

    /**
     * A newly created list child is given the current period, with false as the third argument,
     * before it is returned.
     */
    protected BaseHealthChartFragment getListFragment() {
        if (listFragment == null) {
            listFragment = createListFragment();
            getListFragment().setPeriod(getFromDate(), getBeforeDate(), false);
        }
        return listFragment;
    }

    protected Date getFromDate() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(period.getFrom());
        return DateUtil.truncateToDay(cal);
    }

    /**
     * Parses a UTC timestamp string and formats it relative to now with the app's date-time
     * pattern; a malformed string raises ParseException to the caller.
     */
    @NonNull
    protected String formatDate(@NonNull String responseDate) throws ParseException {
        Calendar cal = DateUtil.parseUtcCalendar(responseDate);

        return DateUtil.formatRelativeWithTime(TrackerApplication.getInstance(), getString(StringIds.dateTimeFormat), cal.getTime());
    }

    protected SelectableListFragment getChartFragment() {
        if (chartFragment == null) {
            chartFragment = createChartFragment();
        }
        return chartFragment;
    }

    protected void updateListItems(List<BodyTableItem> bodyTableItems) {
        getListFragment().setItems(bodyTableItems);
    }

    /**
     * Pushes the same items to the chart and the list, re-applies the current period to the list,
     * then tells both to show their content.
     */
    protected void refreshWithItems(List<BodyTableItem> bodyTableItems) {

        getChartFragment().replaceItems(bodyTableItems);
        getListFragment().setPeriod(getFromDate(), getBeforeDate(), false);
        getListFragment().setItems(bodyTableItems);

        getChartFragment().showContent();
        getListFragment().showContent();
    }

    /**
     * Only the history child is added with a back-stack entry, so Back returns to the previous
     * child; list and chart are plain replacements.
     */
    protected void showHistory() {
        String stateId = BloodworkEntryFragment.class.getSimpleName();

        FragmentManager fragmentManager = getChildFragmentManager();

        ValueEntryFragment fragment = getHistoryFragment();

        if (fragment == null) {
            fragment = new BloodworkEntryFragment();
        }

        FragmentTransactions.commitSafely(fragmentManager.beginTransaction()
                .replace(ViewIds.fragmentContainer, fragment, stateId)
                .addToBackStack(stateId));
    }

    protected void showList() {
        FragmentManager fragmentManager = getChildFragmentManager();
        BaseHealthChartFragment fragment = getListFragment();

        // Replace keeps a single child in the container; the refresh after it reloads data for the
        // current period.
        FragmentTransactions.commitSafely(fragmentManager.beginTransaction()
                .replace(ViewIds.fragmentContainer, fragment));
        refresh();
    }

    protected void showChart() {
        SelectableListFragment fragment = getChartFragment();
        FragmentTransactions.commitSafely(getChildFragmentManager().beginTransaction()
                .replace(ViewIds.fragmentContainer, fragment));
        refresh();
    }

    /**
     * Updates current period with provided range
     *
     * @param rangeMillis milliseconds
     */
    public void setPeriodRange(long rangeMillis) {

        // Example: rangeMillis 0 gives from at 00:00 today and before at the end of today; seven
        // days moves from back to 00:00 of the day seven days before today, with before unchanged.
        Calendar cal = Calendar.getInstance();
        Date toDate = DateUtil.endOfDay(cal);
        cal.setTime(DateUtil.truncateToDay(cal));

        cal.setTimeInMillis(cal.getTimeInMillis() - rangeMillis);
        Date range = DateUtil.truncateToDay(cal);

        // The existing object is updated in place, so every holder of the same reference sees the
        // new range.
        if (period == null) {
            period = new CustomTimePeriod(range.getTime(), toDate.getTime());
        } else {
            period.setFrom(range.getTime());
            period.setBefore(toDate.getTime());
        }
    }

    @Override
    public void refresh() {
        // When showOfflineWithRetry returns false the list child reloads; when it returns true the
        // chart child gets a SilentThrowable error, and refreshOnView is the retry action passed
        // along.
        if (!ApiErrorUtils.showOfflineWithRetry(getView(), this::refreshOnView)) {
            getListFragment().refreshData();
        } else {
            getChartFragment().setError(new ApiErrorUtils.SilentThrowable());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A new composite is made for each view because onDestroyView disposes the previous one,
        // and a disposed composite cannot be reused.
        disposables = new CompositeDisposable();
        return inflater.inflate(ResourceIds3.fragmentPeriodContainer, container, false);
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        disposables.dispose();
        super.onDestroyView();
    }

    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ViewIds.actionShowChart) {
            showChart();
            return true;
        }

        if (id == ViewIds.actionShowList) {
            showList();
            return true;
        }

        if (id == ViewIds.actionShowHistory) {
            showHistory();
            return true;
        }

        if (id == ViewIds.actionRefresh) {
            refresh();
            return true;
        }

        // Each preset resets the period to end today, passes it to the list child with true, then
        // reloads; month is a fixed 31 days.
        if (id == ViewIds.actionPeriodToday) {
            setPeriodRange(0);
            getListFragment().setPeriod(getFromDate(), getBeforeDate(), true);
            refresh();
            return true;
        }

        if (id == ViewIds.actionPeriodWeek) {
            setPeriodRange(TimeUnit.DAYS.toMillis(7));
            getListFragment().setPeriod(getFromDate(), getBeforeDate(), true);
            refresh();
            return true;
        }

        if (id == ViewIds.actionPeriodMonth) {
            setPeriodRange(TimeUnit.DAYS.toMillis(31));
            getListFragment().setPeriod(getFromDate(), getBeforeDate(), true);
            refresh();
            return true;
        }

        if (id == ViewIds.actionCustomPeriod) {
            // The picked range is not applied here; it arrives later through the sticky event read
            // in onResume.
            pendingPeriodPick = true;
            SelectCustomPeriodActivity.start(getActivity(), period);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyParentTab();

        // registerSticky also delivers sticky events already posted; the check prevents double
        // registration, since only onStop unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
        if (!pendingPeriodPick) {
            return;
        }
        pendingPeriodPick = false;
        // the custom period picker hands its result back as a sticky event
        CustomTimePeriod customPeriod = EventBus.getDefault().getStickyEvent(CustomTimePeriod.class);
        if (customPeriod != null) {
            // Removed so the same period is not applied again on a later resume.
            EventBus.getDefault().removeStickyEvent(customPeriod);
            period = customPeriod;
            getListFragment().setPeriod(getFromDate(), getBeforeDate(), true);
            refresh();
        }

        // Runs whether or not a period was found, so returning from the picker always reloads.
        refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Makes the list the initial child; showList refreshes as well.
        showList(); /* set intial content */
        refresh();
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        super.setHasOptionsMenu(hasMenu);

        // Passes the menu flag on to every current child so their menu items follow this
        // fragment's flag; null entries are skipped.
        if (getChildFragmentManager().getFragments() != null && !getChildFragmentManager().getFragments().isEmpty()) {
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                if (fragment != null) {
                    fragment.setHasOptionsMenu(hasMenu);
                }
            }
        }
    }
}
