/*
 * Lists the user's completed goals from CoachMessageRepository. A load goes through
 * subscribeAndDispatch, and the base class routes each CoachMessagesResponse to
 * coachMessagesCallback through the map filled in initEventMap. The callback refills the adapter
 * and switches the empty view on or off. Pull-to-refresh and the refresh menu item both reload the
 * list. The menu item first expires the cached completed-goals entry and empties the list.
 * onShareFailed is called before each initial or menu load, and onShareDone when the load
 * completes.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.GoalNotificationAdapter;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.callbacks.ResultCallback;
import com.ralnoto.tracker.legacy.databinding.SwipeRecyclerBinding;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.network.service.CoachMessageRepository;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.share.ShareCallback;

import java.util.Map;

public class CompletedGoalsActivity extends BindingActivity<SwipeRecyclerBinding> implements
    ShareCallback {

  private GoalNotificationAdapter adapter;
  /**
   * Each result replaces the whole list: the adapter is cleared first and refilled only when the
   * response has items, otherwise the empty view is shown.
   */
  private ResultCallback<CoachMessagesResponse> coachMessagesCallback =
      new ResultCallback<CoachMessagesResponse>() {

        @Override
        public void onResult(CoachMessagesResponse response) {

          adapter.clearItems();

          if (StringUtils.hasItems(response.getData())) {


            findViewById(ViewIds.empty_view).setVisibility(View.GONE);

            adapter.addAll(response.getData());
            adapter.notifyDataSetChanged();
          } else {

            findViewById(ViewIds.empty_view).setVisibility(View.VISIBLE);
          }

          adapter.notifyDataSetChanged();
        }

        // Runs when the request finishes. It calls onShareDone and ends the swipe-refresh
        // indicator started by a pull or a load.
        @Override
        public void onComplete() {
          onShareDone();
          stopRefreshing();
        }
      };

  private void setupToolbar() {
    final Toolbar toolbar = findViewById(ViewIds.toolbar);
    toolbar.setTitle(StringIds.notifications_completed_goals_title);
    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setHomeAsUpIndicator(ResourceIds2.ic_home_up);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
    }
  }

  /**
   * Asks the repository for goals with both flags true and registers CoachMessagesResponse as the
   * type to dispatch, which initEventMap links to the callback.
   */
  private void loadCompletedGoals() {

    subscribeAndDispatch(CoachMessageRepository.getInstance()
        .fetchGoalsByCompletionAndSuccess(true, true),
        CoachMessagesResponse.class);
  }

  /**
   * The category extra is handed to the adapter in initViews.
   */
  public static void start(Context context, String category) {

    Intent intent = new Intent(context, CompletedGoalsActivity.class);
    intent.putExtra("category_type_key", category);
    context.startActivity(intent);
  }

  /**
   * The adapter is created before loadCompletedGoals, because the result callback uses it.
   */
  @Override
  protected void initViews() {

    setupToolbar();
    setRefreshListener(this::loadCompletedGoals);

    adapter = new GoalNotificationAdapter(this, this,
        getIntent().getStringExtra("category_type_key"));
    binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
    binding.recyclerView.setAdapter(adapter);

    onShareFailed();

    loadCompletedGoals();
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
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    TrackerApplication.getInstance()
        .getAnalytics()
        .trackScreenEvent(ScreenEvent.COMPLETED_GOALS_SCREEN_CREATED,
        TrackingState.of(getClass(), getClass()));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    getMenuInflater().inflate(MenuIds.menu_completed_goals, menu);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    int id = item.getItemId();

    if (id == android.R.id.home) {

      onBackPressed();

    } else if (id == ViewIds.action_refresh) {

      onShareFailed();

      // The cache entry is expired before reloading, so the refresh does not get the earlier
      // response back.
      CacheManager.instance.expire(AnalyticsEvent.GET_USER_COMPLETED_GOALS);
      adapter.clearItems();
      adapter.notifyDataSetChanged();
      loadCompletedGoals();
    }

    // The superclass still sees the item after it has been handled here.
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected int getLayoutResId() {
    return ResourceIds3.swipe_recycler;
  }

  /**
   * Links the response class to its callback, so dispatched CoachMessagesResponse results reach
   * coachMessagesCallback.
   */
  @Override
  protected void initEventMap(Map<Class<?>, ResultCallback> eventMap) {
    eventMap.put(CoachMessagesResponse.class, coachMessagesCallback);
  }
}
