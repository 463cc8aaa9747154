/*
 * Shows the user's accepted followers as a paginated list beneath header items for invites and
 * pending requests. loadFollowers fetches a page of accepted user followers and drops entries
 * without a subject id. It passes the rest to unfollowUsers, which fetches their profiles, keeps
 * follower order, drops ids without a profile and appends the rest to the adapter. When a page
 * yields fewer profiles than wanted and more pages exist, remainingToLoad carries the shortfall
 * into another loadFollowers call. FollowManager callbacks separately count valid pending-follower
 * profiles for the pending-requests badge and load the total friends count into the adapter.
 * EventBus events and the refresh menu item restart these loads; friendsLoader and the disposables
 * are tied to the view's lifetime.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.di.factory.Session;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.adapters.FriendsAdapter;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem;
import com.ralnoto.tracker.legacy.model.beans.FollowerBody;
import com.ralnoto.tracker.legacy.model.beans.FollowerResult;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.events.ReloadUserFriendsListEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateFriendsListUnFriendEvent;
import com.ralnoto.tracker.legacy.model.events.UpdatePendingFriendRequestListEvent;
import com.ralnoto.tracker.legacy.model.events.UpdatePendingFriendsRequestsEvent;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.FollowManager;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.MediaFileUtils;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.ScrollPaginator;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class FriendsFragment extends RecyclerListFragment implements ScrollPaginator.PaginatorCallbacks {
    /**
     * Final and created once; it is cleared rather than disposed so it stays usable across reloads
     * and after onDestroyView.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Started as is by the social-network invite header item; it is set from outside through
     * FriendsFragmentAccessor.
     */
    Intent launchIntent;
    private FriendsAdapter adapter;
    /**
     * Built in createAdapter; it carries the progress spinner and the badge count from the
     * pending-followers lookup.
     */
    NavigationSectionDataItem pendingRequestsItem;

    private ScrollPaginator paginator;

    /**
     * Nonzero only while a short page is being topped up from the next page, and reset to 0 once
     * loading finishes.
     */
    private int remainingToLoad = 0;

    /**
     * Assigned in onViewCreated and set to null in onDestroyView; the subscribe helpers and
     * onResume check for null, but the event handlers call it directly.
     */
    private FollowManager friendsLoader;

    @NonNull
    private List<NavigationSectionDataItem> buildHeaderItems() {
        // Returns a mutable ArrayList even when email invites are off, because createAdapter
        // appends further items to it.
        boolean emailEnabled = Settings2.isEmailInviteEnabled();
        ArrayList<NavigationSectionDataItem> items = new ArrayList<>();

        if (!emailEnabled) {
            return items;
        }

        NavigationSectionDataItem learnHowItem = new NavigationSectionDataItem(StringIds.learn_how, false, false);
        learnHowItem.setClickListener(this::onEmailClick);
        items.add(learnHowItem);

        return items;
    }

    private void onInviteClick(View view) {
        ActivityWithArrowBack.start(getActivity(), 43971);
    }

    private void onSearchClick(View view) {
        ActivityWithArrowBack.start(getActivity(), 43976);
    }

    private void onLaunchIntentClick(View view) {
        getActivity().startActivity(launchIntent);
    }

    private void onEmailClick(View view) {
        // Any exception, including an IOException from copying the invite image, is logged instead
        // of being thrown.
        try {
            sendSupportEmail();
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    private void onRetryClick(View view1) {
        // A retry always restarts from the first page.
        adapter.showFooter();
        loadFollowers(null, false);
    }

    private void loadFollowers(@Nullable String nextLink, final boolean isPaginating) {
        // A null link means starting over: pending requests are cancelled and the list is emptied.
        // This includes a profile lookup started by followersListener, since it shares the same
        // composite. A non-null link appends to what is already shown.
        if (nextLink == null) {
            disposables.clear();
            adapter.clearItems();
        }

        adapter.showFooter();

        HashMap<String, String> optionsMap = new HashMap<>();
        // While paginating no options are sent, and the request is driven by nextLink alone; a
        // top-up started from the first load keeps isPaginating false and sends these options
        // along with the link.
        if (!isPaginating) {
            optionsMap.put("statuses", "accepted");
            optionsMap.put("followerKinds", Subject.Kind.USER.getKind());
            optionsMap.put("limit", String.valueOf(paginator.getPageSize()));
            optionsMap.put("modifiedBefore", DateUtil.formatTomorrow());
        }

        // Collected across onNext calls and handed to unfollowUsers in onComplete.
        final List<FollowerBody> followers =
                new ArrayList<>();

        Disposable d = ApiService.getInstance().getFollowers(nextLink, optionsMap)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<FollowerResult>() {
                    @Override
                    public void onNext(final FollowerResult followerResult) {
                        if (followerResult != null && StringUtils.hasItems(followerResult.getData())) {
                            for (FollowerBody follower : followerResult.getData()) {
                                // Entries without a subject id are skipped because unfollowUsers
                                // keys profiles by that id.
                                if (follower.getSubject() == null
                                        || follower.getSubject().getId() == null) {
                                    continue;
                                }

                                followers.add(follower);
                            }
                        }

                        // A null result sets the paginator's next URL to null; otherwise it comes
                        // from the "next" link.
                        final String nextLink = followerResult != null
                                ? LinkUrl.findRelativeUrlOptionalDecode(followerResult.getLinks(), "next", false)
                                : null;

                        paginator.setNextUrl(nextLink);

                    }

                    @Override
                    public void onError(Throwable t) {
                        ErrorReporter.logException(t);

                        View rootView = FriendsFragment.this.getView();
                        if (rootView != null) {
                            adapter.hideFooter();
                            ApiErrorUtils.handleGenericError(t, rootView,
                                    view1 -> {
                                        adapter.showFooter();
                                        loadFollowers(nextLink, isPaginating);
                                    }
                            );
                        }

                        paginator.finishLoading();
                    }

                    @Override
                    public void onComplete() {
                        // A page with no usable followers ends loading and clears the next URL, so
                        // the paginator asks for no further pages.
                        if (StringUtils.isNullOrEmpty(followers)) {
                            adapter.hideFooter();
                            paginator.setNextUrl(null);
                            paginator.finishLoading();
                            return;
                        }

                        unfollowUsers(followers, isPaginating);
                    }
                });

        disposables.add(d);
    }

    /**
     * Turns the pending followers into a badge count. Their profiles are fetched and those
     * reporting getValid false are discounted; the result is stored in friendCount and shown on
     * the pending-requests item.
     */
    private FollowManager.PendingFollowersCallback followersListener = new FollowManager.PendingFollowersCallback() {
        @Override
        public void onSuccess(final FollowerResult followersResult) {
            if (followersResult != null && StringUtils.hasItems(followersResult.getData())) {
                List<String> userIds = new ArrayList<>();
                for (FollowerBody item : followersResult.getData()) {
                    userIds.add(item.getSubject().getId());
                }

                disposables.add(ApiService.getInstance().getProfilesByIds(userIds, new HashMap<>())
                        .subscribeOn(ApiManager.getScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<UserProfilesResult>() {
                            @Override
                            public void onNext(UserProfilesResult value) {
                                List<UserProfileResult> results = value.getData();
                                // emptyIfNull makes a null profile list count as 0, so the loop
                                // never indexes into null; e.g. 5 profiles with 2 invalid show a
                                // badge of 3.
                                friendCount = StringUtils.emptyIfNull(results).size();

                                int invalidUsers = 0;
                                for (int i = 0; i < friendCount; i++) {
                                    if (!results.get(i).getValid()) { invalidUsers++; }
                                }
                                friendCount -= invalidUsers;

                                showFriendCount(friendCount);
                            }

                            @Override
                            public void onError(Throwable t) {
                                ErrorReporter.logException(t);
                            }

                            @Override
                            public void onComplete() {}
                        }));
            } else {
                // With no pending followers the badge shows 0 and the cached count is set to
                // match.
                friendCount = 0;
                showFriendCount(0);
            }
        }

        @Override
        public void onFailure(Throwable error) {
            // On failure the pending-requests row is hidden entirely rather than left with a
            // spinner.
            adapter.hideFooter();

            if (pendingRequestsItem != null && pendingRequestsItem.getRootView() != null) {
                pendingRequestsItem.getRootView().setVisibility(View.GONE);
                pendingRequestsItem.setProgressVisible(false);
            }
        }
    };

    private void subscribeFollowersCallback() {
        if (friendsLoader != null) {
            if (pendingRequestsItem != null) {
                pendingRequestsItem.setProgressVisible(true);
            }

            friendsLoader.loadPendingFollowers(followersListener);
        }
    }

    /**
     * Feeds the total friends count into the adapter, with a null count shown as 0.
     */
    private FollowManager.FriendsCountCallback countListener = new FollowManager.FriendsCountCallback() {
        @Override
        public void onFailure(Throwable error) { ErrorReporter.logException(error); }

        @Override
        public void onCount(Integer count) {
            if (adapter != null) {
                adapter.setTotalFriends(StringUtils.intOr(count, 0));
            }
        }
    };

    private void subscribeCountCallback() {
        if (friendsLoader != null) {
            if (pendingRequestsItem != null) {
                pendingRequestsItem.setProgressVisible(true);
            }

            friendsLoader.loadFriendsCount(countListener);
        }
    }

    /**
     * Null until the pending-profile lookup succeeds, and again right after a refresh;
     * unfollowUsers re-shows the cached value whenever its own lookup answers.
     */
    private Integer friendCount;

    private void unfollowUsers(@NonNull List<FollowerBody> followers, final boolean isPaginating) {
        HashMap<String, String> optionsMap = new HashMap<>();
        // Each profile lookup for the list is sent with "deleted" set to "true".
        optionsMap.put("deleted", Boolean.TRUE.toString());

        // keeps the followers' order; ids without a returned profile stay null and are dropped later
        final LinkedHashMap<String, UserProfileResult> usersById =
                new LinkedHashMap<>();
        // A follower id that appears twice gives one map entry but two entries in userIds.
        List<String> userIds = CollectionUtils.mapIterator(followers.iterator(), followerBody -> {
            String id = followerBody.getSubject().getId();
            usersById.put(id, null);
            return id;
        });

        Disposable d = ApiService.getInstance().getProfilesByIds(userIds, optionsMap)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserProfilesResult>() {
                    @Override
                    public void onNext(UserProfilesResult value) {
                        final List<UserProfileResult> data = value.getData();

                        // Re-applies the cached count.
                        if (FriendsFragment.this.friendCount != null) {
                            showFriendCount(FriendsFragment.this.friendCount);
                        }

                        // With null data nothing is stored, so onComplete finds only null values
                        // and adds no rows.
                        if (data == null) {
                            return;
                        }

                        for (UserProfileResult datum : data) {
                            // Putting an id that is already a key keeps its original position in
                            // the LinkedHashMap. Ids that were not requested are appended at the
                            // end.
                            usersById.put(datum.getId(), datum);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        ErrorReporter.logException(t);

                        View rootView = FriendsFragment.this.getView();
                        if (rootView != null) {
                            adapter.hideFooter();
                            ApiErrorUtils.handleGenericError(t, rootView,
                                    view1 -> {
                                        adapter.showFooter();
                                        // Retries only the profile lookup, with the same followers
                                        // and mode.
                                        unfollowUsers(followers, isPaginating);
                                    }
                            );
                        }

                        paginator.finishLoading();
                    }

                    @Override
                    public void onComplete() {
                        // values() is a live view of usersById, so the null entries are taken out
                        // of the map itself.
                        final Collection<UserProfileResult> userProfileResults = usersById.values();
                        CollectionUtils.removeMatching(userProfileResults, result -> result == null);

                        if (!StringUtils.isNullOrEmpty(userProfileResults)) {
                            adapter.addAll(userProfileResults);
                        }

                        // The target is the outstanding shortfall during a top-up, otherwise the
                        // page size. For example, with a page size of 20 and 17 usable profiles
                        // while a next page exists, remainingToLoad becomes 3 and the next page is
                        // fetched. If that page yields at least 3, loading finishes and
                        // remainingToLoad returns to 0.
                        int pageSize = remainingToLoad != 0 ? remainingToLoad : paginator.getPageSize();

                        if (userProfileResults.size() < pageSize && paginator.hasNextPage()) {
                            // fewer usable profiles than requested while more pages remain:
                            // fetch the shortfall from the next page

                            final String nextPage = paginator.getNextUrl();
                            remainingToLoad = pageSize - userProfileResults.size();
                            loadFollowers(nextPage, isPaginating);
                        } else {
                            remainingToLoad = 0;
                            adapter.hideFooter();
                            paginator.finishLoading();
                        }
                    }
                });

        disposables.add(d);
    }

    private void sendSupportEmail() throws IOException {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(StringIds.email_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, getActivity().getString(StringIds.email_text));

        // When enabled, the locale-specific invite image is copied from assets to the cache and
        // attached through a FileProvider URI; if the copy returns null the email is sent without
        // it.
        if (Settings2.isInviteImageAttached()) {
            String inviteFileName =
                    LocaleUtils.getInviteImageFileName(getActivity());

            File file = MediaFileUtils.copyAssetToCache(getActivity(), inviteFileName);
            if (file != null) {
                emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), getString(StringIds.file_provider_authority), file));
            }
        }

        // The "message/rfc822" type limits the chooser to apps that handle email messages.
        emailIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(emailIntent, getString(StringIds.email_chooser_title)));
    }

    private void showFriendCount(int count) {
        pendingRequestsItem.setBadgeCount(count);

        // The row is made visible and its spinner hidden only once the item has a root view.
        if (pendingRequestsItem != null && pendingRequestsItem.getRootView() != null) {
            pendingRequestsItem.getRootView().setVisibility(View.VISIBLE);
            pendingRequestsItem.setProgressVisible(false);
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Header order is: the optional learn-how item, then invite friend, then pending requests
        // (opened through onSearchClick), then the social-network invite.
        List<NavigationSectionDataItem> headerItems = buildHeaderItems();

        NavigationSectionDataItem inviteFriendItem = new NavigationSectionDataItem(StringIds.invite_friend, false, false);
        inviteFriendItem.setClickListener(this::onInviteClick);
        headerItems.add(inviteFriendItem);

        pendingRequestsItem = new NavigationSectionDataItem(StringIds.pending_requests, false, false);
        pendingRequestsItem.setClickListener(this::onSearchClick);
        headerItems.add(pendingRequestsItem);

        NavigationSectionDataItem inviteFriendOnSocialNetworkItem = new NavigationSectionDataItem(StringIds.invite_friend_on_social_network, false, false);
        inviteFriendOnSocialNetworkItem.setClickListener(this::onLaunchIntentClick);
        headerItems.add(inviteFriendOnSocialNetworkItem);

        adapter = new FriendsAdapter(headerItems);
        return adapter;
    }

    // ---------------------------------------------
    //
    // EVENTS
    //
    // ---------------------------------------------

    public void onEventMainThread(ReloadUserFriendsListEvent event) {
        // Sticky events are removed on receipt so they are not delivered again when the fragment
        // next registers.
        EventBus.getDefault().removeStickyEvent(event);
        if (event != null) {
            loadFollowers(null, false);
        }
    }

    public void onEventMainThread(UpdateFriendsListUnFriendEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        String uniqId = event.getUserID();
        // Removes the unfriended user from the list, then reloads the total count.
        adapter.removeById(uniqId);

        friendsLoader.loadFriendsCount(countListener);
    }

    public void onEventMainThread(UpdatePendingFriendRequestListEvent event) {
        EventBus.getDefault().removeStickyEvent(event);

        friendsLoader.loadFriendsCount(countListener);
    }

    public void onEventMainThread(UpdatePendingFriendsRequestsEvent event) {
        EventBus.getDefault().removeStickyEvent(event);

        if (event != null) {
            loadFollowers(null, false);
        }

        friendsLoader.loadFriendsCount(countListener);
    }

    // ---------------------------------------------
    //
    // LIFECYCLE
    //
    // ---------------------------------------------

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        TrackerApplication
                .getInstance()
                .getAnalytics()
                .trackScreenEvent(ScreenEvent.SOCIAL_FRIENDS_SCREEN_CREATED,
                TrackingState.ofRootActivityName(getString(StringIds.friends_screen_name))
        );
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The application object is used as the injection component, filling this fragment's
        // injected fields before it is used.
        Session appComponent = (Session) context.getApplicationContext();
        appComponent.storage().inject(this);
    }

    @Override
    public void onDestroyView() {
        // Clearing cancels requests but keeps the composite reusable; with friendsLoader null,
        // onResume and the subscribe helpers skip their loads until onViewCreated assigns it
        // again.
        disposables.clear();
        friendsLoader = null;
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.friends, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.refresh) {
            // Online, a refresh drops the cached count and reloads the pending followers, the
            // total count and the list from the first page. Offline, it shows a retry snackbar
            // whose action reloads only the list.
            if (NetworkUtils.isConnected()) {
                friendCount = null;
                adapter.showFooter();
                subscribeFollowersCallback();
                subscribeCountCallback();
                loadFollowers(null, false);
            } else {
                View view = getView();
                if (view != null) {
                    adapter.hideFooter();
                    ApiErrorUtils.showRetrySnackbar(view, this::onRetryClick);
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume with a live view reloads the pending followers and shows the spinner on the
        // pending-requests item.
        if (friendsLoader != null) {
            pendingRequestsItem.setProgressVisible(true);
            friendsLoader.loadPendingFollowers(followersListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guarded so that a repeated onStart does not register the fragment twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        friendsLoader = FollowManager.getInstance();

        setToolbarTitle(StringIds.friends_title);

        // The paginator must exist before loadFollowers, which reads its page size; it calls back
        // into onLoadMore as the list scrolls.
        paginator = ScrollPaginator.attach(getRecyclerView(), FriendsFragment.this);

        loadFollowers(null, false);
        subscribeFollowersCallback();
        subscribeCountCallback();
    }

    @Override
    public void onLoadMore(String nextLink, int size) {
        loadFollowers(nextLink, true);
    }
}
