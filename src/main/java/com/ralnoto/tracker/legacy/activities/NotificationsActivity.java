/*
 * Shows notifications in a paged RecyclerView. initViews loads the first page;
 * notificationsCallback stores the "next" link in the ScrollPaginator and appends rows, and
 * onLoadMore keeps fetching while a next URL is present. Tapping a notification that has a link
 * offers one action; choosing it requests the link, and responseCallback then resets paging and
 * reloads from the start. Failure and retry hooks tell the notifications request from the link
 * request by canonical class name. When the screen finishes, a task is scheduled to mark news
 * messages as seen.
 */
package com.ralnoto.tracker.legacy.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.ralnoto.tracker.legacy.adapters.NotificationsAdapter;
import com.ralnoto.tracker.legacy.callbacks.ResultCallback;
import com.ralnoto.tracker.legacy.databinding.ListTextBinding;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.model.FullNotificationsResult;
import com.ralnoto.tracker.legacy.model.beans.Link;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.events.MessageMarkEvent;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.Task;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.sync.MessageMarkTask;
import com.ralnoto.tracker.legacy.utils.ScrollPaginator;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class NotificationsActivity extends BindingActivity<ListTextBinding>
        implements ScrollPaginator.PaginatorCallbacks {
  private NotificationsAdapter adapter;
  /**
   * Stores the URL of the next page. Null means start from the first page, or that there is
   * nothing more to load after a result.
   */
  private ScrollPaginator paginator;
  /**
   * A separate disposable set that is cleared in onDestroy before super runs.
   */
  private CompositeDisposable disposables2 = new CompositeDisposable();
  /**
   * The last link requested, kept so onRetry can send the same request again.
   */
  private String              linkHref;

  /**
   * Only the first link is used. A null or empty link list, or an empty href, does nothing.
   */
  private void openNotification(NotificationDatum notification) {
    List<Link> links = notification.getLinks();
    if (StringUtils.isNullOrEmpty(links)) {
      return;
    }
    String hrefTemplate = links.get(0).getHref();
    if (!TextUtils.isEmpty(hrefTemplate)) {
       showLinkOptions(hrefTemplate);
    }
  }

  private void setupToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
    toolbar.setTitle(getString(StringIds.notifications_title));
    this.setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setHomeAsUpIndicator(ResourceIds2.ic_back);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
    }
  }

  /**
   * The view and position are ignored; only the notification itself matters.
   */
  private void onNotificationClick(View v, int position, NotificationDatum n) {
    openNotification(n);
  }

  /**
   * Index 0 is the only option the dialog offers. The href is stored before the request so a retry
   * can reuse it, and the result reaches responseCallback through the Response.class mapping.
   */
  private void onLinkOptionSelected(String href, DialogInterface dialog, int index) {
    switch (index) {
      case 0:
        linkHref = href;
        onShareFailed();
        subscribeAndDispatch(ApiService.getInstance()
                        .requestLink(href),
                Response.class);
        break;
    }
  }

  /**
   * Builds a single-item, cancelable list dialog whose choice is passed back with the href
   * captured in the lambda.
   */
  private void showLinkOptions(String href) {
    String[] choices = new String[1];
    choices[0] = getString(StringIds.notification_link_action);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setItems(choices, (dialog, index) -> onLinkOptionSelected(href, dialog, index));
    builder.setCancelable(true);
    builder.create();
    builder.show();
  }
  public static void launch(Context context) {
    Intent intent = new Intent(context, NotificationsActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onRequestFailed(String className) {
    // A failed notifications load drops the paging state, empties the list and shows the empty
    // text. Failures for other classes are ignored here.
    if (className.equals(FullNotificationsResult.class.getCanonicalName())) {
      paginator.setNextUrl(null);
      paginator.finishLoading();
      adapter.clearAll();
      adapter.hideFooter();
      binding.textView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void onRetry(String className) {
    // Retries from the paginator's current next URL. After onRequestFailed that URL is null, so
    // the retry reloads the first page.
    if (className.equals(FullNotificationsResult.class.getCanonicalName())) {
      binding.textView.setVisibility(View.GONE);
      adapter.showFooter();
      subscribeAndDispatch(ApiService.getInstance()
                      .getNotifications(paginator.getNextUrl()),
              FullNotificationsResult.class);
    }
    else if (className.equals(Response.class.getCanonicalName())) {
      binding.textView.setVisibility(View.GONE);
      onShareFailed();
      subscribeAndDispatch(ApiService.getInstance()
                      .requestLink(linkHref),
              Response.class);
    }
  }
  /**
   * The response body is not examined. Any successful link request triggers a full reload of the
   * notification list.
   */
  private ResultCallback<Response> responseCallback = new ResultCallback<Response>()
  {
    @Override
    public void onResult(Response result)
    {
      /*
       * Reset the paging state and reload the first page
       * */
      paginator.setNextUrl(null);
      paginator.finishLoading();
      adapter.clearAll();
      adapter.showFooter();
      subscribeAndDispatch(ApiService.getInstance()
                      .getNotifications(null),
              FullNotificationsResult.class);
    }

    @Override
    public void onComplete()
    {

    }
  };

  private ResultCallback<FullNotificationsResult> notificationsCallback = new ResultCallback<FullNotificationsResult>()
  {
    @Override
    public void onResult(FullNotificationsResult r)
    {
      // Picks the "next" link out of the result's links. When no such link is returned, onLoadMore
      // later stops requesting pages.
      paginator.setNextUrl(LinkUrl.findRelativeUrlOptionalDecode(r.getNotificationsResult().getLinks(),
              "next", false));
      adapter.hideFooter();
      adapter.appendResult(r);
      // The empty text is considered only when the adapter is still empty after appending. For
      // example, a first page with zero entries leaves the count at 0 with empty data, so the text
      // is shown.
      if (adapter.getItemCount() == 0) {
        binding.textView.setVisibility(r.getNotificationsResult()
                        .getData()
                        .isEmpty() ?
                View.VISIBLE : View.GONE);
      }
    }

    @Override
    public void onComplete()
    {
      // Clears the paginator's loading state so scrolling can ask for the next page.
      paginator.finishLoading();
    }
  };

  @Override
  protected int getLayoutResId() {
    return ResourceIds3.list_text;
  }

  @Override
  protected void initViews() {
    setupToolbar();
    adapter = new NotificationsAdapter(this);
    binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
    binding.recyclerView.setAdapter(adapter);
    // The paginator is attached after the adapter so it sees the list it pages. The footer is
    // shown before each request, and notificationsCallback hides it once the result arrives.
    paginator = ScrollPaginator.attach(binding.recyclerView, this);
    adapter.showFooter();
    adapter.setListener(this::onNotificationClick);
    subscribeAndDispatch(ApiService.getInstance()
                    .getNotifications(paginator.getNextUrl()),
            FullNotificationsResult.class);
  }

  @Override
  protected void initEventMap(Map<Class<?>, ResultCallback> map) {
    // Maps each request type to its callback; subscribeAndDispatch calls in this class use these
    // same classes as keys.
    map.put(FullNotificationsResult.class, notificationsCallback);
    map.put(Response.class, responseCallback);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TrackerApplication.getInstance()
            .getAnalytics()
            .trackScreenEvent(ScreenEvent.SOCIAL_ALL_NOTIFICATIONS_SCREEN_CREATED,
                    TrackingState.ofRootActivityName(getString(StringIds.notifications_screen_name)));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(MenuIds.menu_notifications, menu);
    return true;
  }

  @Override
  protected void onDestroy() {
    disposables2.clear();
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case ViewIds.action_refresh:
        binding.textView.setVisibility(View.GONE);
        // The reload is skipped while the footer is visible, because the footer is shown during
        // every load in this class.
        if (!adapter.isFooterVisible()) {
          paginator.setNextUrl(null);
          adapter.clearAll();
          adapter.showFooter();
          subscribeAndDispatch(ApiService.getInstance()
                          .getNotifications(paginator.getNextUrl()),
                  FullNotificationsResult.class);
        }
        break;
      case android.R.id.home:
        onBackPressed();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Runs only when the activity is really leaving, not on every pause. The in-progress flag is
    // set before the NEWS mark-as-seen task is scheduled.
    if (isFinishing()) {
      MessageMarkTask.setMarkAllUnseenInProgressFlag(true);
      Task markAsSeenTask = TaskFactory.createTask("MARK_MESSAGE_AS_SEEN_TASK");
      markAsSeenTask.getExtras().put("MARKDOWN_TARGET",
              MessageMarkEvent.Target.NEWS.name());
      TaskManager.schedule(this, markAsSeenTask);
    }
  }

  @Override
  public void onLoadMore(String nextUrl, int totalItems) {
    // Uses the paginator's stored URL rather than the nextUrl parameter. A null or empty URL sends
    // no request.
    if (!TextUtils.isEmpty(paginator.getNextUrl())) {
      adapter.showFooter();
      subscribeAndDispatch(ApiService.getInstance()
                      .getNotifications(paginator.getNextUrl()),
              FullNotificationsResult.class);
    }
  }
}
