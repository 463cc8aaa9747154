/*
 * Shows the user's workouts in a RecyclerView. onCreateView builds the adapter, attaches the
 * paginator and prepares the first-page stream. reloadWorkouts subscribes to that stream and
 * replaces any earlier load. Reloads are triggered on resume when visible, on becoming visible,
 * from the refresh menu and from EventBus events, while onLoadMore appends later pages. A failed
 * or finished load can leave a ConnectivityReceiver registered that uploads pending items or
 * reloads when connectivity returns. Subscriptions are held in one CompositeDisposable that
 * onDestroy releases.
 */
package com.ralnoto.tracker.legacy.fragments;

import static com.ralnoto.tracker.legacy.analytics.AnalyticsEvent.GET_RECENT_WORKOUTS;
import static com.ralnoto.tracker.legacy.analytics.AnalyticsEvent.GET_TAGS;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.di.factory.Session;

import com.ralnoto.tracker.legacy.ResourceIds3;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.LifestyleAdapter;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.likes.LikeEntry;
import com.ralnoto.tracker.legacy.features.likes.LikesHelper;
import com.ralnoto.tracker.legacy.holders.MoveItem;
import com.ralnoto.tracker.legacy.holders.MovesFeed;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.db.DbTag;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.TagUploadedEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWorkoutsEvent;
import com.ralnoto.tracker.legacy.network.service.WorkoutService;
import com.ralnoto.tracker.legacy.receivers.ConnectivityReceiver;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.sync.TagUploadAction;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.ScrollPaginator;
import com.ralnoto.tracker.legacy.utils.ObservableMerger;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.sync.WorkoutUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.observers.DisposableObserver;

import kotlin.jvm.functions.Function1;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

/**
 * Workout list. The first load merges server workouts with unsynced local ones, and later pages
 * come through ScrollPaginator.
 */
public class WorkoutHistoryFragment extends Fragment implements ScrollPaginator.PaginatorCallbacks {

    /**
     * Used only as the page size of the unsynced local workouts query.
     */
    private final int pageSize = 3;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyView;

    private LifestyleAdapter adapter;

    private ScrollPaginator pagingHelper;
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * May be filled by the inject call in onAttach; when non-null it builds the footer view handed
     * to the adapter.
     */
    Function1<Context, View> viewFactory;

    /**
     * Stays null when viewFactory is null or onAttach failed, and the adapter then receives null
     * as its footer.
     */
    private View footerView;

    /**
     * Receiver registered by the last load's follow-up action, if any; it is replaced on each new
     * action and unregistered in onPause and onDestroy.
     */
    private ConnectivityReceiver broadcastReceiver;
    /**
     * Built in onCreateView and re-subscribed by every reload, so reloadWorkouts must not run
     * before the view exists.
     */
    private Observable<List<MoveItem>> workoutsObservable;
    /**
     * The current first-page load; removing it from disposables disposes it before the next one
     * starts.
     */
    private Disposable loadSubscription;

    public WorkoutHistoryFragment() {
    }

    private void setupWorkoutsStream() {
        Observable<List<MoveItem>> serverObservable = WorkoutService.getInstance().getWorkouts(getActivity(), null).flatMap(this::fetchMoves);
        // Server items pass through fetchMoves first. When the server list is null or empty, the
        // unsynced list is returned unchanged; otherwise unsynced items are inserted among the
        // server items by time.
        workoutsObservable = ObservableMerger.merge(serverObservable, WorkoutUtils.unsyncedWorkoutsObservable(pageSize), (moves, unsyncedTags) -> {
            if (StringUtils.isNullOrEmpty(moves)) {
                return unsyncedTags;
            }

            List<MoveItem> combined = new ArrayList<>();

            // For each server item in order, unsynced items that are not already in the server
            // list and are dated after it are inserted before it. Example: server 10:00, 09:00 and
            // unsynced 09:30, 08:00 give 10:00, 09:30, 09:00. 08:00 is never later than a server
            // item and is left out.
            for (MoveItem moveItem : moves) {
                UserMove move = moveItem.getMove();
                ListIterator<MoveItem> iter = unsyncedTags.listIterator();
                while (iter.hasNext()) {
                    MoveItem unsynced = iter.next();
                    // A missing UserMove is timed as now, so only unsynced items dated in the
                    // future can come before it.
                    Date timestamp = move != null ? DateUtil.parseIsoDate(move.getTime()) : new Date();
                    if (!StringUtils.isNullOrEmpty(moves) && !moves.contains(unsynced)) {
                        UserMove unsyncedMove = unsynced.getMove();
                        Date unsyncedTimestamp = unsyncedMove != null ? DateUtil.parseIsoDate(unsyncedMove.getTime()) : new Date();

                        if (unsyncedTimestamp.after(timestamp)) {
                            combined.add(unsynced);
                            // Removing the inserted item keeps it from being added again before a
                            // later server item.
                            iter.remove();
                        }
                    }
                }

                combined.add(moveItem);
            }
            return combined;
        });
    }

