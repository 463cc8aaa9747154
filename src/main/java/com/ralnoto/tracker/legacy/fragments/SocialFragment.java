/*
 * Drives a social feed screen: a list whose first rows are navigation items (notifications,
 * friends, optional groups, challenges), followed by paged user posts and a notifications view
 * handed to the adapter. On start, notifications are fetched first; when that request ends, its
 * doFinally step can start the posts request through onLoadMore, and the paginator calls
 * onLoadMore again as the user scrolls. Full refreshes (menu action, RefreshEvent,
 * UpdateWorkoutsEvent without an id) go through reload3, which syncs friends and then reloads
 * notifications with the post list cleared. EventBus handlers, registered in onResume, patch
 * single posts, comments, likes and deleted media. Every subscription is added to one shared
 * CompositeDisposable that onDestroy disposes.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.DialogFactory;
import com.mitefen.R;
import com.ralnoto.tracker.legacy.Settings2;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.activities.GroupActivity;
import com.ralnoto.tracker.legacy.activities.NotificationsActivity;
import com.ralnoto.tracker.legacy.activities.SocialActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesActivity;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.adapters.SocialFeedAdapter;
import com.ralnoto.tracker.legacy.callbacks.PositionCallback;
import com.ralnoto.tracker.legacy.callbacks.Toggleable;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.common.text.LinkType;
import com.ralnoto.tracker.legacy.common.text.MarkdownMessage;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.comments.CommentActions;
import com.ralnoto.tracker.legacy.features.comments.CommentsView;
import com.ralnoto.tracker.legacy.features.likes.LikeEntry;
import com.ralnoto.tracker.legacy.features.likes.LikesHelper;
import com.ralnoto.tracker.legacy.model.FullNotificationsResult;
import com.ralnoto.tracker.legacy.model.LiveMapData;
import com.ralnoto.tracker.legacy.model.beans.CommentsResult;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserPost;
import com.ralnoto.tracker.legacy.model.beans.UserPostsResult;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import com.ralnoto.tracker.legacy.model.db.DbTag;
import com.ralnoto.tracker.legacy.model.events.MediaDeletedEvent;
import com.ralnoto.tracker.legacy.model.events.MessageMarkEvent;
import com.ralnoto.tracker.legacy.model.events.OpenCommentsViewEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshSocialNotificationCountersEvent;
import com.ralnoto.tracker.legacy.model.events.TagUploadedEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateCommentsEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWorkoutsEvent;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.rx.LinkUtils;
import com.ralnoto.tracker.legacy.tutorial.TutorialLauncher;
import com.ralnoto.tracker.legacy.tutorial.TutorialPrefs;
import com.ralnoto.tracker.legacy.sync.MessageMarkTask;
import com.ralnoto.tracker.legacy.sync.TagUploadAction;
import com.ralnoto.tracker.legacy.social.CountItemView;
import com.ralnoto.tracker.legacy.social.CountNavigationItem;
import com.ralnoto.tracker.legacy.social.FriendsCountItemView;
import com.ralnoto.tracker.legacy.social.GroupsNavigationItem;
import com.ralnoto.tracker.legacy.social.SocialNotificationsView;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.FeedUtils;
import com.ralnoto.tracker.legacy.utils.FeedUtils.FeedData;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.MovePointsHelper;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.ScrollPaginator;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.NavigationItemWithValue;
import app.di.factory.Session;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SocialFragment extends RecyclerListFragment implements ScrollPaginator.PaginatorCallbacks, Toggleable {

    /**
     * Static, so it outlives any one fragment instance and is shared by all of them. It holds the
     * ids of "received_like_tag" notifications already handled, so each such id marks GET_TAGS
     * stale only the first time it is seen.
     */
    private static Set<String> shownNotificationIds = new HashSet<>();

    /**
     * Created in createAdapter and used by almost every method, so nothing here may run before the
     * list adapter exists.
     */
    private SocialFeedAdapter adapter;
    /**
     * Attached in onViewCreated; its next URL is the only source of the posts URL in onLoadMore,
     * and it is reset to null when posts are reloaded from the start.
     */
    private ScrollPaginator paginator;
    /**
     * Owns every subscription started here. Removing a subscription with
     * CompositeDisposable.remove also disposes it, which is how older requests are cancelled
     * before being replaced.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Latest posts subscription, kept so the next onLoadMore or reload3 can remove and cancel it
     * first.
     */
    private Disposable postsDisposable;
    private Disposable commentsDisposable;
    /**
     * Latest notifications subscription. Its observer disposes itself when it completes or fails,
     * so isDisposed() tells whether the previous request has finished.
     */
    private Disposable notificationsDisposable;
    /**
     * Despite the name, this holds the notifications row built first in createAdapter; the groups
     * row there is a separate local variable. It stays null until createAdapter runs.
     */
    private NavigationItemWithValue groupsItem;
    private SocialNotificationsView notificationsView;
    private TutorialLauncher tutorial;
    /**
     * Set only when the host context implements PositionCallback; otherwise it stays null.
     */
    private PositionCallback callbacks;
    /**
     * Package-visible and never assigned in this class; whatever value it holds when createAdapter
     * runs is what the adapter receives.
     */
    DialogFactory itemListener;
    /**
     * Registered with LocalBroadcastManager in onCreate for the "SOCIAL_COUNT_UPDATE" action and
     * unregistered in onDestroy. It reads the count from the extra of the same name and shows it
     * on the notifications row.
     */
    private BroadcastReceiver socialCountReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive before createAdapter has built the row, so the update is
            // skipped while it is null.
            if (groupsItem != null) {
                String text = intent.getStringExtra("SOCIAL_COUNT_UPDATE");
                // A text extra of "5" gives 5; a missing or unparsable extra goes through
                // parseIntOrZero, and the row is then updated only if the value is not zero.
                int count = StringUtils.parseIntOrZero(text);
                groupsItem.setValueIfNotZero(count);
            }
        }
    };

    /**
     * Fetches the comments of one post and stores them in the adapter keyed by the commented
     * object's id, then redraws the list. Challenge and challenge-participant posts are commented
     * on as the post itself, so their post id is queried; any other kind uses the id of the move
     * object. With no move object, "objectIds" is put with a null value.
     */
    private void loadComments(@NonNull UserPost post) {
        Map<String, String> comments = new HashMap<>();
        UserMove move = post != null ? post.getObject() : null;
        String object = null;
        if (move != null) {
            String moveKind = move.getKind();
            object = TextUtils.equals(moveKind, ObjectKind.CHALLENGE.getKind()) ||
                    TextUtils.equals(moveKind, ObjectKind.CHALLENGE_PARTICIPANT.getKind()) ?
                    post.getId() : move.getId();
        }
        comments.put("objectIds", object);
        // Removing the previous comments request disposes it, so only the most recent request can
        // write into the adapter.
        if (commentsDisposable != null) {
            this.disposables.remove(commentsDisposable);
        }
        commentsDisposable = (Disposable) CommentActions.fetchCommentsWithQuery(comments)
                .compose(PagedRequests.ioToMain())
                .subscribeWith(new DisposableObserver<CommentsResult>() {
                    @Override
                    public void onNext(CommentsResult result) {
                        try {
                            // The key is taken from the first result's object. An empty data list
                            // throws here and is only logged, so nothing is stored or redrawn.
                            adapter.putComment(result.getData().get(0).getObject().getId(),
                                    result.getData());
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            ErrorReporter.logException(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logException(e);
                    }

                    @Override
                    public void onComplete() {
                        // ignore
                    }
                });
        this.disposables.add(commentsDisposable);
    }

    /**
     * Reloads one feed entry from the server. The id may match either the post itself or the
     * object the post wraps; the first match in the adapter's list wins, and with no match nothing
     * happens.
     */
    private void refreshPostById(@NonNull String postId) {
        List<UserPost> posts = adapter.getItems();
        UserPost post = CollectionUtils.findFirst(posts, item -> {
            if (postId.equals(item.getId())) {
                return true;
            }
            UserMove object = item.getObject();
            return object != null && postId.equals(object.getId());
        });
        if (post != null) {
            // Expires the tag, post and profile cache entries before the request so the refetch is
            // not answered from those entries.
            CacheManager.instance.expire(
                    AnalyticsEvent.GET_TAGS,
                    AnalyticsEvent.GET_USER_POSTS,
                    AnalyticsEvent.GET_USER_PROFILES);
            // The index is captured now, and the fetched post later replaces whatever entry sits
            // at that position in the same list.
            int index = posts.indexOf(post);
            if (index >= 0) {
                Map<String, String> extra = new HashMap<>();
                extra.put("shares", "user");
                // The post is fetched from its "self" link with "shares" set to "user", the same
                // share filter onLoadMore uses for the feed.
                io.reactivex.Observable<UserPost> r = ApiService.getInstance()
                        .getUserPost(getActivity(),
                                LinkUtils.findHref(post.getLinks(), "self"),
                                extra);
                this.disposables.add(r
                        .compose(PagedRequests.ioToMain())
                        .subscribe(p -> replacePost(posts, index, p),
                                ErrorReporter::logException));
            }
        }
    }

    /**
     * Only a SocialActivity host has this menu; any other host is left untouched. Opening comments
     * passes false and closing them in isToggled passes true.
     */
    private void setSocialRefreshing(boolean refreshing) {
        if (getActivity() instanceof SocialActivity) {
            ((SocialActivity) getActivity()).setMenuVisible(refreshing);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.full_recycler_view;
    }

    private void onNotificationsClick(View view) {
        NotificationsActivity.launch(getActivity());
    }

    private void onBackActivityClick(View view) {
        ActivityWithArrowBack.start(getActivity(), 43970);
    }

    private void onGroupsClick(NavigationItemWithValue item, View view) {
        GroupActivity.start(getActivity(), item.getIntValue());
    }

    private void onChallengesClick(View view) {
        SocialChallengesActivity.start(getActivity());
    }

    /**
     * Forces a friends sync and runs onSuccess only when the sync completes; emitted responses are
     * ignored. On failure onError runs instead and onSuccess does not.
     */
    private void syncThen(io.reactivex.functions.Action onSuccess, io.reactivex.functions.Consumer<Throwable> onError) {
        this.disposables.add(ApiService.getInstance()
                .syncFriends(true)
                .compose(PagedRequests.ioToMain())
                .doOnComplete(onSuccess)
                .subscribe(messageResponse -> {
                    // do nothing
                }, onError));
    }

    /**
     * Builds the header rows in display order: notifications, friends, groups (only when groups
     * are enabled) and challenges. Only the notifications row is kept in a field, so broadcasts
     * update it; the other rows are reachable only through the adapter.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        List navigationItems = new ArrayList<>(4);
        groupsItem = new CountNavigationItem(getActivity());
        groupsItem.setTitle(R.string.notifications);
        groupsItem.setOnClickListener(this::onNotificationsClick);
        groupsItem.setId(View.generateViewId());
        Drawable navigationItemBackground = ThemeManager.getAttrDrawable(getContext(),
                R.attr.recycler_view_item_background);
        // If the theme attribute resolves to no drawable, the row keeps its default background and
        // its title color is left unchanged as well.
        if (navigationItemBackground != null) {
            ViewCompat.setBackground(groupsItem, navigationItemBackground);
            groupsItem.getTitleTextView().setTextColor(ContextCompat.getColor(
                    getContext(), R.color.text_primary));
        }
        navigationItems.add(groupsItem);
        FriendsCountItemView friendsItem = new FriendsCountItemView(getActivity());
        friendsItem.setTitle(R.string.my_friends);
        friendsItem.setOnClickListener(this::onBackActivityClick);
        friendsItem.setId(View.generateViewId());
        navigationItems.add(friendsItem);
        if (Settings2.isGroupsEnabled()) {
            // This local variable shadows the field. The click lambda captures this groups row, so
            // the value passed to GroupActivity is the groups row's own value, not the
            // notifications count.
            NavigationItemWithValue groupsItem = new GroupsNavigationItem(getActivity());
            groupsItem.setTitle(R.string.social_groups);
            groupsItem.setOnClickListener(v -> onGroupsClick(groupsItem, v));
            groupsItem.setId(View.generateViewId());
            navigationItems.add(groupsItem);
        }
        CountItemView challengesItem = new CountItemView(getActivity());
        challengesItem.setTitle(R.string.challenges);
        challengesItem.setOnClickListener(this::onChallengesClick);
        challengesItem.setId(View.generateViewId()
        );
        navigationItems.add(challengesItem);
        adapter = new SocialFeedAdapter(navigationItems,getActivity(), this::openComments,itemListener);
        return adapter;
    }

    @Override
    public void onAttach(Context context) {
        // Dependency injection runs before any other setup so injected members are ready when the
        // later lifecycle callbacks run.
        super.onAttach(context);
        ((Session) context.getApplicationContext()).storage().inject(this);
        if (context instanceof PositionCallback){
            callbacks = (PositionCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment contributes options items; invalidating the menu makes the activity rebuild
        // it so the refresh action appears.
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(socialCountReceiver,
                new IntentFilter("SOCIAL_COUNT_UPDATE"));
        TrackerApplication.getInstance().getAnalytics()
                .trackScreenEvent(ScreenEvent.SOCIAL_OVERVIEW_SCREEN_CREATED,
                        TrackingState.ofRootActivityName(getString(R.string.social_feed)));
        // Starts a tag upload pass when the fragment is created; its responses are ignored and
        // only failures are logged.
        disposables.add(new TagUploadAction().observe()
                .compose(PagedRequests.ioToMain())
                .subscribe(tagResponse -> {
                    //do nothing
                }, ErrorReporter::logException));

    }

    @Override
    public void onDestroy() {
        // clear() disposes every pending request; dispose() then makes the composite dispose
        // anything added to it later, so late callbacks cannot start work that outlives the
        // fragment.
        disposables.clear();
        disposables.dispose();
        adapter.clearAll();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(socialCountReceiver);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A full friends sync is scheduled every time the view is created, separately from the
        // sync that reload3 performs.
        TaskManager.schedule(getActivity(), TaskFactory.createTask("SYNC_FRIENDS_FULL_TASK"));
        view.setBackgroundResource(R.color.social_background);
        paginator = ScrollPaginator.attach(getRecyclerView(), this);
        // The notifications view is inflated with no parent and handed to the adapter, which
        // decides where it is shown; onStart and the notification callbacks depend on it being set
        // here.
        notificationsView = (SocialNotificationsView) LayoutInflater.from(getContext())
                .inflate(R.layout.item_social_notifications, null, false)
                .findViewById(R.id.social_notifications);
        adapter.setNotificationsView(notificationsView);
        // The launcher is created only on first creation with tutorials enabled. The tutorial
        // branches in loadNotifications skip it while it is null.
        if (TutorialPrefs.isTutorialsEnabled() && savedInstanceState == null) {
            tutorial = new TutorialLauncher(getActivity(),
                    "TUTORIAL_KEY_SOCIAL");
        }
    }

    /**
     * Called from loadNotifications' doFinally. When posts were reset, the paginator's next URL is
     * null at this point, so the first page is requested.
     */
    private void reloadPostsIfRequested(boolean reloadPosts) throws Exception {
        if (reloadPosts) {
            onLoadMore(paginator.getNextUrl(), paginator.getPageSize());
        }
    }

    /**
     * Failure path of reload3's friend sync: the error is reported against the list, and the
     * notifications view is shown so it no longer displays the progress set by reload3.
     * Notifications and posts are not reloaded in this case.
     */
    private void onSyncError(Throwable e) throws Exception {
        ApiErrorUtils.handleGenericError(e, getRecyclerView(), null);
        notificationsView.show();
    }

    /**
     * Fetches the notifications page and returns its subscription for the caller to track. With
     * reloadPosts set, the post list is emptied up front and posts are requested again once the
     * notifications request ends.
     */
    private Disposable loadNotifications(boolean reloadPosts) {
        // While a mark-all-unseen operation is running, the adapter gets an empty result and no
        // request is made. Posts are not reloaded either, even when reloadPosts is true.
        if (MessageMarkTask.isMarkAllUnseenInProgress()) {
            adapter.setPendingNotifications(new FullNotificationsResult());
            return io.reactivex.internal.disposables.EmptyDisposable.INSTANCE;
        }
        if (reloadPosts) {
            // Resetting the next URL and clearing the items makes the later onLoadMore start again
            // from the first page.
            paginator.setNextUrl(null);
            adapter.clearItems();
        }
        return ApiService.getInstance().getNotificationsPage(3)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(() -> reloadPostsIfRequested(reloadPosts))
                .subscribeWith(new DisposableObserver<FullNotificationsResult>() {
                    @Override
                    public void onNext(FullNotificationsResult notificationsData) {
                        adjustContentHeight();
                        // Applying the data to the adapter and processing it are wrapped in one
                        // task so both can be deferred until the tutorial closes.
                        Runnable showNotificationsTask = () -> {
                            adapter.setPendingNotifications(notificationsData);
                            processNotifications(notificationsData);
                        };
                        // The data is held back only while a tutorial launcher exists, tutorials
                        // are enabled and the social tutorial key is flagged as shown; otherwise
                        // it is applied at once.
                        boolean waitForTutorial = tutorial != null && TutorialPrefs.isTutorialsEnabled() &&
                                TutorialPrefs.isShown("TUTORIAL_KEY_SOCIAL");
                        if (waitForTutorial) {
                            tutorial.setCloseListener(new TutorialLauncher.Listener() {

                                @Override
                                public void onNext() {
                                    // Ignore
                                }

                                @Override
                                public void onClose() {
                                    showNotificationsTask.run();
                                }
                            });
                        } else {
                            showNotificationsTask.run();
                        }
                    }

                    // After the next global layout pass, starts the social tutorial if it applies
                    // and is not already active. The view is scrolled to the top first, and the
                    // feed container is then resized around the tutorial anchor.
                    private void adjustContentHeight() {
                        View view = getView();
                        if (view != null) {
                            ViewUtils.runOnGlobalLayout(view, new Runnable() {

                                public void run() {
                                    if (TutorialPrefs.isTutorialsEnabled() &&
                                            TutorialPrefs.isShown("TUTORIAL_KEY_SOCIAL")) {
                                        if (tutorial != null && !tutorial.isActive()) {
                                            view.scrollTo(0, 0);
                                            tutorial.start();
                                            measureContent();
                                        }
                                    }
                                }

                                // Sets the feed container's height to the distance from the
                                // tutorial view's top edge to the bottom of the display. Example:
                                // a display 1920 px tall with the anchor at y = 600 gives a height
                                // of 1320. Without a tutorial view, the location stays {0, 0} and
                                // the container takes the full display height.
                                private void measureContent() {
                                    View root = getView();
                                    int[] location = new int[2];
                                    Point size = new Point();
                                    WindowManager windowManager = (WindowManager) getActivity().
                                            getSystemService(Context.WINDOW_SERVICE);
                                    if (windowManager != null) {
                                        Display display = windowManager.getDefaultDisplay();
                                        display.getSize(size);
                                    }
                                    if (root.findViewById(R.id.tutorial) != null) {
                                        root.findViewById(R.id.tutorial).getLocationInWindow(location);
                                    }
                                    // Stretch the feed container from the tutorial anchor to the bottom of the screen
                                    View feedContainer = root.findViewById(R.id.app_feed);
                                    feedContainer.getLayoutParams().height = size.y - location[1];
                                    feedContainer.requestLayout();
                                }
                            });
                        }
                    }

                    // Scans the notification items. A new "received_like_tag" id marks GET_TAGS
                    // stale once after the loop. Any other item whose body's first link points to
                    // a user or users resource starts a friend sync that then stops adapter
                    // navigation; this runs once per such item.
                    private void processNotifications(FullNotificationsResult fullNotificationsResult) {
                        boolean syncSocialStatistics = false;
                        BaseResult notificationsResult = fullNotificationsResult.getNotificationsResult();
                        if (notificationsResult != null) {
                            for (Object item : StringUtils.emptyIfNull(notificationsResult.getData())) {
                                NotificationDatum datum = (NotificationDatum) item;
                                if (datum == null) {
                                    continue;
                                }
                                String message = StringUtils.nullToEmpty(datum.getMessage());
                                if (message.equals("received_like_tag")) {
                                    String notificationId = datum.getId();
                                    // The static set keeps a like notification from triggering
                                    // again when the same page is fetched later, even from a new
                                    // fragment instance.
                                    if (!shownNotificationIds.contains(notificationId)) {
                                        shownNotificationIds.add(notificationId);
                                        syncSocialStatistics = true;
                                    }
                                    // Like notifications are not checked for links.
                                    continue;
                                }
                                MarkdownMessage markdownToken = MarkdownMessage.parseFirstLink(
                                        StringUtils.nullToEmpty(datum.getBody()));
                                if (markdownToken != null && (markdownToken.getType()
                                        == LinkType.RESOURCES_USERS || markdownToken.getType()
                                        == LinkType.RESOURCES_USER)) {
                                    syncThen(adapter::stopNavigation, ErrorReporter::logException);
                                }
                            }
                        }
                        if (syncSocialStatistics) {
                            CacheManager.instance.markStale(AnalyticsEvent.GET_TAGS);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiErrorUtils.handleGenericError(e, getRecyclerView(), null);
                        adapter.onError(e);
                        notificationsView.show();
                        // The observer disposes itself here and in onComplete, which is what lets
                        // the MessageMarkEvent handler tell that the request has finished.
                        dispose();
                    }

                    @Override
                    public void onComplete() {
                        notificationsView.show();
                        dispose();
                    }
                });
    }

    /**
     * Turns a page of posts into feed data by chaining loaders. Points are attached, invalid posts
     * are filtered out, and then the feed, post objects and user profiles are loaded, plus comment
     * counts when enabled. The result is delivered on the main thread and merged into the adapter.
     */
    private Disposable subscribePosts(io.reactivex.Observable<UserPostsResult> posts) {
        io.reactivex.Observable<FeedData> feedObservable = posts
                .flatMap(MovePointsHelper::attachPointsToPosts)
                .map(FeedUtils::filterValidPosts)
                .flatMap(FeedUtils::loadFeed)
                .flatMap(FeedUtils::loadPostObjects)
                .flatMap(FeedUtils::loadPostUserProfiles);
        if (Settings2.isCommentCountsEnabled()) {
            feedObservable = feedObservable.flatMap(CommentActions::loadPostCommentCounts);
        }
        feedObservable = feedObservable.compose(PagedRequests.ioToMain());
        return (Disposable) feedObservable.subscribeWith(new DisposableObserver<FeedData>() {

            @Override
            public void onNext(FeedData feedData) {
                if (feedData != null && feedData.getPosts() != null) {
                    // On the first page the adapter prepares view holders for half the number of
                    // posts received, e.g. 20 posts give 10.
                    if (!adapter.isInitialized()) {
                        int postsCount = StringUtils.emptyIfNull(feedData.getPosts().getData()).size() / 2;
                        adapter.prepareHolders(recyclerView, postsCount);
                    }
                    // Like entries get user names filled from the loaded profiles before the likes
                    // are handed to the adapter.
                    LikesHelper.updateUserNames(getContext(), feedData.getUserProfiles(),
                            feedData.getLikes().values());
                    adapter.addProfiles(feedData.getUserProfiles().getData());
                    adapter.putChallenges(feedData.getChallenges().getData());
                    adapter.putLikeStates(feedData.getLikes());
                    if (Settings2.isCommentCountsEnabled()) {
                        adapter.putComments(feedData.getComments());
                    }
                    adapter.addAll(feedData.getPosts().getData());
                    String nextUrl = LinkUrl.findRelativeUrlOptionalDecode(feedData.getPosts().getLinks(),
                            "next", false);
                    paginator.setNextUrl(nextUrl);
                    // Paging stops when the server gives no next link, or when the adapter reports
                    // the list as not complete. Otherwise the next page is requested at once,
                    // without waiting for the user to scroll.
                    if (TextUtils.isEmpty(nextUrl) || !adapter.isListComplete()) {
                        paginator.finishLoading();
                        adapter.hideFooter();
                    } else {
                        onLoadMore(paginator.getNextUrl(), paginator.getPageSize());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // The retry action resubscribes the same posts observable, so the same page
                // request is sent again.
                ApiErrorUtils.handleGenericError(e, getRecyclerView(), retry -> retry(posts, retry));
                adapter.hideFooter();
                paginator.finishLoading();
                adapter.updateStatus(getString(R.string.load_error));
            }

            @Override
            public void onComplete() {
                // Runs after each page's stream completes, not only after the last page.
                adapter.updateStatus(getString(R.string.all_loaded));
            }

            private void retry(io.reactivex.Observable<UserPostsResult> posts, View view) {
                adapter.showFooter();
                postsDisposable = subscribePosts(posts);
                disposables.add(postsDisposable);
            }
        });
    }

    @Override
    public void onLoadMore(String url, int pageSize) {
        adapter.showFooter();
        Map<String, String> parameters = new HashMap<>();
        parameters.put("shares", "user");
        parameters.put("limit", String.valueOf(pageSize));
        parameters.put("before", DateUtil.formatTomorrow());
        io.reactivex.Observable<UserPostsResult> posts = ApiService.getInstance().getUserPosts(paginator.getNextUrl(), parameters);
        if (postsDisposable != null) {
            disposables.remove(postsDisposable);
        }
        postsDisposable = subscribePosts(posts);
        disposables.add(postsDisposable);
    }

    @NonNull
    private ArrayList<String> extractMoveIds(LiveMapData liveMapData) {
        ArrayList<String> ids = new ArrayList<>();
        if (liveMapData != null && liveMapData.getUserMoveList() != null) {
            for (UserMove move : liveMapData.getUserMoveList()) {
                ids.add(move.getId());
            }
        }
        return ids;
    }

    /**
     * Marks friends' live moves as highlighted in the feed and reports their count to the host.
     * Failures are only logged at debug level, so the feed keeps its previous highlights.
     */
    private void loadLiveMoves() {
        disposables.add(ApiService.getInstance()
                .getLiveMapData()
                .compose(PagedRequests.ioToMain())
                .map(this::extractMoveIds)
                .subscribeWith(new DisposableObserver<ArrayList<String>>() {
                    @Override
                    public void onNext(ArrayList<String> moveIds) {
                        adapter.setHighlightedIds(moveIds);
                        callbacks.onPosition(moveIds.size());
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logDebug("Error retrieving friend live moves: " + e);
                    }

                    @Override
                    public void onComplete() {
                        // not needed
                    }
                }));
    }

    /**
     * Declared with throws so it can be used as an RxJava Consumer; the whole list is redrawn, not
     * just one item.
     */
    private void replacePost(List<UserPost> posts, int index, UserPost post) throws Exception {
        posts.set(index, post);
        adapter.notifyDataSetChanged();
    }

    /**
     * Full refresh. It starts a tag upload (only while attached) and expires the tag, post and
     * profile caches. It then cancels the running posts, comments and notifications requests and
     * shows progress. A friend sync follows, whose success reloads everything and whose failure is
     * reported. Live moves are reloaded in parallel with the sync.
     */
    private void reload3() {
        if (getContext() != null) {
            disposables.add(new TagUploadAction().observe()
                    .compose(PagedRequests.ioToMain())
                    .subscribe(tagResponse -> {
                        //do nothing
                    }, ErrorReporter::logException));
        }
        CacheManager.instance.expire(
                AnalyticsEvent.GET_TAGS,
                AnalyticsEvent.GET_USER_POSTS,
                AnalyticsEvent.GET_USER_PROFILES);
        if (postsDisposable != null) {
            disposables.remove(postsDisposable);
        }
        if (commentsDisposable != null) {
            disposables.remove(commentsDisposable);
        }
        if (notificationsDisposable != null) {
            disposables.remove(notificationsDisposable);
        }
        notificationsView.showProgress();
        syncThen(this::syncFriendsAndReload, this::onSyncError);
        loadLiveMoves();
    }

    /**
     * Success step of reload3: notifications are reloaded with the post list cleared, so posts
     * come back from the first page once notifications finish. It also schedules another full
     * friends sync when still attached.
     */
    private void syncFriendsAndReload() throws Exception {
        notificationsDisposable = loadNotifications(true);
        disposables.add(notificationsDisposable);
        adapter.stopNavigation();
        if (getContext() != null) {
            TaskManager.schedule(getContext(), TaskFactory.createTask("SYNC_FRIENDS_FULL_TASK"));
        }
    }

    /**
     * The array is positional: the anchor view, object id, object kind, comments href, user id and
     * a Boolean that says whether to focus the comments view. Without a comments href, comments
     * are loaded by object kind; otherwise they are shown from the href. A missing like state
     * becomes an empty LikeEntry. Nothing happens when the view or the comments view is absent.
     */
    public void openComments(Object[] params) {
        View main = (View) params[0];
        String objectId = (String) params[1];
        String objectKind = (String) params[2];
        String commentsHref = (String) params[3];
        String userId = (String) params[4];
        Boolean focusCommentsView = (Boolean) params[5];
        View root = getView();
        if (root != null) {
            CommentsView commentsView = root.findViewById(R.id.social_feed_comments);
            if (commentsView != null) {
                LikeEntry like = StringUtils.firstNonNull(FeedData.getLike(adapter.getLikeStates(), objectId, objectKind), new LikeEntry());
                if (StringUtils.isEmptyText(commentsHref)) {
                    commentsView.loadByKind(getActivity().getSupportFragmentManager(), userId, objectId, objectKind, like, null,focusCommentsView);
                } else {
                    commentsView.showComments(getActivity()
                            .getSupportFragmentManager(), main, userId, objectId, objectKind, commentsHref, like, focusCommentsView);
                }
                // Hides the host's menu while comments are open; isToggled shows it again when
                // they close.
                setSocialRefreshing(false);
            }
        }
    }

    /**
     * The comments view is null once the fragment's view is gone, and that null is passed on
     * unchanged.
     */
    private void showTagComments(LikeEntry entry) throws Exception {
        View root = getView();
        CommentsView commentsView = null;
        if (root != null) {
            commentsView = root.findViewById(R.id.social_feed_comments);
        }
        FeedUtils.updateLikeView(commentsView, adapter, entry);
    }

    /**
     * Declared with throws so it can serve as an RxJava Action in doFinally.
     */
    private void notifyAdapterChanged() throws Exception {
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(OpenCommentsViewEvent event) {
        // The sticky event is removed before handling so it is not delivered again on the next
        // registration.
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        openComments(new Object[]{getView(), event.getObjectID(), event.getObjectKind(), event.getCommentsHref(),
                event.getUserId(), event.isFocusCommentsView()});
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // Clears the mark-all-unseen flag first; otherwise loadNotifications would skip the
            // request and the refresh would load neither notifications nor posts.
            MessageMarkTask.setMarkAllUnseenInProgressFlag(false);
            CacheManager.instance.markStale(
                    AnalyticsEvent.GET_TAGS,
                    AnalyticsEvent.GET_USER_POSTS,
                    AnalyticsEvent.GET_USER_PROFILES);
            reload3();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run again without a matching unregister, so the check keeps the fragment
        // from registering twice.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        notificationsView.showProgress();
        notificationsView.prepare();
        // Posts are reloaded from the start only when the adapter reports its list as complete;
        // otherwise only notifications are fetched.
        notificationsDisposable = loadNotifications(adapter.isListComplete());
        disposables.add(notificationsDisposable);
        adapter.stopNavigation();
        loadLiveMoves();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen clears the mark-all-unseen flag so a later start is not stuck in the
        // empty-notifications branch.
        MessageMarkTask.setMarkAllUnseenInProgressFlag(false);
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean isToggled() {
        View root = getView();
        if (root != null) {
            View commentsView = root.findViewById(R.id.social_feed_comments);
            if (commentsView != null && commentsView.getVisibility() == View.VISIBLE) {
                commentsView.setVisibility(View.GONE);
                if (notificationsDisposable != null) {
                    disposables.remove(notificationsDisposable);
                }
                notificationsDisposable = loadNotifications(false);
                disposables.add(notificationsDisposable);
                setSocialRefreshing(true);
                return true;
            }
        }
        return false;
    }

    public void onEventMainThread(RefreshEvent event) {
        reload3();
    }

    public void onEventMainThread(RefreshSocialNotificationCountersEvent event) {
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        // Counters are refreshed by a friend sync that stops adapter navigation on success;
        // failures are only logged.
        syncThen(adapter::stopNavigation, ErrorReporter::logException);
    }

    public void onEventMainThread(MessageMarkEvent event) {
        // Only news-target events are handled and removed; events for other targets stay sticky.
        if (event.getTarget() == MessageMarkEvent.Target.NEWS) {
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
            if (event.isSuccess() && notificationsView.getNotificationDatums().isEmpty()) {
                // Reloads only after a successful mark, when the view shows no notifications and
                // the previous request has finished (its observer disposed itself). A request
                // still in flight is left alone.
                if (notificationsDisposable != null && notificationsDisposable.isDisposed()) {
                    disposables.remove(notificationsDisposable);
                    notificationsDisposable = loadNotifications(false);
                    disposables.add(notificationsDisposable);
                }
            }
        }
    }

    public void onEventMainThread(UpdateCommentsEvent event) {
        String objectId = event.getObjectId();
        // An event without an object id is returned early and stays sticky.
        if (objectId == null) {
            return;
        }
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        // Same matching as refreshPostById: the id may be the post's own id or its object's id; an
        // unmatched id loads nothing.
        UserPost post = CollectionUtils.findFirst(adapter.getItems(), item -> {
            if (objectId.equals(item.getId())) {
                return true;
            }
            UserMove object = item.getObject();
            return object != null && objectId.equals(object.getId());
        });
        if (post != null) {
            loadComments(post);
        }
    }

    /**
     * A successful tag upload expires the tag cache, reloads the like entry for the tagged entity
     * and shows it in the comments view. The adapter is redrawn whether that load succeeds or
     * fails. A failed upload is reported against the list.
     */
    public void onEventMainThread(TagUploadedEvent event) {
        DbTag tag = event.getDbTag();
        Throwable error = event.getError();
        if (error == null) {
            CacheManager.instance.expire(AnalyticsEvent.GET_TAGS);
            disposables.add(LikesHelper
                    .loadEntry(getContext(), tag.getEntityId(), tag.getEntityKind())
                    .compose(PagedRequests.ioToMain())
                    .doFinally(this::notifyAdapterChanged)
                    .subscribe(this::showTagComments, ErrorReporter::logException));
        } else {
            ApiErrorUtils.handleGenericError(error, getRecyclerView(), null);
        }
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(MediaDeletedEvent event) {
        // An empty or null media id is ignored.
        if (!TextUtils.isEmpty(event.getMediaId())) {
            adapter.removePostById(event.getMediaId());
        }
    }

    public void onEventMainThread(UpdateWorkoutsEvent event) {
        // With an object id only that post is refetched; without one the whole feed is reloaded
        // through reload3.
        String objectId = event.getObjectId();
        if (!TextUtils.isEmpty(objectId)) {
            refreshPostById(objectId);
        } else {
            reload3();
        }
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
    }
}
