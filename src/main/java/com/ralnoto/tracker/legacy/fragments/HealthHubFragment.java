/*
 * Shows the health hub screen: a navigation list of health tabs and, in the two-pane layout, a bar
 * chart of body health scores loaded from the API. onCreateView builds the chart fragment and
 * starts the score request before the view exists. onViewCreated then places the navigation list,
 * and the chart when two-pane, into child containers. The refresh menu item cancels the running
 * request and starts a new one, and every subscription sits in one composite that is cleared and
 * disposed when the view goes. Tapping a tab opens a tabbed pager at the matching index.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleIds;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.BindingViewHolder.HealthScoreItem;
import com.ralnoto.tracker.legacy.common.custom_tabs.CustomTabsHelper;
import com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem;
import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;
import com.ralnoto.tracker.legacy.model.beans.UserHealthScoreResult;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.chart.ChartDataFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HealthHubFragment
        extends Fragment
        implements View.OnClickListener {

    /**
     * The latest score request, kept so that a refresh can remove it from the composite and cancel
     * it.
     */
    private Disposable scoresDisposable;
    private BarChartFragment timelineFragment;
    /**
     * Created anew in each onCreateView, because onDestroyView disposes it and a disposed
     * composite disposes anything added later.
     */
    private CompositeDisposable disposables;

    /**
     * The query comes from the chart fragment, so timelineFragment must be set before this runs.
     * The map step comes after observeOn, so extractScores and its showNoData call run on the main
     * thread.
     */
    private Disposable subscribeBodyScores() {
        Map<String, String> query = timelineFragment.getQueryParams();
        return ApiService.getInstance().getCurrentHealthScores(query)
            .subscribeOn(ApiManager.getScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .map(result -> extractScores(result))
            .filter(list -> list != null)
            .subscribeWith(new DisposableObserver<List<DatumHealthScores>>() {
                @Override
                public void onNext(List<DatumHealthScores> scores) {
                    List<HealthScoreItem> items =
                        ChartDataFactory.fromHealthScores(scores, DatumHealthScores.Type.BODY);
                    timelineFragment.setData(items);
                }

                @Override
                public void onError(Throwable e) {
                    // The view is read first because the error can arrive after the view is gone.
                    // The no-connection message goes to the chart whether or not a view exists;
                    // the generic error is shown only when one does.
                    View root = getView();
                    if (!NetworkUtils.isConnected()) {
                        timelineFragment.showNoData(StringIds.noConnection);
                    }
                    if (root != null) {
                        ApiErrorUtils.handleGenericError(e, root, null);
                    }
                }

                @Override
                public void onComplete() {

                }
            });

    }

    /**
     * A null or empty data list shows the no-scores message and returns an empty list rather than
     * null, so the filter lets it through and onNext still runs with no items.
     */
    private List<DatumHealthScores> extractScores(UserHealthScoreResult result) throws Exception {
        List<DatumHealthScores> items = result.getData();
        if (items == null || items.size() == 0) {
            timelineFragment.showNoData(StringIds.noHealthScores);
            return Collections.emptyList();
        }
        return items;
    }

    private void openHelp(View view) {
        CustomTabsHelper.openUrl(
                getContext(), getString(StringIds.healthInfoUrl));
    }

    /**
     * The help entry appears only when health info is enabled, and it sits second, right after the
     * section header. The four tab entries use this fragment as their click listener.
     */
    protected Fragment createMenuFragment() {
        NavigationSectionDataItem section = new NavigationSectionDataItem(StringIds.healthSectionHeader, false, true);
        NavigationSectionDataItem activity = new NavigationSectionDataItem(StringIds.healthTabActivity, 0, 0, false, this);
        NavigationSectionDataItem body = new NavigationSectionDataItem(StringIds.healthTabBody, 0, 0, false, this);
        NavigationSectionDataItem nutrition = new NavigationSectionDataItem(StringIds.healthTabNutrition, 0, 0, false, this);
        NavigationSectionDataItem challenges = new NavigationSectionDataItem(StringIds.healthTabChallenges, 0, 0, false, this);
        if (Settings2.isHealthInfoEnabled()) {
            NavigationSectionDataItem help = new NavigationSectionDataItem(StringIds.healthInfo, false, false,
                    (view) -> openHelp(view));
            help.setStyleResId(StyleIds.helpItem);
            return CapsuleListFragment.newInstance(new NavigationSectionDataItem[]{
                    section,
                    help,
                    activity,
                    body,
                    nutrition,
                    challenges
            });
        }
        return CapsuleListFragment.newInstance(new NavigationSectionDataItem[]{
                section,
                activity,
                body,
                nutrition,
                challenges,
        });
    }

    /**
     * Uses the fragment manager that holds this fragment, so the whole content container is
     * replaced. The change goes on the back stack, so back returns to the hub.
     */
    protected void openFragment(Fragment fragment) {
        FragmentTransactions.commitSafely(getFragmentManager()
                .beginTransaction()
                .replace(ViewIds.contentContainer, fragment)
                .addToBackStack(null));
    }

    @Override
    public void onClick(View view) {
        // Ids map to tab positions: activity 0, body 1, nutrition 2, challenges 3. Any other id
        // does nothing.
        int id = view.getId();
        if (id == StringIds.healthTabActivity) {
            openFragment(ViewPagerTabsFragment.newInstance(0));
        } else if (id == StringIds.healthTabBody) {
            openFragment(ViewPagerTabsFragment.newInstance(1));
        } else if (id == StringIds.healthTabNutrition) {
            openFragment(ViewPagerTabsFragment.newInstance(2));
        } else if (id == StringIds.healthTabChallenges) {
            openFragment(ViewPagerTabsFragment.newInstance(3));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        disposables = new CompositeDisposable();
        timelineFragment = BarChartFragment.newInstance();
        scoresDisposable = subscribeBodyScores();
        disposables.add(scoresDisposable);
        return inflater.inflate(ResourceIds3.fragmentHealthHub, container, false);
    }

    @Override
    public void onDestroyView() {
        // clear cancels any running request; dispose then stops the composite from taking new work
        // until onCreateView makes a new one.
        disposables.clear();
        disposables.dispose();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.menuRefresh) {
            // CompositeDisposable.remove also disposes, so the earlier request is cancelled before
            // its replacement starts and its reply never reaches the chart.
            Disposable d = scoresDisposable;
            if (d != null) {
                disposables.remove(d);
            }
            scoresDisposable = subscribeBodyScores();
            disposables.add(scoresDisposable);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // findItem returns null if the menu lacks this item, so the menu for this screen must
        // contain it.
        menu.findItem(ViewIds.menuSecondaryAction).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The cast requires the host to be an AppCompatActivity.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(StringIds.healthHubTitle);
        }
        FragmentTransaction trans = getChildFragmentManager()
                .beginTransaction()
                .replace(ViewIds.navigationContainer, createMenuFragment());
        // In the single-pane layout the chart is never attached, although its score request still
        // runs.
        if (Settings2.isTwoPaneLayout()) {
            trans.replace(ViewIds.chartContainer, timelineFragment);
        }
        FragmentTransactions.commitSafely(trans);
    }
}
