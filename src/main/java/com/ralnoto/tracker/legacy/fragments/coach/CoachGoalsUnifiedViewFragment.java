/*
 * Shows the user's open coach goals in a list, with a header count of completed goals. Each load
 * starts two requests: the goal notifications and the completed-goals count. When the
 * notifications arrive, each one that has a message key is looked up in the message catalog, and
 * its title is replaced with the catalog title before the list goes to the adapter. A reload can
 * come from the menu item, a swipe, either of two EventBus events, or view creation; each one
 * expires three cache entries first. Every subscription is tracked in disposables, which are
 * cleared in onStop. The swipe layout's refreshing flag decides whether a finished load ends the
 * swipe animation or calls resetState.
 */
package com.ralnoto.tracker.legacy.fragments.coach;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.adapters.CoachGoalsAdapter;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.databinding.CoachGoalsUnifiedViewFragmentLayoutBinding;
import com.ralnoto.tracker.legacy.fragments.BaseDataFragment;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.model.beans.CoachNotificationResult;
import com.ralnoto.tracker.legacy.model.beans.CompletedGoalsCount;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.model.beans.coach.SubCategory;
import com.ralnoto.tracker.legacy.model.events.GoalsListUpdatedEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.network.service.CatalogService;
import com.ralnoto.tracker.legacy.network.service.CoachMessageRepository;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.SwipeRefreshHelper;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public class CoachGoalsUnifiedViewFragment extends BaseDataFragment<CoachGoalsUnifiedViewFragmentLayoutBinding> implements Refreshable {
    /**
     * Tracks the catalog title lookup for the latest goal list, so a newer lookup can drop the
     * older one from disposables.
     */
    private Disposable messagesSubscription;
    /**
     * Tracks the completed-count request in the same way, so repeated loads do not pile up in
     * disposables.
     */
    private Disposable goalsSubscription;
    /**
     * Created in onViewCreated; refresh calls releaseViewHolders on it, so refresh must not run
     * before the view exists.
     */
    CoachGoalsAdapter goalsAdapter;
    /**
     * Null until onViewCreated calls setupSwipeRefresh; loadCoachMessages and
     * stopRefreshingOrLoading both check for null.
     */
    protected SwipeRefreshLayout swipeRefreshLayout;

    @BindView(ViewIds.goalsListRecyclerView)
    RecyclerView goalsListRecyclerView;

    @Override
    protected int getLayoutId() {
        return ResourceIds3.coachGoalsUnifiedView;
    }

    @Override
    protected void onRequestFailed(String requestType) {
        super.onRequestFailed(requestType);
        // Request types are keyed by canonical class name; only a failed CoachNotificationResult
        // request shows a toast, while other types get only the base handling.
        if (requestType.equals(CoachNotificationResult.class
                .getCanonicalName())) {
            Toast.makeText(getContext(), getString(StringIds.coachNotificationRequestFailed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onRetry(String requestType) {
        // Retries of any other request type are ignored.
        if (requestType.equals(CoachNotificationResult.class.getCanonicalName())) {
            refresh();
        }
    }

    @Override
    protected void setupViews(View injectedView) {
        initSwipeRefresh(injectedView, this::refresh);
    }

    @Override
    public void refresh() {
        // Refresh is the shared reload path for the menu item, swipe and both EventBus events. It
        // expires the goals, completed-count and catalog-message entries, starts the loads, and
        // then releases view holders while the results are still pending.
        CacheManager.instance.expire(AnalyticsEvent.GET_USER_GOALS);
        CacheManager.instance.expire(AnalyticsEvent.GET_USER_COMPLETED_GOALS_COUNT);
        CacheManager.instance.expire(AnalyticsEvent.GET_AVAILABLE_CATALOG_MESSAGES);
        loadCoachMessages();

        goalsAdapter.releaseViewHolders();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this flag the menu callbacks below, including the refresh item, would not be
        // invoked for this fragment.
        setHasOptionsMenu(true);
    }

    public void onEventMainThread(GoalsListUpdatedEvent event){
        // The event may have been posted as sticky; removing it stops the same update from
        // triggering another refresh later.
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);

        refresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.refreshMenuItem) {
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs each time the menu is prepared, so hiddenMenuItem stays hidden even if another part
        // of the menu shows it.
        menu.findItem(ViewIds.hiddenMenuItem).setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume can run again without an onStop in between, for example after a pause, and
        // registering the same subscriber twice makes EventBus throw.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregistering here pairs with the registration in onResume. Clearing disposables ends
        // every in-flight load, so no callback touches the adapter after the fragment stops.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        disposables.clear();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        goalsAdapter = new CoachGoalsAdapter(goalsListRecyclerView);
        // The swipe layout is set up before the first load, so loadCoachMessages can already read
        // its refreshing state.
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(goalsAdapter);

        setupSwipeRefresh(view);

        // The first load expires the same three cache entries as refresh but skips
        // releaseViewHolders, since the adapter has nothing to release yet.
        CacheManager.instance.expire(AnalyticsEvent.GET_USER_GOALS);
        CacheManager.instance.expire(AnalyticsEvent.GET_USER_COMPLETED_GOALS_COUNT);
        CacheManager.instance.expire(AnalyticsEvent.GET_AVAILABLE_CATALOG_MESSAGES);
        loadCoachMessages();
    }

    private void loadCompletedGoalsCount() {
        if (goalsSubscription != null) {
            disposables.remove(goalsSubscription);
        }

        // The request runs on ApiManager's scheduler, and results come back on the main thread
        // because they update the adapter and views.
        goalsSubscription = CoachMessageRepository.getInstance().fetchCompletedGoalsCount(Boolean.TRUE)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<CompletedGoalsCount>() {
                    @Override
                    public void onNext(CompletedGoalsCount response) {
                        // A null response or a null count leaves the current header value
                        // unchanged.
                        if (response != null && response.getCount() != null) {
                            goalsAdapter.setHeaderValue(response.getCount());
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        View view = getView();
                        // Once the view is destroyed, the error is dropped; otherwise the generic
                        // error handler is given a retry action that reruns this load.
                        if (view != null) {
                            ApiErrorUtils.handleGenericError(error, view, v -> loadCompletedGoalsCount());
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Unused
                    }
                });

        disposables.add(goalsSubscription);
    }

    private void loadCoachMessages() {
        // The openSettings call is skipped during a swipe refresh, since the swipe animation
        // already signals that a load is running; a null layout also skips it.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            openSettings();
        }

        Disposable disposable =
                CoachMessageRepository.getInstance().fetchGoalsByCompletion(false)
                        .subscribeOn(ApiManager.getScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<CoachMessagesResponse>() {
                            @Override
                            public void onNext(CoachMessagesResponse response) {
                                // showNotifications ends the refreshing or loading state itself
                                // once its catalog lookup finishes; only the empty case has to end
                                // it here.
                                if (response != null && response.getData() != null) {
                                    showNotifications(response.getData());
                                }else{
                                    stopRefreshingOrLoading();
                                }
                            }

                            @Override
                            public void onError(Throwable error) {
                                View view = getView();
                                // The state is ended before the error is shown, and its retry
                                // action restarts the whole load, including the count request.
                                stopRefreshingOrLoading();
                                if (view != null) {
                                    ApiErrorUtils.handleGenericError(error, view, v -> loadCoachMessages());
                                }
                            }

                            @Override
                            public void onComplete() {
                                // Unused
                            }
                        });

        disposables.add(disposable);
        // The count request starts right away, so it runs alongside the goals request rather than
        // after it.
        loadCompletedGoalsCount();
    }

    private void showNotifications(List<NotificationDatum> notifications) {
        if (messagesSubscription != null) {
            disposables.remove(messagesSubscription);
        }

        // Starting from an empty Observable lets each lookup be merged in. If no notification has
        // a message, toList emits an empty list and the notifications go to the adapter unchanged.
        Observable<NullableBox<MessageDataHolder>> messagesObservable = Observable.empty();
        for (NotificationDatum notification : notifications) {
            if (notification.getMessage() != null) {
                // Key params for message lookups are built with -1 and SubCategory.GOAL; for
                // example, three notifications where one lacks a message produce two merged
                // lookups.
                Map<String, String> messageKey = CatalogService.getInstance().buildKeyParams(-1, notification.getMessage(), SubCategory.GOAL);

                messagesObservable =
                        messagesObservable.mergeWith(CatalogService.getInstance().getMessagesForKey(messageKey, notification.getId()));
            }
        }

        messagesSubscription = messagesObservable
                .toList().subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<NullableBox<MessageDataHolder>>>() {
                    @Override
                    public void onSuccess(List<NullableBox<MessageDataHolder>> value) {
                        // Replace notification titles with the titles loaded from the catalog
                        if (StringUtils.hasItems(value)) {
                            for (NullableBox<MessageDataHolder> item : value) {
                                // A box with a null value stands for a lookup that returned
                                // nothing, and the null check below skips it.
                                MessageDataHolder message = item.value;
                                if (message != null && message.getTitle() != null) {
                                    // Every notification whose message equals the catalog key
                                    // takes the title, so duplicate messages are all renamed; a
                                    // notification with a null title is left as it is.
                                    for (NotificationDatum notification : notifications) {
                                        if (notification.getMessage() != null
                                                && notification.getTitle() != null
                                                && notification.getMessage().equals(message.getKey())
                                                && !notification.getTitle().equals(message.getTitle())) {
                                            notification.setTitle(message.getTitle());
                                        }
                                    }
                                }
                            }
                        }

                        // The adapter gets the same notification objects that were renamed in
                        // place above.
                        goalsAdapter.setNotifications(notifications);
                        stopRefreshingOrLoading();
                    }

                    @Override
                    public void onError(Throwable error) {
                        // On failure the adapter is not updated, so the list keeps its previous
                        // content.
                        ErrorReporter.logException(error);
                        View view = getView();
                        if (view != null) {
                            ApiErrorUtils.showErrorMessageIn(view, getString(StringIds.goalMessagesLoadFailed));
                        }
                        stopRefreshingOrLoading();
                    }
                });

        disposables.add(messagesSubscription);
    }

    // Ends the pull-to-refresh animation, or the loading state when no pull-to-refresh is running
    private void stopRefreshingOrLoading() {
        // With no swipe layout yet, nothing is stopped.
        if (swipeRefreshLayout != null) {
            if (!swipeRefreshLayout.isRefreshing()) {
                resetState();
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    private void setupSwipeRefresh(View view) {
        // The helper returns the layout it configured; swipe gestures are routed to
        // onRefreshRequested rather than straight to refresh.
        swipeRefreshLayout = SwipeRefreshHelper.setupSwipeRefresh(view, () -> onRefreshRequested());
    }

    private void onRefreshRequested() {
        // Setting the flag first makes loadCoachMessages skip the loading indicator. It also makes
        // stopRefreshingOrLoading end the swipe animation instead of calling resetState.
        swipeRefreshLayout.setRefreshing(true);
        refresh();
    }

}
