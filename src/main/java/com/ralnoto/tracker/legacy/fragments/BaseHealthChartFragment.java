/*
 * Base for chart list screens. On attach it builds a list of DefaultChartDataItem entries, which
 * subclasses add to and setItems fills, and it shows them through a ChartItemAdapter with sticky
 * headers. When the health score setting is on, index 0 is a placeholder filled only by the health
 * score request, and firstItemIndex makes clearItems and setItems skip it. Requests are kept in a
 * CompositeDisposable that is cleared on detach.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.ChartItemAdapter;
import com.ralnoto.tracker.legacy.holders.HealthScoreEntry;
import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;
import com.ralnoto.tracker.legacy.model.dummy.DefaultChartDataItem;
import com.ralnoto.tracker.legacy.model.dummy.ItemMyBodyTableList;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseHealthChartFragment extends RecyclerListFragment {

    ProgressBar progressBar;
    /**
     * 1 when the health score entry occupies index 0, else 0; read once when the fragment is
     * constructed.
     */
    private final int firstItemIndex = Settings2.isHealthScoreEnabled() ? 1 : 0;
    protected ChartItemAdapter adapter;


    /**
     * Stays empty until onAttach replaces it with a mutable list.
     */
    protected List<DefaultChartDataItem> items = Collections.emptyList();

    protected String headerText = "", subHeaderText = "";

    protected CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Adds the health score placeholder; subclasses call this first so the placeholder stays at
     * index 0.
     */
    protected void addExtraItems(List<DefaultChartDataItem> items) {
        if (Settings2.isHealthScoreEnabled()) {
            items.add(new DefaultChartDataItem(Integer.MIN_VALUE, null, null));
        }
    }

    /**
     * Lets the tab container rebuild its options menu, which runs onPrepareOptionsMenu here.
     */
    private void refreshParent() {
        if (getParentFragment() != null && getParentFragment() instanceof ViewPagerTabsFragment) {
            ((ViewPagerTabsFragment) getParentFragment()).refreshOptionsMenu();
        }
    }

    /**
     * The before parameter is built by formatNextDay from the end of today. Null responses and
     * empty data become an empty list, which the filter drops, so onHealthScoresLoaded only
     * receives scores. Errors go to the generic handler.
     */
    private Disposable loadHealthScores() {
        Map<String, String> parameters = new HashMap<>();

        Calendar nextDay = Calendar.getInstance();
        DateUtil.endOfDay(nextDay);
        parameters.put("before", DateUtil.formatNextDay(nextDay.getTime()));
        return ApiService.getInstance().getCurrentHealthScores(parameters).compose(PagedRequests.ioToMain())
                .map(it -> {
                    if (it != null) {
                        List<DatumHealthScores> data = it.getData();
                        return StringUtils.hasItems(data) ? data : Collections.<DatumHealthScores>emptyList();
                    }
                    return Collections.<DatumHealthScores>emptyList();
                })
                .filter(StringUtils::hasItems)
                .subscribe(data -> onHealthScoresLoaded(data), err -> showError(err));
    }

    private void showError(Throwable t) throws Exception {
        ApiErrorUtils.handleGenericError(t, getView(), null);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new ChartItemAdapter(headerText, subHeaderText);
        adapter.addItems(items);

        // The sticky header decoration is added only while the list has no adapter, so later calls
        // do not stack decorations.
        RecyclerView.Adapter baseAdapter = getRecyclerView().getAdapter();
        if (baseAdapter == null) {
            getRecyclerView().addItemDecoration(new com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration(adapter));
        }

        return adapter;
    }

    /**
     * Clears each entry from firstItemIndex on, leaving the health score entry as it is.
     */
    public void clearItems() {
        int i = firstItemIndex;
        while (i < items.size()) {
            items.get(i).clear();
            i++;
        }
    }


    /**
     * Reverses the caller's list in place, then adds each entry to every chart item whose title
     * matches; entries that match no title are dropped.
     */
    public <T extends ItemMyBodyTableList> void setItems(List<T> chartItems) {
        clearItems();
        Collections.reverse(chartItems);
        for (T item : chartItems) {
            for (int i = firstItemIndex; i < items.size(); i++) {
                DefaultChartDataItem dataItem = items.get(i);
                if (item.getTitle() == dataItem.getTitle()) {
                    dataItem.addItem(null, item);
                }
            }
        }
        setupAdapter();
    }

    public void showContent() {
        if (isVisible()) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            getRecyclerView().setVisibility(View.VISIBLE);
        }
    }

    public void showLoading() {
        if (isVisible()) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            getRecyclerView().setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the contents of index 0, the health score entry; it is reached through refreshData
     * only while the setting is on.
     */
    public void onHealthScoresLoaded(List<DatumHealthScores> scores) {
        DefaultChartDataItem oneItem = items.get(0);
        oneItem.clear();
        for (DatumHealthScores score : scores) {
            oneItem.addItem(null, new HealthScoreEntry(score));
        }
        setupAdapter();
    }

    /**
     * Every item gets the period, the health score entry included; with refresh false the period
     * is only stored.
     */
    public void setPeriod(Date from, Date to, boolean refresh) {
        for (DefaultChartDataItem item : items) {
            item.setPeriod(from, to);
        }
        if (refresh) {
            setupAdapter();
        }
    }

    public void refreshData() {
        if (Settings2.isHealthScoreEnabled()) {
            disposables.add(loadHealthScores());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        headerText = context.getResources().getString(StringIds.chartHeader);
        subHeaderText = context.getResources().getString(StringIds.chartSubHeader);
        items = new ArrayList<>();
        addExtraItems(items);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // clear rather than dispose keeps the container usable if the fragment is attached again.
        disposables.clear();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(ViewIds.shownMenuItem).setVisible(true);
        menu.findItem(ViewIds.hiddenMenuItem).setVisible(false);
        menu.findItem(ViewIds.secondShownMenuItem).setVisible(true);
        menu.findItem(ViewIds.secondHiddenMenuItem).setVisible(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // progressBar is assigned before the base class sets up the view.
        progressBar = view.findViewById(ViewIds.progressBar);
        super.onViewCreated(view, savedInstanceState);
        refreshParent();
    }
}