    /**
     * Keeps only the latest emitted list in items; the adapter is refilled only on completion or
     * error, so intermediate emissions never reach the screen.
     */
    private Disposable subscribeWorkouts() {
        progressBar.setVisibility(View.VISIBLE);

        final List<MoveItem> items = new ArrayList<>();

        return workoutsObservable.compose(PagedRequests.ioToMain()).subscribeWith(new DisposableObserver<List<MoveItem>>() {
            // Chooses what runs when connectivity returns. If NetworkUtils.isConnectionError() is
            // false and any loaded item has a retry while unselected, the choice is
            // scheduleUpload; failing that, an UnknownHostException gives a reload. Anything else
            // gives null and no receiver. It is also called with null on completion, so a
            // successful load can still register an upload.
            private Action errorAction(Throwable e) {
                if (!NetworkUtils.isConnectionError()) {
                    boolean reschedule = false;
                    for (MoveItem moveItem : items) {
                        if (moveItem.hasRetry() && !moveItem.isSelected()) {
                            reschedule = true;
                            break;
                        }
                    }

                    if (reschedule) {
                        return WorkoutUtils::scheduleUpload;
                    } else if (e instanceof UnknownHostException) {
                        return this::reload;
                    }
                }
                return null;
            }

            private void reload() throws Exception {
                reloadWorkouts();
            }

            // Replaces the whole adapter content with the last list; a non-null action unregisters
            // the previous receiver before registering a new one that runs it.
            private void handleResult(Action finalizeAction) {
                adapter.clearItems();
                adapter.addAll(items);

                if (finalizeAction != null) {
                    ConnectivityReceiver.unregister(getContext(), broadcastReceiver);
                    broadcastReceiver = ConnectivityReceiver.register(getContext(), finalizeAction);
                }
            }

            @Override
            public void onNext(List<MoveItem> moveItems) {
                // A null emission keeps the previous list.
                if (moveItems != null) {
                    items.clear();
                    items.addAll(moveItems);
                }
            }

            @Override
            public void onComplete() {
                progressBar.setVisibility(View.GONE);

                handleResult(errorAction(null));

                updateEmptyView();
            }

            @Override
            public void onError(Throwable e) {
                ErrorReporter.logException(e);

                progressBar.setVisibility(View.GONE);

                StringUtils.tryAcceptView(getView(), view -> ApiErrorUtils.handleGenericError(e, view, null));
                handleResult(errorAction(e));

                updateEmptyView();
            }
        });
    }

    /**
     * Drops items with no move or whose id is in the invalid set, and stores the next-page URL in
     * the paginator. It then emits the filtered list once attachWorkoutDetails emits, ignoring the
     * feed that call produces.
     */
    private ObservableSource fetchMoves(MovesFeed movesFeed) throws Exception {
        final List<MoveItem> validItems = CollectionUtils.filter(movesFeed.getMoves(), item -> item.getMove() != null && !WorkoutUtils.invalidWorkoutIds().contains(item.getMove().getId()));
        pagingHelper.setNextUrl(movesFeed.getNextPageUrl());
        return WorkoutService.getInstance().attachWorkoutDetails(getContext(), new MovesFeed(validItems, null)).flatMap(movesF -> Observable.just(validItems));
    }

    private void refreshAdapter() throws Exception {
        adapter.notifyDataSetChanged();
    }

    private void applyLikeUpdate(LikeEntry entry) throws Exception {
        WorkoutUtils.applyLikeToAdapter(adapter, entry);
    }

    /**
     * Shaped to fit doOnSubscribe as a method reference; the disposable is ignored.
     */
    private void showLoading(Disposable disposable) throws Exception {
        adapter.showFooter();
    }

    /**
     * Runs after the page request terminates and also dismisses any progress dialog shown through
     * DialogHelper.
     */
    private void hideLoading() throws Exception {
        adapter.hideFooter();
        DialogHelper.getInstance().dismissProgress();
    }

    private void updateEmptyView() {
        emptyView.setVisibility(adapter.isListEmpty() ? View.VISIBLE : View.GONE);
    }

    private void reloadWorkouts() {
        // Expires the cached tag and recent-workout entries, clears the list and hides the empty
        // text before resubscribing, so only one first-page load is live at a time.
        CacheManager.instance.expire(GET_TAGS, GET_RECENT_WORKOUTS);

        adapter.clearItems();
        emptyView.setVisibility(View.GONE);
        if (loadSubscription != null) {
            disposables.remove(loadSubscription);
        }

        loadSubscription = subscribeWorkouts();
        disposables.add(loadSubscription);
    }

