/*
 * Shows a points history list for a date window, newest balance first, with a running balance. On
 * start the cached totals and points are expired and the current total is fetched. That total then
 * seeds a running balance, and the first page of detailed points is requested. Later pages come
 * from the scroll paginator through onLoadMore. Each page adds day headers and entries, and steps
 * the balance back by each entry's earned and spent values. Menu items, refresh events and tag
 * upload events change the period or re-run the same load path.
 */
package com.ralnoto.tracker.legacy.fragments.rewards;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnoto.tracker.legacy.ResourceIds3;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.activities.SelectCustomPeriodActivity;
import com.ralnoto.tracker.legacy.rewards.points.DatedAmount;
import com.ralnoto.tracker.legacy.rewards.points.PointsSummary;
import com.ralnoto.tracker.legacy.rewards.points.RewardsAdapter;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.likes.LikeEntry;
import com.ralnoto.tracker.legacy.features.likes.LikesHelper;
import com.ralnoto.tracker.legacy.fragments.RecyclerListFragment;
import com.ralnoto.tracker.legacy.holders.MoveItem;
import com.ralnoto.tracker.legacy.model.CustomTimePeriod;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.TotalPointsDatum;
import com.ralnoto.tracker.legacy.model.beans.TotalPointsResult;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.db.DbTag;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.TagUploadedEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWorkoutsEvent;
import com.ralnoto.tracker.legacy.model.rewards.DetailedPointsResult;
import com.ralnoto.tracker.legacy.model.rewards.PointsHolder;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.tutorial.TutorialLauncher;
import com.ralnoto.tracker.legacy.tutorial.TutorialPrefs;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ScrollPaginator;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.SwipeRefreshHelper;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointsHistoryFragment extends RecyclerListFragment implements Refreshable, ScrollPaginator.PaginatorCallbacks {
  protected final CompositeDisposable disposables = new CompositeDisposable();
  private CustomTimePeriod period;
  @Nullable
  protected TutorialLauncher tutorial;
  /**
   * Last day that got a header; it is null until onDataLoaded sets it, and page handling calls
   * setTime on it, so a page must not be processed before that.
   */
  @Nullable
  protected Calendar lastDay;
  /**
   * Balance carried across pages; it starts at totalBalance and is adjusted by every entry added,
   * so its value depends on pages being handled in order.
   */
  protected double runningBalance;
  /**
   * Current total from the totals request, reset to zero before each fetch so a response without
   * data gives a zero base.
   */
  private double totalBalance;
  @Nullable
  protected SwipeRefreshLayout refreshLayout;
  protected RewardsAdapter adapter;
  protected ScrollPaginator pager;

  /**
   * Kept so a newer page request can remove, and so dispose, the one still in flight.
   */
  @Nullable
  private Disposable pointsRequest;
  @Nullable
  private Disposable totalRequest;

  /**
   * Default window is from the start of the day six days ago to the end of today, so seven
   * calendar days including today.
   */
  public PointsHistoryFragment() {
    final Calendar rightNow = Calendar.getInstance();
    final Date endOfDay = DateUtil.endOfDay(rightNow);
    // 518400000 ms is 6 × 86,400,000, that is six 24-hour days back from now before truncating to
    // midnight.
    rightNow.setTimeInMillis(rightNow.getTimeInMillis() - 518400000L);
    final Date startOfDay = DateUtil.truncateToDay(rightNow);
    period = new CustomTimePeriod(startOfDay.getTime(), endOfDay.getTime());
  }

  /**
   * Returns the first move row whose move id and kind both equal the like's; null if no row
   * matches or no row holds a move.
   */
  @Nullable
  protected MoveItem findMoveHolder(LikeEntry like) {
    for (Object item : adapter.getItems()) {
      if (item instanceof PointsHolder) {
        final PointsHolder ph = (PointsHolder) item;
        if (ObjectKind.MOVE.equals(ph.getKind())) {
          if (ph.getObject() instanceof MoveItem) {
            final MoveItem moveItem = (MoveItem) ph.getObject();
            final UserMove um = moveItem.getMove();
            if (um != null) {
              // A null id or kind on the like is compared as an empty string, so it only matches a
              // move whose id or kind is empty.
              final boolean idMatch = StringUtils.nullToEmpty(like.entityId).equals(um.getId());
              final boolean kindMatch = StringUtils.nullToEmpty(like.entityKind).equals(um.getKind());
              if (idMatch && kindMatch) {
                return moveItem;
              }
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Undoes the frozen layout set in onDataLoaded and removes both the footer and the
   * pull-to-refresh spinner.
   */
  protected void hideLoading() {
    StringUtils.tryAcceptView(getRecyclerView(), rv -> rv.setLayoutFrozen(false));
    adapter.hideFooter();
    refreshLayout.setRefreshing(false);
  }

  /**
   * The request is bounded by the period's from and before dates and the page size.
   */
  protected Map<String, String> buildParams(int limit) {
    final Map<String, String> params = new HashMap<>();
    params.put("from", DateUtil.formatUtc(period.getFromDate()));
    params.put("before", DateUtil.formatUtc(period.getBeforeDate()));
    params.put("limit", String.valueOf(limit));
    return params;
  }

  @Override
  public void onLoadMore(@Nullable String after, int limit) {
    // CompositeDisposable.remove also disposes the removed request, so a page still loading is
    // cancelled before the next is started.
    if (pointsRequest != null) disposables.remove(pointsRequest);
    // During a pull refresh the spinner already shows progress, so the footer is only added for
    // scroll-driven loads.
    if (!refreshLayout.isRefreshing()) adapter.showFooter();
    pointsRequest = fetchPoints(after, limit);
    disposables.add(pointsRequest);
  }

  /**
   * Results with no data are filtered out, so onNext never sees an empty page, while onComplete
   * still runs to end the loading state.
   */
  protected Disposable fetchPoints(@Nullable String afterUrl, int limit) {
    return ApiService.getInstance()
        .getDetailedPoints(getActivity(), afterUrl, buildParams(limit), true)
        .subscribeOn(ApiManager.getScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .filter(result -> StringUtils.hasItems(result.getData()))
        .subscribeWith(new DisposableObserver<DetailedPointsResult>() {
          @Override
          public void onNext(DetailedPointsResult result) {
            List<PointsHolder> newItems = result.getData();
            List<Object> batch = new ArrayList<>();

            // After clearItems the adapter holds at most the loading footer, so a count of zero or
            // one marks the first page of a fresh load, which gets a summary row with the current
            // balance on top.
            if (adapter.getItemCount() <= 1) {
              batch.add(new PointsSummary(runningBalance));
            }

            if (StringUtils.hasItems(newItems)) for (PointsHolder ph : newItems) {
              if (ph.hasPoint()) {
                // The entry time is parsed from its ISO text; a header is inserted whenever its
                // day differs from the last header's day.
                final Date when = DateUtil.parseIsoOrNull(ph.getPoint().getTime());
                // The header carries the balance before this entry's values are applied, so it
                // shows the balance as of the latest entry of that day.
                if (!DateUtil.isSameDayAsDate(lastDay, when)) {
                  batch.add(new DatedAmount(when, runningBalance));
                  lastDay.setTime(when);
                }
                batch.add(ph);

                // When an entry has both values both are applied.
                if (ph.getPoint().getEarned() != null)
                  runningBalance -= ph.getPoint().getEarned();
                // Subtracting earned and adding back spent turns the balance after this entry into
                // the balance before it; from 100, an entry earning 20 gives 80, then one spending
                // 5 gives 85.
                if (ph.getPoint().getSpent() != null)
                  runningBalance += ph.getPoint().getSpent();
              }
            }
            // The whole batch is appended in one call, keeping summary, headers and entries in the
            // order built above.
            adapter.addAll(batch);
            if (result.getAssets() != null) adapter.addItems(result.getAssets().getData());
            // The next link from the response drives the paginator; for a filtered-out empty page
            // it is not updated and stays as it was.
            pager.setNextUrl(LinkUrl.findRelativeUrlOptionalDecode(result.getLinks(), "next", false));
            // Pull-to-refresh stays disabled from onViewCreated until a page with entries arrives.
            if (StringUtils.hasItems(newItems)) {
              refreshLayout.setEnabled(true);
            }
          }

          @Override
          public void onComplete() {
            hideLoading();
            pager.finishLoading();
            // When nothing was added, for example every page was empty, the list still shows a
            // summary row with the balance.
            if (adapter.getItemCount() == 0) adapter.addItem(new PointsSummary(runningBalance));
            View optionalView = getView();
            // The tutorial check waits for the next layout pass so the header position used to
            // size the list is measured.
            if (optionalView != null) ViewUtils.runOnGlobalLayout(optionalView, new Runnable() {
              @Override
              public void run() {
                final View rootView = optionalView;
                if (TutorialPrefs.isTutorialsEnabled()) {
                  // Starts only when tutorials are enabled, the points key reports shown, a
                  // launcher exists and it is not already running; the view is scrolled to the top
                  // first.
                  if (TutorialPrefs.isShown("TUTORIAL_KEY_POINTS") && tutorial != null && !tutorial.isActive()) {
                    rootView.scrollTo(0, 0);
                    adjustListHeight();
                    tutorial.start();
                  }
                }
              }

              // stretches the list down to the bottom of the screen
              private void adjustListHeight() {
                View rootView = getView();

                Point screenSize = new Point();
                WindowManager wm = (WindowManager) getActivity().getSystemService("window");
                wm.getDefaultDisplay().getSize(screenSize);

                // The list height becomes screen height minus the header's visible bottom edge; on
                // a 1920-pixel-high screen with the header ending at 400, the list gets 1520.
                View top = rootView.findViewById(ViewIds.pointsHeader);
                Rect location = new Rect();
                if (top != null) {
                  top.getGlobalVisibleRect(location);
                  View recyclerView = rootView.findViewById(ViewIds.pointsList);
                  recyclerView.getLayoutParams().height = screenSize.y - (location.bottom);
                  recyclerView.requestLayout();
                }
              }
            });
          }

          @Override
          public void onError(Throwable e) {
            // Errors reuse the completion path to clear loading state and add the summary row if
            // the list is empty, then log the exception.
            onComplete();
            pager.finishLoading();
            ErrorReporter.logException(e);
          }
        });
  }

  @Override
  protected RecyclerView.Adapter createAdapter() {
    this.adapter = new RewardsAdapter(getActivity());
    adapter.setHasStableIds(true);
    return adapter;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle args) {
    super.onViewCreated(view, args);
    // The paginator calls back into onLoadMore when the list scrolls near its end.
    pager = ScrollPaginator.attach(getRecyclerView(), this);
    refreshLayout = SwipeRefreshHelper.setupSwipeRefresh(view, this::refresh);
    if (refreshLayout != null) refreshLayout.setEnabled(false); // enabled once the base list arrives
    // The bundle passed here is the saved state, so the tutorial launcher is only created when the
    // view is not being restored.
    if (TutorialPrefs.isTutorialsEnabled() && args == null) {
      tutorial = new TutorialLauncher(getActivity(), "TUTORIAL_KEY_POINTS");
    }

    // Guarded because the view can be created again while the registration from a previous view is
    // still present.
    if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) de.greenrobot.event.EventBus.getDefault().register(this);
    // A period posted as a sticky CustomTimePeriod event replaces the current one and is removed
    // so it is applied once.
    final CustomTimePeriod newPeriod = de.greenrobot.event.EventBus.getDefault().getStickyEvent(CustomTimePeriod.class);
    if (newPeriod != null) {
      de.greenrobot.event.EventBus.getDefault().removeStickyEvent(newPeriod);
      this.period = newPeriod;
    }

    TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT,
        TrackingState.of(this.getClass(), this.getClass())
    );
  }

  @Override
  public void onDestroyView() {
    // Clear cancels pending work but leaves the container usable for the next view; onDestroy
    // disposes it for good.
    disposables.clear();
    de.greenrobot.event.EventBus.getDefault().unregister(this);
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    disposables.dispose();
    super.onDestroy();
  }

  // Fetches the total points balance.
  private Disposable loadTotalPoints() {
    // Fetch order is total first, then onComplete calls onDataLoaded, which starts the first
    // points page from that total.
    this.totalBalance = 0.0;
    return ApiService.getInstance().getTotalPoints(false)
        .subscribeOn(ApiManager.getScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<TotalPointsResult>() {
          @Override
          public void onNext(TotalPointsResult result) {
            List<TotalPointsDatum> datums = result.getData();
            if (datums != null && !datums.isEmpty()) {
              TotalPointsDatum aPoint = datums.get(0);
              // Only the first datum is read; a missing balance falls back to zero.
              totalBalance = StringUtils.doubleOr(aPoint.getBalance(), 0.0D);
            }
          }

          @Override
          public void onComplete() {
            onDataLoaded();
          }

          // Retry issues a new totals request and tracks it as the current one.
          private void retry(View view) {
            totalRequest = loadTotalPoints();
            disposables.add(totalRequest);
          }

          @Override
          public void onError(Throwable error) {
            // On failure no points page is requested; the loading state is cleared and a generic
            // error with a retry action is shown if the view exists.
            hideLoading();
            final View optionalView = getView();
            if (optionalView != null) {
              ApiErrorUtils.handleGenericError(error, optionalView, this::retry);
            }
          }
        });
  }

  private void refreshAdapter() throws Exception {
    adapter.notifyDataSetChanged();
  }

  // sets up the base balance, then requests the first page of points
  private void onDataLoaded() {
    // Each load rebuilds the running balance from the fresh total, so balances never carry over
    // from an earlier list.
    this.runningBalance = this.totalBalance;
    this.lastDay = Calendar.getInstance();
    // one day ahead of today, so the first point gets a date header
    this.lastDay.roll(Calendar.DAY_OF_YEAR, 1);
    pager.setNextUrl(null);
    adapter.clearItems();
    // While pull-refreshing, layout is frozen so the cleared list does not redraw until
    // hideLoading unfreezes it.
    if (refreshLayout.isRefreshing()) {
      StringUtils.tryAcceptView(getRecyclerView(), rv -> rv.setLayoutFrozen(true));
    }
    // With the next URL reset to null, this requests the first page of the current period.
    onLoadMore(pager.getNextUrl(), pager.getPageSize());
  }

  @Override
  public void refresh() {
    // ensure a fresh load of the points
    CacheManager.instance.expire(AnalyticsEvent.GET_TAGS, AnalyticsEvent.GET_TOTAL_POINT_EARNED);
    // Unlike loadAll, the full points cache is only marked stale here, not expired.
    CacheManager.instance.markStale(AnalyticsEvent.GET_FULL_POINTS);
    reloadTotalPoints();
  }

  private void reloadTotalPoints() {
    // A totals request already running is disposed before a new one is started.
    if (totalRequest != null) disposables.remove(totalRequest);
    totalRequest = loadTotalPoints();
    disposables.add(totalRequest);
  }

  public static PointsHistoryFragment newInstance() {
    Bundle arguments = new Bundle();
    PointsHistoryFragment fragment = new PointsHistoryFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  /**
   * Updates the like on the matching move row and redraws the list; does nothing when no row
   * matches.
   */
  private void onMoveTagged(LikeEntry likeEntry) {
    MoveItem item = findMoveHolder(likeEntry);
    if (item != null) {
      item.setLike(likeEntry);
      adapter.notifyDataSetChanged();
    }
  }

  public void onEventMainThread(final TagUploadedEvent event) {
    DbTag tag = event.getDbTag();
    Throwable error = event.getError();
    if (error == null) {
      CacheManager.instance.expire(AnalyticsEvent.GET_TAGS);
      // After a successful upload the like for the tagged entity is reloaded, applied to its row,
      // and the adapter is redrawn whether or not loading succeeded.
      disposables.add(
          LikesHelper.loadEntry(getContext(), tag.getEntityId(), tag.getEntityKind())
              .compose(PagedRequests.ioToMain())
              .doFinally(this::refreshAdapter)
              .subscribe(like -> PointsHistoryFragment.this.onMoveTagged(like), ErrorReporter::logException));
    } else {
      ApiErrorUtils.handleGenericError(error, this.recyclerView, null);
    }
    // Removed so the same sticky upload event is not delivered again.
    de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
  }

  public void onEventMainThread(final UpdateWorkoutsEvent event) {
    // Marks the totals cache stale, then refresh expires it and reloads the whole history.
    CacheManager.instance.markStale(AnalyticsEvent.GET_TOTAL_POINT_EARNED);
    refresh();
    de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Items added by other menu contributors are cleared so only this screen's menu is shown.
    menu.clear();
    inflater.inflate(MenuIds.pointsHistory, menu);
    MenuItem btn = menu.findItem(ViewIds.actionHidden);
    if (btn != null) btn.setVisible(false);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
    setHasOptionsMenu(true);
    return inflater.inflate(ResourceIds3.fragmentPointsHistory, container, false);
  }

  /**
   * Changes the period in place, so any holder of the same period object sees the new bounds: it
   * runs from the start of the day duration ago to the end of today.
   */
  public void setPeriodFromMillis(final long duration) {
    final Calendar rightNow = Calendar.getInstance();
    final Date endOfDay = DateUtil.endOfDay(rightNow);
    rightNow.setTimeInMillis(rightNow.getTimeInMillis() - duration);
    final Date startOfDay = DateUtil.truncateToDay(rightNow);
    this.period.setFrom(startOfDay.getTime());
    this.period.setBefore(endOfDay.getTime());
  }

  public void onEventMainThread(RefreshEvent event) {
    refresh();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == ViewIds.actionRefresh) {
      refresh();
      return true;
    } else if (id == ViewIds.actionLastWeek) {
      // 518400000 ms is six days, the same seven-day window as the default.
      setPeriodFromMillis(518400000L);
      refresh();
      return true;
    } else if (id == ViewIds.actionLastMonth) {
      // 2505600000 ms is 29 × 86,400,000, so the window runs from midnight 29 days ago to the end
      // of today, thirty calendar days.
      setPeriodFromMillis(2505600000L);
      refresh();
      return true;
    } else if (id == ViewIds.actionCustomPeriod) {
      // No refresh here; the chosen period comes back as the sticky CustomTimePeriod read in
      // onViewCreated.
      CustomTimePeriod toEdit = this.period;
      SelectCustomPeriodActivity.start(getActivity(), toEdit);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Every start reloads the total and the first page, so returning to the screen always rebuilds
    // the list.
    loadAll();
  }

  /**
   * Expires all three caches, including full points, before reloading the total.
   */
  private void loadAll() {
    // ensure a fresh load of the points
    CacheManager.instance.expire(AnalyticsEvent.GET_TAGS, AnalyticsEvent.GET_TOTAL_POINT_EARNED, AnalyticsEvent.GET_FULL_POINTS);
    reloadTotalPoints();
  }
}
