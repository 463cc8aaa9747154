/*
 * Lists coach or goal messages in a RecyclerView and keeps the list in step with the server.
 * reloadMessages clears the adapter, expires a cached catalog entry and requests either dashboard
 * goal messages or the chosen category's coach messages. It runs on every onResume, on the refresh
 * menu item and on swipe-to-refresh. Responses reach the adapter through the event map:
 * coachMessagesListener rebuilds the list and notificationListener updates single items. A
 * GoalAddedEvent removes messages that the server reports as in cooldown.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mitefen.R;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.adapters.GoalNotificationAdapter;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.callbacks.ResultCallback;
import com.ralnoto.tracker.legacy.databinding.SwipeRecyclerBinding;
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.model.events.GoalAddedEvent;
import com.ralnoto.tracker.legacy.network.service.CatalogService;
import com.ralnoto.tracker.legacy.utils.GoalUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.view.share.ShareCallback;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public class GoalsListActivity extends BindingActivity<SwipeRecyclerBinding> implements ShareCallback {
  private GoalNotificationAdapter adapter;
  /**
   * Set by loadCategoryMessages from the intent and reused by the GoalAddedEvent handler to
   * request that category's cooldown messages.
   */
  private Category                category;

  private void setupToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.title_main_tab_notification);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_close);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
    }
  }

  private void trackScreen() {
    TrackingState tracking = Parcels.unwrap(getIntent().getParcelableExtra("tracking state"));
    // Without a tracking state only the overview event below is sent.
    if (tracking != null) {
      String selectedCoachCategory = tracking.getParams().getString("coachType");
      AnalyticsTracker analytics = TrackerApplication.getInstance().getAnalytics();
      // At most one category event is sent, chosen by the coachType parameter. For example, a
      // coachType equal to Category.NUTRITION.getCategoryString() sends
      // NUTRITION_COACH_GOALS_SCREEN_CREATED, and any unmatched value sends none.
      if (Category.FENVERIA_ALL.getCategoryString().equals(selectedCoachCategory)) {
        analytics.trackScreenEvent(ScreenEvent.COACH_GOALS_SCREEN_CREATED, tracking);
      } else if (Category.MOVEMENT.getCategoryString().equals(selectedCoachCategory)) {
        analytics.trackScreenEvent(ScreenEvent.ACTIVITIES_COACH_GOALS_SCREEN_CREATED, tracking);
      } else if (Category.NUTRITION.getCategoryString().equals(selectedCoachCategory)) {
        analytics.trackScreenEvent(ScreenEvent.NUTRITION_COACH_GOALS_SCREEN_CREATED, tracking);
      }
    }
    // Sent on every creation, whether or not a category event was sent above.
    TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.GOALS_OVERVIEW_SCREEN_CREATED,
        TrackingState.ofRootActivityName(getString(R.string.title_goals_overview)));
  }

  private void loadCategoryMessages() {
    if (getIntent() == null) {
      return;
    }
    // category is set even for dashboard starts, which put no category extra, so getGoalsCategory
    // receives null then.
    category = Category.getGoalsCategory(getIntent().getStringExtra("category_type_key"));
    // The dashboard flag wins over the category: dashboard starts request goal messages and all
    // others request the coach messages of category. Both answers are dispatched as
    // CoachMessagesResponse.
    if (getIntent().getBooleanExtra("GOALS_LIST_ACTIVITY_STARTED_FROM_DASHBOARD", false)) {
      subscribeAndDispatch(CatalogService.getInstance().getGoalsMessages(true), CoachMessagesResponse.class);
    } else {
      subscribeAndDispatch(CatalogService.getInstance().getCoachMessages(category), CoachMessagesResponse.class);
    }
  }

  public static void start(Context context, String category) {
    startWithState(context, category, null);
  }

  public static void startWithState(Context context, String category, @Nullable TrackingState trackingState) {
    Intent i = new Intent(context, GoalsListActivity.class);
    i.putExtra("category_type_key", category);
    // Parceler wraps the TrackingState so it can travel as a Parcelable extra; trackScreen unwraps
    // it under the same key.
    i.putExtra("tracking state", Parcels.wrap(trackingState));
    context.startActivity(i);
  }

  public static void startFromDashboard(Context context) {
    Intent i = new Intent(context, GoalsListActivity.class);
    i.putExtra("GOALS_LIST_ACTIVITY_STARTED_FROM_DASHBOARD", true);
    context.startActivity(i);
  }

  /**
   * Clears the selection and items and redraws the empty list before requesting, so old rows never
   * sit beside new ones. It uses adapter, so initViews must have run first.
   */
  private void reloadMessages() {
    onShareFailed();
    adapter.clearSelection();
    adapter.clearItems();
    adapter.notifyDataSetChanged();
    CacheManager.instance.expire(AnalyticsEvent.GET_AVAILABLE_CATALOG_MESSAGES);
    loadCategoryMessages();
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.screen_coach_goals_list;
  }

  @Override
  protected void initViews() {
    setupToolbar();
    setRefreshListener(this::reloadMessages);
    // The activity is passed both as the first argument and as the ShareCallback; the category
    // extra is null for dashboard starts.
    adapter = new GoalNotificationAdapter(this, this, getIntent().getStringExtra("category_type_key"));

    binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
    binding.recyclerView.setAdapter(adapter);

    onShareFailed();
  }

  @Override
  public void onShareFailed() {
    super.onShareFailed();
  }

  @Override
  public void onShareDone() {
    super.onShareDone();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    trackScreen();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.action_goals, menu);
    return true;
  }

  public void onEventMainThread(GoalAddedEvent event) {
    // RxJava 2 streams cannot emit null, so the possibly null data list travels inside a
    // NullableBox. If the source completes without emitting, an empty box still reaches onNext.
    disposables.add(CatalogService.getInstance().getFilteredCoachMessages(category, "cooldown")
        .compose(PagedRequests.ioToMain())
        .map(r -> new NullableBox<>(r.getData()))
        .defaultIfEmpty(new NullableBox<>(Collections.<NotificationDatum>emptyList()))
        .subscribeWith(new io.reactivex.observers.DisposableObserver<NullableBox<List<NotificationDatum>>>() {
          @Override
          public void onNext(NullableBox<List<NotificationDatum>> m) {
            // A null box value counts as no cooldown items; nothing is removed, but the list is
            // still redrawn.
            List<NotificationDatum> cooldownItems = m.value != null ? m.value : Collections.<NotificationDatum>emptyList();


            List<NotificationDatum> list = adapter.getItems();
            // For each cooldown item, only the first adapter item with the same id is removed.
            // Example: adapter ids a, b, c and cooldown id b leave a, c.
            for (NotificationDatum item : cooldownItems) {
              Iterator<NotificationDatum> it = list.iterator();
              while (it.hasNext()) {
                if (it.next().getId().equals(item.getId())) {
                  it.remove();
                  break;
                }
              }
            }
            adapter.notifyDataSetChanged();
          }

          // Errors are dropped and the list stays as it was.
          @Override
          public void onError(Throwable t) {
          }

          @Override
          public void onComplete() {
          }
        }));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Both handled items still fall through to the superclass, whose result is returned.
        onBackPressed();
        break;
      case R.id.action_refresh:
        reloadMessages();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Runs after onCreate and on each return to the screen, so the first load also starts here.
   */
  @Override public void onResume() {
    super.onResume();
    reloadMessages();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Selection is cleared whenever the screen leaves view; reloadMessages clears it again on
    // resume.
    adapter.clearSelection();
  }

  @Override
  protected void initEventMap(Map<Class<?>, ResultCallback> eventMap) {
    eventMap.put(CoachMessagesResponse.class, coachMessagesListener);
    eventMap.put(NotificationDatum.class, notificationListener);
  }

  private ResultCallback<NotificationDatum> notificationListener = new ResultCallback<NotificationDatum>() {
    @Override
    public void onResult(NotificationDatum result) {
      // Only results marked seen replace their row; unseen results leave the list unchanged.
      if (result.getSeen()) {
        adapter.replaceItem(result);
      }
    }

    @Override
    public void onComplete() {
      onShareDone();
    }
  };

  private ResultCallback<CoachMessagesResponse> coachMessagesListener = new ResultCallback<CoachMessagesResponse>() {
    @Override
    public void onResult(CoachMessagesResponse result) {
      // Items are cleared again before refilling because each response replaces the whole list.
      adapter.clearItems();
      List<NotificationDatum> data = result.getData();
      if (StringUtils.hasItems(data)) {
        findViewById(R.id.text_message).setVisibility(View.GONE);
        adapter.setCompanyData(result.getUserCompanyData());
        // Company data go to the adapter first, then the rows, sorted by
        // GoalUtils.sortByImportance.
        GoalUtils.sortByImportance(data);
        adapter.addAll(data);
      } else {
        // With no items, the empty-state text R.id.text_message is shown instead of rows.
        findViewById(R.id.text_message).setVisibility(View.VISIBLE);
      }
      adapter.notifyDataSetChanged();
    }

    @Override
    public void onComplete() {
      onShareDone();
      // Ends the refresh state once the load stream completes, whether or not it returned items.
      stopRefreshing();
    }
  };
}
