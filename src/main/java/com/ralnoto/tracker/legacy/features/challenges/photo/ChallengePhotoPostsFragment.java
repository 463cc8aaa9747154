/*
 * Shows a photo challenge's posts as a list that is filled one page at a time from media already
 * held in memory. A refresh fetches the challenge and filters and orders its media with
 * PhotoChallengeUtils.prepareMedia. Each page is then cut from that list at mediaOffset and
 * enriched in turn with likes, user profiles and comment counts before it reaches
 * ChallengePhotoPostsAdapter. Requests go into one CompositeDisposable that refresh clears and
 * onDestroy disposes. EventBus events, taken only between onResume and onPause, reload likes after
 * a tag upload and comments after a comment change.
 */
package com.ralnoto.tracker.legacy.features.challenges.photo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnoto.tracker.legacy.ColorIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.callbacks.Toggleable;
import com.ralnoto.tracker.legacy.features.comments.CommentActions;
import com.ralnoto.tracker.legacy.features.comments.CommentsView;
import com.ralnoto.tracker.legacy.features.likes.LikeEntry;
import com.ralnoto.tracker.legacy.features.likes.LikesHelper;
import com.ralnoto.tracker.legacy.fragments.RecyclerListFragment;
import com.ralnoto.tracker.legacy.model.beans.CommentsResult;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.db.DbTag;
import com.ralnoto.tracker.legacy.model.events.DeleteMediaEvent;
import com.ralnoto.tracker.legacy.model.events.TagUploadedEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateCommentsEvent;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.ScrollPaginator;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.SwipeRefreshHelper;