    public static WorkoutHistoryFragment newInstance() {
        Bundle args = new Bundle();
        WorkoutHistoryFragment fragment = new WorkoutHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Failures in injection or footer creation are logged and not rethrown, so the fragment
        // still attaches.
        try {
            ((Session) context.getApplicationContext()).storage().inject(this);

            if (viewFactory != null) {
                footerView = viewFactory.invoke(context);
            }
        } catch (Throwable t) {
            ErrorReporter.logException(t);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts a tag upload once per fragment instance, held in disposables so onDestroy can
        // stop it.
        final TagUploadAction syncTagsAction = new TagUploadAction();
        disposables.add(syncTagsAction.observe().compose(PagedRequests.ioToMain()).subscribe(status -> { }, ErrorReporter::logException));

        WorkoutUtils.scheduleUpload();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceIds3.fragmentWorkouts, container, false);

        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();

        emptyView = (TextView) rootView.findViewById(ViewIds.emptyText);
        progressBar = (ProgressBar) rootView.findViewById(ViewIds.progressBar);
        recyclerView = (RecyclerView) rootView.findViewById(ViewIds.recyclerView);

        adapter = new LifestyleAdapter(getActivity(), true, footerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // The paginator must be attached before the stream runs, because fetchMoves writes the
        // next-page URL into it.
        pagingHelper = ScrollPaginator.attach(recyclerView, this);

        setupWorkoutsStream();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes every held subscription, and dispose makes any later add dispose its item
        // at once.
        disposables.clear();
        disposables.dispose();
        ConnectivityReceiver.unregister(getContext(), broadcastReceiver);
    }

    public void onEventMainThread(UpdateWorkoutsEvent event) {
        CacheManager.instance.markStale(GET_TAGS, GET_RECENT_WORKOUTS);
        reloadWorkouts();

        // Removes the sticky copy of the event once it has been handled.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == ViewIds.menuRefresh) {
            CacheManager.instance.markStale(GET_TAGS, GET_RECENT_WORKOUTS);
            WorkoutUtils.scheduleUpload();
            reloadWorkouts();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters from EventBus here and again in onStop; onResume registers only when not
        // already registered.
        ConnectivityReceiver.unregister(getContext(), broadcastReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(ViewIds.menuRefresh).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Only the page the user is viewing reloads on resume; others wait for setUserVisibleHint.
        if (getUserVisibleHint()) {
            WorkoutUtils.scheduleUpload();
            reloadWorkouts();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMore(String nextPageUrl, int id) {
        // Both parameters are ignored and the URL comes from pagingHelper. Later pages are
        // appended as received, without the filtering and detail attachment fetchMoves applies to
        // the first page.
        final Observable<MovesFeed> observable = WorkoutService.getInstance().getWorkouts(getActivity(), pagingHelper.getNextPageUrl());
        disposables.add(observable.subscribeOn(ApiManager.getScheduler()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(this::showLoading).doAfterTerminate(this::hideLoading).subscribeWith(new DisposableObserver<MovesFeed>() {
            @Override
            public void onNext(MovesFeed userMovesFeed) {
                WorkoutHistoryFragment.this.adapter.addAll(userMovesFeed.getMoves());
                WorkoutHistoryFragment.this.pagingHelper.setNextUrl(userMovesFeed.getNextPageUrl());
            }

            @Override
            public void onComplete() {
                WorkoutHistoryFragment.this.emptyView.setVisibility(adapter.getItems().isEmpty() ? View.VISIBLE : View.GONE);
                // finishLoading is called on both completion and error, so the paginator can
                // request another page.
                WorkoutHistoryFragment.this.pagingHelper.finishLoading();
            }

            @Override
            public void onError(Throwable e) {
                WorkoutHistoryFragment.this.emptyView.setVisibility(adapter.getItems().isEmpty() ? View.VISIBLE : View.GONE);

                StringUtils.tryAcceptView(getView(), view -> ApiErrorUtils.handleGenericError(e, view, null));
                WorkoutHistoryFragment.this.pagingHelper.finishLoading();
            }
        }));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can be called before the view exists; the reload is then skipped and left to onResume,
        // while upload scheduling and the screen event still happen.
        if (isVisibleToUser) {
            WorkoutUtils.scheduleUpload();
            if (getView() != null) {
                reloadWorkouts();
            }

            TrackerApplication trackerApplication = TrackerApplication.getInstance();
            trackerApplication.getAnalytics().trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.of(WorkoutHistoryFragment.class, WorkoutHistoryFragment.class));
        }
    }

    public void onEventMainThread(TagUploadedEvent event) {
        DbTag tag = event.getDbTag();
        Throwable e = event.getError();
        // On success, the cached tags are expired and the tagged entity's like entry is loaded and
        // applied to the adapter. doFinally refreshes the list whether that load succeeds or
        // fails. On error, the message is shown against the list.
        if (e == null) {
            CacheManager.instance.expire(GET_TAGS);
            disposables.add(LikesHelper.loadEntry(getContext(), tag.getEntityId(), tag.getEntityKind()).compose(PagedRequests.ioToMain()).doFinally(this::refreshAdapter).subscribe(this::applyLikeUpdate, ErrorReporter::logException));
        } else {
            ApiErrorUtils.handleGenericError(e, recyclerView, null);
        }

        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(RefreshEvent event) {
        // Reloads without the markStale call that the update event and the refresh menu make
        // first.
        reloadWorkouts();
    }
}
