/*
 * Shows the user's current health scores as a bar chart, a bull's-eye of four subscores and a list
 * of tappable section rows, each in its own child fragment. onCreateView builds the row items,
 * attaches the three children and then calls refresh, which cancels any earlier request and starts
 * fetchHealthScore on the API scheduler. The result arrives on the main thread and feeds the
 * chart, the row progress values and the bull's-eye. An empty or failed result shows a no-data
 * message instead. Refreshes can also come from the options menu, an error retry, or EventBus
 * events received between onResume and onStop, and taps on rows open the matching screen.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.LifestyleActivitiesActivity;
import com.ralnoto.tracker.legacy.activities.MeLifestyleQuestionsActivity;
import com.ralnoto.tracker.legacy.activities.MeSleepActivity;
import com.ralnoto.tracker.legacy.activities.NavigationDrawerActivity;
import com.ralnoto.tracker.legacy.activities.NutritionActivity;
import com.ralnoto.tracker.legacy.activities.StressActivity;
import com.ralnoto.tracker.legacy.adapters.BindingViewHolder.HealthScoreItem;
import com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem;
import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;
import com.ralnoto.tracker.legacy.model.beans.Subscores;
import com.ralnoto.tracker.legacy.model.beans.UserHealthScoreResult;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshHealthscoreStickyEvent;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.chart.ChartDataFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class HealthScoreFragment extends Fragment
    implements View.OnClickListener {

  /**
   * Each of these three tags is the simple class name of the child it is attached with in
   * setupChildFragments: lifestyleTag goes with the BarChartFragment in scoreListFragment,
   * scoreListTag with the CapsuleListFragment in lifestyleAdapter, and subscoresTag with the
   * BullsEyeFragment.
   */
  private static final String lifestyleTag = BarChartFragment.class.getSimpleName();
  private static final String subscoresTag = BullsEyeFragment.class.getSimpleName();
  private static final String scoreListTag = CapsuleListFragment.class.getSimpleName();
  /**
   * Row items shared with lifestyleAdapter; fetchHealthScore writes subscores into them and then
   * asks that list to redraw.
   */
  private NavigationSectionDataItem lifestyleItem;
  private NavigationSectionDataItem nutritionItem;
  private NavigationSectionDataItem stressItem;
  private NavigationSectionDataItem sleepItem;
  private NavigationSectionDataItem questionsItem;
  /**
   * A CapsuleListFragment, not an adapter, built in onCreateView from the header and five row
   * items; it must exist before setupChildFragments places it.
   */
  private CapsuleListFragment lifestyleAdapter;
  private BullsEyeFragment subscoresFragment;
  private BarChartFragment scoreListFragment;
  /**
   * Holds every running request; onDestroy clears and disposes it.
   */
  private CompositeDisposable disposables = new CompositeDisposable();
  /**
   * The latest request, kept so refresh can remove and thereby dispose it before starting another.
   */
  private Disposable healthScoreSubscription;

  /**
   * Requests the current scores with the chart's own query parameters, so scoreListFragment must
   * already exist; the work runs on ApiManager's scheduler and callbacks land on the main thread,
   * where views may be touched.
   */
  private Disposable fetchHealthScore() {
    return ApiService.getInstance()
        .getCurrentHealthScores(scoreListFragment.getQueryParams())
        .subscribeOn(ApiManager.getScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(
            new DisposableObserver<UserHealthScoreResult>() {
              @Override
              public void onNext(UserHealthScoreResult result) {
                List<DatumHealthScores> datums = result.getData();
                if (StringUtils.hasItems(datums)) {
                  // Subscores come only from the first datum, while the chart is built from all
                  // datums filtered to the lifestyle type.
                  Subscores subscores = result.getData().get(0).getSubscores();
                  List<HealthScoreItem> items =
                      ChartDataFactory.fromHealthScores(datums, DatumHealthScores.Type.LIFESTYLE);
                  scoreListFragment.setData(items);
                  lifestyleItem.setProgress(subscores.getMovement().intValue());
                  nutritionItem.setProgress(subscores.getNutrition().intValue());
                  // The stress row shows the depression subscore.
                  stressItem.setProgress(subscores.getDepression().intValue());
                  sleepItem.setProgress(subscores.getSleep().intValue());
                  // Progress was set on the shared items, so the list must be redrawn to show it.
                  lifestyleAdapter.refreshAdapter();
                  // Integer division scales each subscore for the bull's-eye, e.g. 87 / 10 gives 8
                  // and 9 / 10 gives 0; arguments go sleep, movement, depression, nutrition.
                  subscoresFragment.setBullsEyeValues(subscores.getSleep().intValue() / 10,
                      subscores.getMovement().intValue() / 10,
                      subscores.getDepression().intValue() / 10,
                      subscores.getNutrition().intValue() / 10);
                } else {
                  // When hasItems is false the rows and bull's-eye keep whatever values an earlier
                  // load gave them; only the chart changes.
                  scoreListFragment.showNoDataMessage(StringIds.noData);
                }
              }

              @Override
              public void onError(Throwable throwable) {
                scoreListFragment.showNoDataMessage(StringIds.noData);
                // The error helper gets this fragment's root view and a retry action that reloads
                // through refresh.
                ApiErrorUtils.handleGenericError(throwable,
                    getView(),
                    view -> {
                      retry(view);
                    });
              }

              private void retry(View view) {
                refresh();
              }

              @Override
              public void onComplete() {
              }
            });
  }

  /**
   * commitSafely performs the commit, which the lint check cannot see, hence the suppression.
   */
  @SuppressLint("CommitTransaction")
  private void setupChildFragments() {
    subscoresFragment = BullsEyeFragment.newInstance();
    scoreListFragment = BarChartFragment.newInstance();

    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
    // One transaction puts the chart, the row list and the bull's-eye into their containers, each
    // under its class-name tag.
    FragmentTransactions.commitSafely(ft.replace(ViewIds.scoreChartContainer, scoreListFragment, lifestyleTag)
        .replace(ViewIds.sectionsContainer, lifestyleAdapter, scoreListTag)
        .replace(ViewIds.bullsEyeContainer, subscoresFragment, subscoresTag));
  }

  /**
   * The arguments Bundle is empty; nothing in this fragment reads it.
   */
  public static HealthScoreFragment newInstance() {
    Bundle args = new Bundle();
    HealthScoreFragment fragment = new HealthScoreFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Reloads the health scores, replacing a request that is still running.
   */
  private void refresh() {
    de.greenrobot.event.EventBus.getDefault().removeStickyEvent(new RefreshHealthscoreStickyEvent());
    // Shows the loading message until the new response replaces it.
    scoreListFragment.showNoDataMessage(StringIds.loading);
    if (healthScoreSubscription != null) {
      // CompositeDisposable.remove also disposes the old request, so a slower earlier response
      // cannot overwrite the newer one.
      disposables.remove(healthScoreSubscription);
    }
    healthScoreSubscription = fetchHealthScore();
    disposables.add(healthScoreSubscription);
  }

  @Override
  public void onClick(View v) {
    // Row views are matched by the label string ids their items were created with;
    // NavigationSectionsFragment.bindItem shows how a row's view id is set to its label id.
    final int id = v.getId();
    if (id == StringIds.lifestyleActivities) {
      NavigationDrawerActivity.launchActivity(getActivity(), LifestyleActivitiesActivity.class);
    } else if (id == StringIds.nutrition) {
      NavigationDrawerActivity.launchActivity(getActivity(), NutritionActivity.class);
    } else if (id == StringIds.stress) {
      NavigationDrawerActivity.launchActivity(getActivity(), StressActivity.class);
    } else if (id == StringIds.sleep) {
      NavigationDrawerActivity.launchActivity(getActivity(), MeSleepActivity.class);
    } else if (id == StringIds.lifestyleQuestions) {
      // The questions row opens its screen through that activity's own start method rather than
      // the drawer launcher.
      MeLifestyleQuestionsActivity.start(getActivity());
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(ResourceIds3.fragmentHealthScore, container, false);
    // Enables the menu callbacks below: the refresh item and the hidden extra action.
    setHasOptionsMenu(true);

    // Header entry listed first; it gets no click listener and is not kept in a field because
    // fetchHealthScore never updates it.
    NavigationSectionDataItem lifesty =
        new NavigationSectionDataItem(StringIds.lifestyleHeader, false, true);

    // Each row starts at zero progress with this fragment as its click listener, so taps reach
    // onClick.
    lifestyleItem = NavigationSectionDataItem.create(StringIds.lifestyleActivities, 0F, true, this);
    nutritionItem = NavigationSectionDataItem.create(StringIds.nutrition, 0F, true, this);
    stressItem = NavigationSectionDataItem.create(StringIds.stress, 0F, true, this);
    sleepItem = NavigationSectionDataItem.create(StringIds.sleep, 0F, true, this);
    questionsItem = NavigationSectionDataItem.create(StringIds.lifestyleQuestions, 0F, false, this);

    lifestyleAdapter = CapsuleListFragment.newInstance(new NavigationSectionDataItem[] {
        lifesty, lifestyleItem, nutritionItem, stressItem, sleepItem, questionsItem
    });

    // Order matters: the items and lifestyleAdapter must exist for setupChildFragments, and
    // refresh needs the scoreListFragment it creates.
    setupChildFragments();
    refresh();

    return view;
  }

  @Override
  public void onDestroy() {
    // clear disposes pending requests, then dispose makes the composite dispose any later addition
    // at once.
    disposables.clear();
    disposables.dispose();
    super.onDestroy();
  }

  /**
   * EventBus finds these handlers by their onEventMainThread name and delivers on the main thread
   * while the fragment is registered.
   */
  public void onEventMainThread(RefreshEvent event) {
    refresh();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == ViewIds.menuRefresh) {
      refresh();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // Hides the shared extra action while this screen is shown.
    menu.findItem(ViewIds.menuExtraAction).setVisible(false);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registers only when not already registered, since EventBus throws on a second registration
    // of the same subscriber.
    if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
      de.greenrobot.event.EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // After this, refresh events posted while the fragment is stopped are not received.
    de.greenrobot.event.EventBus.getDefault().unregister(this);
  }

  /**
   * A sticky refresh request reloads the scores; refresh itself then asks EventBus to drop the
   * sticky event.
   */
  public void onEventMainThread(RefreshHealthscoreStickyEvent event) {
    refresh();
  }
}