import de.greenrobot.event.EventBus;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ChallengePhotoPostsFragment extends RecyclerListFragment implements Toggleable, Refreshable, ScrollPaginator.PaginatorCallbacks {

    /**
     * Created in createAdapter, so every method that touches it assumes the list view already
     * exists.
     */
    private ChallengePhotoPostsAdapter adapter;
    /**
     * Attached in onViewCreated with a page size of 5; that size sets how many media each page
     * takes from the media list.
     */
    private ScrollPaginator pager;
    private View placeholderView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set only by a successful challenge fetch; loadChallengePage does nothing while it is null.
     */
    @Nullable
    private SocialChallenge challenge;
    /**
     * Comes from the fragment arguments and is overwritten with the fetched challenge's id;
     * fetchChallenge needs it to be non-null.
     */
    private String challengeId;

    /**
     * Holds the page load started by onLoadMore, so a newer page request can dispose an older one
     * that is still running.
     */
    private Disposable commentsDisposable;
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Index in media of the next item to show; it grows by a full page size each time and can pass
     * media.size().
     */
    private int mediaOffset = 0;
    /**
     * The prepared media of the whole challenge, replaced on each challenge load and sliced into
     * pages by takeNextMedia.
     */
    @NonNull
    private List<Medium> media = new ArrayList<>();

    /**
     * False once the offset reaches the list end: with 12 media and page size 5 the offset goes 5,
     * 10, 15, so it turns false after the third page.
     */
    private boolean hasMoreMedia() {
        return mediaOffset < media.size();
    }

    /**
     * Loads like entries for the page's media under the SOCIAL tag; the entries reach likesByKey
     * through the data's LikesListener callback.
     */
    @NonNull
    private Observable<PhotoChallengeUtils.PhotoChallengeData> attachLikes(@NonNull PhotoChallengeUtils.PhotoChallengeData data) {
        return LikesHelper.loadLikesForPairs(data, LikesHelper.toPairs(data.getMedia()), Tag.SOCIAL);
    }

    /**
     * Builds the next page object from the in-memory media list and advances mediaOffset as a side
     * effect.
     */
    @NonNull
    private PhotoChallengeUtils.PhotoChallengeData createPage() {
        PhotoChallengeUtils.PhotoChallengeData page = new PhotoChallengeUtils.PhotoChallengeData();
        page.setMedia(takeNextMedia(pager.getPageSize()));
        return page;
    }

    @NonNull
    private Observable<PhotoChallengeUtils.PhotoChallengeData> loadUserProfiles(@NonNull final PhotoChallengeUtils.PhotoChallengeData pageData) {
        final Collection<Medium> media = pageData.getMedia();
        final Set<String> userIds = new TreeSet<>();
        for (final Medium medium : media) {
            final Subject subject = medium.getSubject();
            if (Subject.Kind.USER.getKind().equals(subject.getKind())) {
                userIds.add(subject.getId());
            }
        }
        for (Map.Entry<String, LikeEntry> entry : pageData.getLikesByKey().entrySet()) {
            userIds.add(entry.getValue().userId);
        }
        final HashMap<String, String> params = new HashMap<>();
        // Asks for deleted profiles too, so posts and likes by removed accounts can still be
        // resolved.
        params.put("deleted", String.valueOf(true));

        return ApiService.getInstance()
            .getProfilesByIds(new ArrayList<>(userIds), params)
            .map(profiles -> {
                pageData.setProfiles(profiles);
                return pageData;
            })
            .defaultIfEmpty(pageData)
            .onErrorReturn(error -> {
                ErrorReporter.logException(error);
                return pageData;
            });
    }

    @NonNull
    private Disposable loadComments(@NonNull String objectId) {
        return fetchComments(objectId)
            .compose(PagedRequests.ioToMain())
            .subscribeWith(new DisposableObserver<NullableBox<CommentsResult>>() {
                @Override
                public void onNext(NullableBox<CommentsResult> commentsResult) {
                    if (commentsResult.value != null) {
                        adapter.setComments(objectId, commentsResult.value);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    PhotoChallengeUtils.logError(e);
                }

                @Override
                public void onComplete() {
                    // No op.
                }
            });
    }

    /**
     * Runs the page pipeline: slice media, attach likes, load profiles, load comment counts, then
     * apply it all to the adapter on the main thread. Returns null when no challenge has been
     * loaded.
     */
    private Disposable loadChallengePage() {
        if (challenge == null) {
            return null;
        }

        // Created outside the chain so onNext can read the profiles that loadUserProfiles stored
        // on this same object.
        final PhotoChallengeUtils.PhotoChallengeData initialData = createPage();

        return attachLikes(initialData)
            .flatMap(this::loadUserProfiles)
            .flatMap(CommentActions::loadPhotoCommentCounts)
            .compose(PagedRequests.ioToMain())
            .subscribeWith(new DisposableObserver<PhotoChallengeUtils.PhotoChallengeData>() {
                @Override
                public void onNext(PhotoChallengeUtils.PhotoChallengeData data) {
                    final List<Medium> media = data.getMedia();
                    adapter.addAll(media);
                    adapter.addProfiles(initialData.getProfiles().getData());
                    adapter.addComments(data.getCommentsBySubject());
                    // Fills like entries with user names from the loaded profiles before they go
                    // to the adapter.
                    LikesHelper.updateUserNames(getContext(), data.getProfiles(), data.getLikesByKey().values());
                    adapter.addLikes(data.getLikesByKey());
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable e) {
                    // Shows the error with a retry action that runs a full refresh, then ends the
                    // loading state.
                    ApiErrorUtils.handleGenericError(e, getView(), view -> refresh());
                    showContent();
                    pager.finishLoading();
                }

                @Override
                public void onComplete() {
                    showContent();
                    pager.finishLoading();
                    // Clearing the next URL after the last page tells the paginator there is
                    // nothing more to load.
                    if (!hasMoreMedia()) {
                        pager.setNextUrl(null);
                    }
                }
            });
    }

    /**
     * Shows the progress bar and starts the challenge fetch; when no challenge id is known nothing
     * is subscribed and the progress stays visible.
     */
    private void reloadChallenge() {
        startLoading();
        final Observable<SocialChallenge> request = fetchChallenge();
        final Disposable disposable = subscribeChallenge(request);
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    @NonNull
    private Disposable uploadTag(@NonNull final DbTag dbTag) {
        CacheManager.instance.expire(AnalyticsEvent.GET_TAGS);
        return fetchTagLikes(getContext(), dbTag)
            .compose(PagedRequests.ioToMain())
            .doFinally(this::notifyAdapterChanged)
            .subscribe(this::onLikesLoaded, PhotoChallengeUtils::logError);
    }

    @Nullable
    private Disposable subscribeChallenge(@Nullable final Observable<SocialChallenge> request) {
        if (request == null) {
            return null;
        }
        return request.compose(PagedRequests.ioToMain())
            .subscribeWith(new DisposableObserver<SocialChallenge>() {
                @Override
                public void onNext(SocialChallenge socialChallenge) {
                    challenge = socialChallenge;
                    challengeId = socialChallenge.getId();
                    media = PhotoChallengeUtils.prepareMedia(socialChallenge.getMedia());
                    adapter.setChallenge(socialChallenge);
                }

                @Override
                public void onError(Throwable e) {
                    showContent();
                    ApiErrorUtils.handleGenericError(e, getView(), view -> refresh());
                }

                @Override
                public void onComplete() {
                    if (challenge != null) {
                        // The challenge name is passed as the paginator's next URL, which marks
                        // that more pages can be loaded until the last page clears it.
                        onLoadMore(challenge.getName(), pager.getPageSize());
                        setToolbarTitle(challenge.getName());
                    }
                }
            });
    }

    @Nullable
    private Observable<SocialChallenge> fetchChallenge() {
        if (this.challengeId != null) {
            return ChallengeService.getInstance().refreshChallengeByIdString(challengeId);
        }
        PhotoChallengeUtils.logInfo("ChallengePhotoPostsFragment: socialChallengeId / currentMediumId should not be empty.");
        return null;
    }

    @NonNull
    private static Observable<NullableBox<CommentsResult>> fetchComments(@NonNull final String objectId) {
        final Map<String, String> defaultParams = new HashMap<>();
        defaultParams.put("objectIds", objectId);
        return ApiService.getInstance()
            .getMediumById(objectId)
            .flatMap(result -> {
                @Nullable
                final Medium value = result.value;
                return value != null
                    ? PagedRequests.fetchAllPages(
                    LinkUrl.findRelativeUrl(value.getLinks(), "http://fenveria.com/rels#comments"),
                    (url, p) -> {
                        return ApiManager.getInstance()
                            .getDefaultInteractiveUserService()
                            .getComments(url, p);
                    },
                    new CommentsResult(),
                    defaultParams)
                    .map(NullableBox::new)
                    : Observable.just(new NullableBox<>());
            });
    }

    private static Observable<LikeEntry> fetchTagLikes(@NonNull final Context context, @NonNull final DbTag dbTag) {
        return LikesHelper.loadEntryForTag(
            context, dbTag.getEntityId(), dbTag.getEntityKind(), Tag.SOCIAL);
    }

    /**
     * Returns up to pageSize media starting at mediaOffset. With 12 media, offset 10 and size 5,
     * range is 12, so items 10 and 11 are returned and the offset becomes 15.
     */
    @NonNull
    private List<Medium> takeNextMedia(int pageSize) {
        final int range = Math.min(media.size(), mediaOffset + pageSize);
        final List<Medium> nextMedia = new ArrayList<>();
        for (int i = mediaOffset; i < range; i++) {
            if (i < media.size()) {
                nextMedia.add(media.get(i));
            }
        }
        mediaOffset += pageSize;
        return nextMedia;
    }

    private void hideEmptyState() {
        placeholderView.setVisibility(View.GONE);
    }

    /**
     * Ends the loading state and shows the placeholder only when the adapter holds no items.
     */
    private void showContent() {
        progressBar.setVisibility(View.GONE);
        adapter.hideFooter();
        if (adapter.getItems().isEmpty()) {
            showEmptyState();
        } else {
            hideEmptyState();
        }
    }

    private void notifyAdapterChanged() throws Exception {
        adapter.notifyDataSetChanged();
    }

    /**
     * Updates the open comments panel, if visible, with the fresh like entry, then stores it in
     * the adapter.
     */
    private void onLikesLoaded(LikeEntry likeEntry) throws Exception {
        CommentsView commentsView = null;
        final View view = getView();
        if (view != null) {
            commentsView = view.findViewById(ViewIds.commentsView);
        }
        if (commentsView != null && commentsView.getVisibility() == View.VISIBLE) {
            commentsView.refreshLikes(likeEntry);
        }
        adapter.putLikeState(likeEntry);
        adapter.notifyDataSetChanged();
    }

    /**
     * The challenge id is the only argument; onCreate reads it back under the same key.
     */
    public static ChallengePhotoPostsFragment newInstance(@NonNull final String challengeId) {
        final Bundle bundle = new Bundle();
        bundle.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        final ChallengePhotoPostsFragment fragment = new ChallengePhotoPostsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @LayoutRes
    @Override
    protected int getLayoutId() {
        return LayoutIds.challengePhotoPosts;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter calls openComments with an argument array whose order must match the casts
        // there.
        adapter = new ChallengePhotoPostsAdapter(this::openComments);
        adapter.hideFooter();
        return adapter;
    }

    @Override
    public void refresh() {
        if (adapter != null) {
            adapter.clearItems();
        }
        media.clear();
        mediaOffset = 0;

        commentsDisposable = null;
        disposables.clear();

        // Clears the cached GET_TAG_COUNTS entry before reloading.
        CacheManager.instance.expire(AnalyticsEvent.GET_TAG_COUNTS);
        reloadChallenge();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        final Bundle args = getArguments();
        // Without arguments challengeId stays null, and later refreshes log and load nothing.
        if (args == null) {
            ErrorReporter.logDebug("ChallengePhotoPostsFragment: Missing challenge info");
            return;
        }
        challengeId = args.getString("ChallengeUtils:KEY_CHALLENGE_ID");

        // Applies only when a challenge object is already present; the fetched challenge otherwise
        // sets the id and title.
        if (challenge != null) {
            challengeId = challenge.getId();
            setToolbarTitle(challenge.getName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.clear();
        // A disposed CompositeDisposable disposes anything added to it later, so late event
        // handlers cannot start live requests.
        disposables.dispose();
        commentsDisposable = null;

        if (adapter != null) {
            adapter.clearItems();
        }
    }

    /**
     * Removing the sticky event stops it from being delivered again when the fragment registers
     * next time.
     */
    public void onEventMainThread(final TagUploadedEvent uploadedEvent) {
        EventBus.getDefault().removeStickyEvent(uploadedEvent);
        final DbTag dbTag = uploadedEvent.getDbTag();
        final Throwable error = uploadedEvent.getError();
        if (error == null) {
            disposables.add(uploadTag(dbTag));
        } else {
            ApiErrorUtils.handleGenericError(error, getRecyclerView(), null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Events are taken only while resumed; a sticky event posted meanwhile is delivered on the
        // next registration.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        placeholderView = view.findViewById(ViewIds.emptyView);
        progressBar = view.findViewById(ViewIds.progressBar);

        swipeRefreshLayout = SwipeRefreshHelper.setupSwipeRefresh(view, this::refresh);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
        }

        view.setBackgroundResource(ColorIds.background);

        // Page size 5 decides how many media each page slices and fetches data for.
        pager = ScrollPaginator.attach(getRecyclerView(), this);
        pager.setPageSize(5);

        // Starts the first load as soon as the views exist.
        refresh();
    }

    @Override
    public void onLoadMore(@NonNull final String tag, int startingId) {
        pager.setNextUrl(tag);
        adapter.showFooter();

        if (commentsDisposable != null) {
            commentsDisposable.dispose();
        }

        commentsDisposable = loadChallengePage();
        if (commentsDisposable != null) {
            disposables.add(commentsDisposable);
        }
    }

    @Override
    public boolean isToggled() {
        final View view = getView();
        if (view != null) {
            final View commentsView = view.findViewById(ViewIds.commentsView);
            if (commentsView != null && commentsView.getVisibility() == View.VISIBLE) {
                commentsView.setVisibility(View.GONE);
                return true;
            }
        }

        return false;
    }

    /**
     * Closes comments, announces the deletion and removes the user's newest post from the list;
     * when it is the only item left, the host activity is finished.
     */
    public void onMediumDeleted() {
        final View view = getView();
        if (view == null) {
            return;
        }

        final CommentsView commentsView = (CommentsView) view.findViewById(ViewIds.commentsView);
        if (commentsView != null) {
            commentsView.removeComments();
        }

        if (challenge != null) {
            EventBus.getDefault().post(new DeleteMediaEvent(challenge));
        }

        final Medium userMedium = PhotoChallengeUtils.findLatestUserMedium(challenge);
        if (userMedium != null) {
            // This count check runs before the lookup, so the activity finishes even if that
            // single item is a different medium.
            if (adapter.getItemCount() == 1) {
                getActivity().finish();
            } else {
                final int index = adapter.getItems().indexOf(userMedium);
                if (index != -1) {
                    adapter.remove(userMedium);
                    adapter.notifyItemRemoved(index);
                }
            }
        }
    }

    /**
     * Reloads comments for the changed object; events without an object id are only removed.
     */
    public void onEventMainThread(UpdateCommentsEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (event.getObjectId() != null) {
            disposables.add(loadComments(event.getObjectId()));
        }
    }

    private void openComments(Object[] args) {
        // Expected order is id, event type, subject id and an own-post flag; any other shape fails
        // at these casts.
        final String id = (String) args[0];
        final String eventType = (String) args[1];
        final String subjectId = (String) args[2];
        final Boolean isOwnPost = (Boolean) args[3];

        final View view = getView();
        if (view != null) {
            CommentsView commentsView = view.findViewById(ViewIds.commentsView);
            if (commentsView != null) {
                LikeEntry likeEntry = LikesHelper.findEntry(adapter.getLikes(), id, eventType);
                // Uses a fresh LikeEntry as the fallback when the adapter has none for this post.
                likeEntry = StringUtils.firstNonNull(likeEntry, new LikeEntry());
                commentsView.loadComments(
                    getActivity().getSupportFragmentManager(), subjectId, challengeId, id, eventType, likeEntry, isOwnPost);
            }
        }
    }

    private void showEmptyState() {
        placeholderView.setVisibility(View.VISIBLE);
    }

    private void startLoading() {
        // The swipe spinner is stopped because the progress bar shows loading instead.
        swipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.VISIBLE);
        hideEmptyState();
    }

    /**
     * Stores the profiles on the page data; nothing in this class calls it.
     */
    static void onProfilesLoaded(PhotoChallengeUtils.PhotoChallengeData data, UserProfilesResult profiles) {
        data.setProfiles(profiles);
    }

    /**
     * Logs the error and leaves data unchanged.
     */
    static void onProfilesError(PhotoChallengeUtils.PhotoChallengeData data, Throwable error) {
        ErrorReporter.logException(error);
    }
}
