/*
 * Shows another user's profile screen: a header with name, location, health score, header image
 * and social links; an action button whose label and tag follow the relation between the current
 * user and that user; and, once they are friends, a paged feed of that user's posts. On create it
 * builds the list and header, then starts two requests, one for the profile and one for the
 * relation, handled by ProfileSubscriber and RelationSubscriber. Both results call
 * onProfileLoaded, so whichever arrives second is the one that can start the feed, which needs
 * isFriend true and a profile present. The button's tag picks send, accept, unfriend or cancel.
 * Each action's callback resets the tag, posts sticky EventBus events and sets a result Intent
 * describing the old and new relation. Package-private fields are written directly by the two
 * subscriber classes.
 */
package com.ralnoto.tracker.legacy.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.di.factory.Session;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.Settings2;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.DialogFactory;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.comments.CommentActions;
import com.ralnoto.tracker.legacy.features.comments.CommentsView;
import com.ralnoto.tracker.legacy.features.likes.LikeEntry;
import com.ralnoto.tracker.legacy.features.likes.LikesHelper;
import com.ralnoto.tracker.legacy.adapters.NavigationHeaderAdapter;
import com.ralnoto.tracker.legacy.model.beans.Custom;
import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;
import com.ralnoto.tracker.legacy.model.beans.FollowerBody;
import com.ralnoto.tracker.legacy.model.beans.FollowerBodyMappingWrapper;
import com.ralnoto.tracker.legacy.model.beans.MediumListResult;
import com.ralnoto.tracker.legacy.model.beans.RelationResult;
import com.ralnoto.tracker.legacy.model.beans.UserHealthScoreResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.db.DbTag;
import com.ralnoto.tracker.legacy.model.events.RefreshSocialNotificationCountersEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshSocialNotificationsCountersEvent;
import com.ralnoto.tracker.legacy.model.events.TagUploadedEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateFriendEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateFriendsListUnFriendEvent;
import com.ralnoto.tracker.legacy.model.events.UpdatePendingFriendRequestListEvent;
import com.ralnoto.tracker.legacy.model.events.UpdatePendingFriendsRequestsEvent;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.FeedUtils;
import com.ralnoto.tracker.legacy.utils.FollowManager;
import com.ralnoto.tracker.legacy.utils.ImageLoader;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.MovePointsHelper;
import com.ralnoto.tracker.legacy.utils.ScrollPaginator;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.share.ShareClickListener;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public class FriendActivity extends EventBusActivity implements ScrollPaginator.PaginatorCallbacks {
    /**
     * Keys are prefixed with the class's simple name. createIntent sets only EXTRA_USER_ID, so a
     * caller that wants the adapter position or initial relation echoed back must add those extras
     * itself; otherwise they read back as 0 and null.
     */
    public static final String EXTRA_USER_ID = FriendActivity.class.getSimpleName() + "KEY_INTENT_EXTRA_USER_ID";
    public static final String EXTRA_USER_ADAPTER_POSITION = FriendActivity.class.getSimpleName() + "KEY_INTENT_EXTRA_USER_ADAPTER_POSITION";
    public static final String EXTRA_USER_INITIAL_RELATION = FriendActivity.class.getSimpleName() + "KEY_INTENT_EXTRA_USER_INITIAL_RELATION";
    /**
     * Result extras are set after each successful action: the user id, the adapter position and
     * the initial relation as received. The new-relation extra is added by send, by accept only
     * when the initial relation has a status, and set to null by unfriend. Cancel does not set it.
     */
    public static final String RESULT_EXTRA_USER_ID = FriendActivity.class.getSimpleName() + "KEY_RESULT_INTENT_EXTRA_USER_ID";
    public static final String RESULT_EXTRA_USER_ADAPTER_POSITION = FriendActivity.class.getSimpleName() + "KEY_RESULT_INTENT_EXTRA_USER_ADAPTER_POSITION";
    public static final String RESULT_EXTRA_INITIAL_RELATION_INSTANCE = FriendActivity.class.getSimpleName() + "KEY_RESULT_INTENT_EXTRA_INITIAL_RELATION_INSTANCE";
    public static final String RESULT_EXTRA_NEW_RELATION_INSTANCE = FriendActivity.class.getSimpleName() + "KEY_RESULT_INTENT_EXTRA_NEW_RELATION_INSTANCE";
    /**
     * Holds every in-flight request. It is cleared in onStop, which disposes the requests so their
     * callbacks do not run against a stopped screen.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private RecyclerView recyclerView;
    private ScrollPaginator paginator;
    private NavigationHeaderAdapter adapter;
    /**
     * Set by onProfileLoaded and null until the profile request returns; the feed is never loaded
     * while it is null.
     */
    UserProfileResult userProfile;
    /**
     * Written by RelationSubscriber and true only when both directions of the relation are
     * accepted. It gates the first feed load, and onLoadMore keeps results only while it is true.
     */
    boolean isFriend;
    /**
     * Kept so a reload can remove, and so dispose, the previous profile request before starting
     * another. relationRequest does the same for the relation query.
     */
    private io.reactivex.disposables.Disposable profileRequest;
    private FollowManager friendService;
    private io.reactivex.disposables.Disposable relationRequest;
    DialogFactory viewFactory;
    LinearLayout errorContainer;
    /**
     * Current user profile id
     */
    String currentUserId;
    /**
     * Id of the other user in the relation, used to unfriend
     */
    String targetUserId;
    private String userId;
    private int adapterPosition;

    /**
     * The relation passed in by the caller, or null. It goes back unchanged in every result
     * Intent, and the accept path copies it as the base of the new relation.
     */
    private FollowerBodyMappingWrapper initialRelation;

    /**
     * Link used to cancel or accept a request
     */
    String linkHref;
    private TextView primaryStatText;
    TextView secondaryStatText;
    TextView leadersCountText;
    ImageView countryFlag;
    TextView countryLabel;
    TextView displayNameText;
    TextView cityText;
    private TextView healthScoreText;
    ImageView mediaImage;
    private ImageView headerImage;
    private LinearLayout linksContainer;
    TextView actionButton;
    /**
     * Read from the theme in applyTheme and used for header text and social link icons. It keeps
     * its default value when the style cannot be found.
     */
    private int tintColor;

    /**
     * Shared listener for the action button. onClick removes it while a request or dialog is
     * pending, and each callback or dismiss handler sets it back, so repeat taps do nothing
     * meanwhile.
     */
    private View.OnClickListener actionClickListener = this::onClick;
    /**
     * Handles the send-request response. On failure the button is re-armed and the error is
     * sorted: a blocked-user code and an HTTP 400 each get their own dialog, and anything else
     * goes to the generic handler with a retry that sends the request again.
     */
    private FollowManager.FollowRequestCallback addFriendCallback = new FollowManager.FollowRequestCallback() {

        @Override
        public void onFailure(Throwable e) {
            actionButton.setOnClickListener(actionClickListener);
            if (ApiErrorUtils.matchesErrorCode(e, ApiErrorUtils.ApiErrorCode.USER_BLOCKED)) {
                DialogHelper.getInstance().showMessageDialogWithListener(FriendActivity.this, getString(StringIds.friend_request_error_title), getString(StringIds.user_blocked_message), null);
            } else if (ApiErrorUtils.hasHttpStatus(e, 400)) {
                DialogHelper.getInstance().showMessageDialogWithListener(FriendActivity.this, getString(StringIds.friend_request_error_title), getString(StringIds.friend_request_failed_message), null);
            } else {
                ApiErrorUtils.handleGenericError(e, errorContainer, this::retry);
            }
        }

        private void retry(View v) {
            sendFriendRequest();
        }

        @Override
        public void onSuccess(FollowerBody body) {
            actionButton.setText(StringIds.cancel_request);
            actionButton.setTag(13);
            actionButton.setOnClickListener(actionClickListener);
            // Sticky posts are kept by EventBus and also delivered to subscribers that register
            // later, so friend, pending-request and counter listeners refresh even if they are not
            // registered now.
            EventBus.getDefault().postSticky(new UpdateFriendEvent());
            EventBus.getDefault().postSticky(new UpdatePendingFriendRequestListEvent(userId));
            EventBus.getDefault().postSticky(new UpdatePendingFriendsRequestsEvent());
            EventBus.getDefault().postSticky(new RefreshSocialNotificationsCountersEvent());


            // cancelFriendRequest needs linkHref, so storing the first link of the created
            // relation makes the new cancel button work. This expects the response to carry at
            // least one link.
            linkHref = body.getLinks().get(0).getHref();

            //prepare result Intent
            Intent result = new Intent();
            //put arguments into intent
            result.putExtra(RESULT_EXTRA_USER_ID, userId);
            result.putExtra(RESULT_EXTRA_USER_ADAPTER_POSITION, adapterPosition);
            result.putExtra(RESULT_EXTRA_INITIAL_RELATION_INSTANCE, Parcels.wrap(initialRelation));

            FollowerBodyMappingWrapper newRelation = new FollowerBodyMappingWrapper(1, body);

            result.putExtra(RESULT_EXTRA_NEW_RELATION_INSTANCE, Parcels.wrap(newRelation));

            //put this intent as result
            setResult(RESULT_OK, result);

        }
    };


    /**
     * Handles accepting an incoming request. linkHref and targetUserId are replaced from the
     * response only when present; otherwise the values from the relation query stay, and unfriend
     * later sends targetUserId.
     */
    private FollowManager.AcceptCallback acceptCallback = new FollowManager.AcceptCallback() {


        @Override
        public void onSuccess(RelationResult newRelationResult) {


            if (newRelationResult != null) {
                if (StringUtils.hasItems(newRelationResult.getLinks()) && newRelationResult.getLinks().get(0) != null) {
                    linkHref = newRelationResult.getLinks().get(0).getHref();
                }
                if (newRelationResult.getFollower() != null) {
                    targetUserId = newRelationResult.getFollower().getId();
                }
            }

            // The button now offers unfriend (tag 12), the same state RelationSubscriber sets for
            // two accepted relations.
            actionButton.setText(StringIds.unfriend);
            actionButton.setTag(12);
            actionButton.setOnClickListener(actionClickListener);

            EventBus.getDefault().postSticky(new UpdateFriendEvent());
            EventBus.getDefault().postSticky(new UpdatePendingFriendRequestListEvent(userId));
            EventBus.getDefault().postSticky(new UpdatePendingFriendsRequestsEvent());
            EventBus.getDefault().postSticky(new RefreshSocialNotificationsCountersEvent());

            //Creating result intent
            Intent result = new Intent();

            //Put arguments into intent
            result.putExtra(RESULT_EXTRA_USER_ID, userId);
            result.putExtra(RESULT_EXTRA_USER_ADAPTER_POSITION, adapterPosition);
            result.putExtra(RESULT_EXTRA_INITIAL_RELATION_INSTANCE, Parcels.wrap(initialRelation));

            // The new-relation extra is added only when the caller passed an initial relation
            // whose inner object has a status. The response status is written onto a copy of
            // the FollowerBody held by initialRelation, so the initial-relation extra keeps the
            // earlier status.
            if (initialRelation != null) {
                if (initialRelation.getInnerObject() != null) {
                    if (initialRelation.getInnerObject().getStatus() != null) {
                        FollowerBody followerBody = copyOf(initialRelation).getInnerObject();

                        if (newRelationResult != null) {
                            String newStatus = newRelationResult.getStatus();
                            followerBody.setStatus(newStatus);
                        }

                        FollowerBodyMappingWrapper newRelation = new FollowerBodyMappingWrapper(1, followerBody);

                        result.putExtra(RESULT_EXTRA_NEW_RELATION_INSTANCE, Parcels.wrap(newRelation));
                    }
                }


            }

            //Put this intent as result
            setResult(RESULT_OK, result);

        }

        @Override
        public void onFailure(Throwable e) {
            // Re-arms the button and shows the generic error, whose retry accepts again with the
            // same linkHref.
            actionButton.setOnClickListener(actionClickListener);
            ApiErrorUtils.handleGenericError(e, errorContainer, this::retry);
        }

        private void retry(View v) {
            acceptFriendRequest();
        }
    };
    /**
     * Handles withdrawing a pending request. Success returns the button to add friend (tag 10),
     * and unlike send and unfriend it puts no new-relation extra in the result.
     */
    private FollowManager.UnfollowCallback cancelCallback = new FollowManager.UnfollowCallback() {
        @Override
        public void onFailure(Throwable e) {
            actionButton.setOnClickListener(actionClickListener);
            ApiErrorUtils.handleGenericError(e, errorContainer, this::retry);
        }

        private void retry(View v) {
            cancelFriendRequest();
        }

        @Override
        public void onSuccess() {
            actionButton.setText(StringIds.add_friend);
            actionButton.setTag(10);
            actionButton.setOnClickListener(actionClickListener);

            EventBus.getDefault().postSticky(new UpdateFriendEvent());
            EventBus.getDefault().postSticky(new RefreshSocialNotificationsCountersEvent());
            EventBus.getDefault().postSticky(new UpdatePendingFriendRequestListEvent(userId));
            EventBus.getDefault().postSticky(new UpdatePendingFriendsRequestsEvent());

            //Prepare intent result
            Intent result = new Intent();
            //Put arguments into intent
            result.putExtra(RESULT_EXTRA_USER_ID, userId);
            result.putExtra(RESULT_EXTRA_USER_ADAPTER_POSITION, adapterPosition);
            result.putExtra(RESULT_EXTRA_INITIAL_RELATION_INSTANCE, Parcels.wrap(initialRelation));
            //Put this intent as result
            setResult(RESULT_OK, result);
        }
    };
    /**
     * Handles ending a friendship. Besides the common refresh, it posts the removed user's id so
     * friend lists can drop that entry, and it writes an explicit null as the new relation.
     */
    private FollowManager.CompletionCallback unfriendCallback = new FollowManager.CompletionCallback() {
        @Override
        public void onSuccess() {
            actionButton.setText(StringIds.add_friend);
            actionButton.setTag(10);
            actionButton.setOnClickListener(actionClickListener);

            EventBus.getDefault().postSticky(new UpdateFriendEvent());
            EventBus.getDefault().postSticky(new UpdateFriendsListUnFriendEvent(targetUserId));
            EventBus.getDefault().postSticky(new RefreshSocialNotificationCountersEvent());

            //Prepare intent result
            Intent result = new Intent();
            //Put arguments into intent
            result.putExtra(RESULT_EXTRA_USER_ID, userId);
            result.putExtra(RESULT_EXTRA_USER_ADAPTER_POSITION, adapterPosition);
            result.putExtra(RESULT_EXTRA_INITIAL_RELATION_INSTANCE, Parcels.wrap(initialRelation));
            result.putExtra(RESULT_EXTRA_NEW_RELATION_INSTANCE, Parcels.wrap(null));
            //Put this intent as result
            setResult(RESULT_OK, result);
        }

        @Override
        public void onFailure(Throwable e) {
            actionButton.setOnClickListener(actionClickListener);
            ApiErrorUtils.handleGenericError(e, errorContainer, this::retry);
        }

        private void retry(View v) {
            unfriend();
        }
    };

    /**
     * Fetches the profile's media of type header and shows it, or the placeholder when there is
     * none. Errors are ignored, so the placeholder set in bindViews stays. Nothing is fetched when
     * header images are disabled in settings.
     */
    private void loadHeaderImage(UserProfileResult profile) {
        if (!Settings2.isHeaderImageDisabled()) {
            disposables.add(ApiService.getInstance().fetchMediaOfType(profile, "header")
                    .compose(PagedRequests.ioToMain())
                    .subscribeWith(new DisposableObserver<MediumListResult>() {
                        @Override
                        public void onNext(MediumListResult mediaResult) {
                            ImageLoader.setHeaderImageOrRes(mediaResult.getData(), headerImage, ResourceIds2.header_placeholder);
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    }));
        }
    }

    /**
     * Asks for at most one score in the window from yesterday to tomorrow and shows it rounded to
     * a whole number: 72.5 becomes 73 and 72.4 becomes 72. An empty list or any error shows a
     * dash.
     */
    private void loadHealthScore(UserProfileResult profile) {
        Map<String, String> params = new HashMap<>();
        params.put("limit", "1");
        params.put("before", DateUtil.tomorrowDateString());
        params.put("from", DateUtil.yesterdayDateString());
        disposables.add(ApiService.getInstance().getHealthScore(profile, params, false)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserHealthScoreResult>() {
                    @Override
                    public void onNext(UserHealthScoreResult scoreResult) {
                        List<DatumHealthScores> data = scoreResult.getData();
                        healthScoreText.setText(data.size() == 0 ? "-"
                                : String.valueOf(Math.round(data.get(0).getScore().floatValue())));
                    }

                    @Override
                    public void onError(Throwable e) {
                        healthScoreText.setText("-");
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Called by both the profile result and the relation result, and clears the list each time.
     * The first page, with an empty request URL, starts only if friends and a profile are both
     * known. If the relation arrives first, userProfile is still null and the later profile result
     * starts the load; in the other order the relation result does.
     */
    final void onProfileLoaded(@Nullable UserProfileResult profile) {
        userProfile = profile;
        refreshViews();

        if (isFriend && profile != null) {
            onLoadMore("", paginator.getPageSize());
        }
    }

    /**
     * Removing from the composite also disposes the old request, so a retry never leaves two
     * profile requests running. doOnNext runs onProfileResult before ProfileSubscriber.onNext
     * fills the header texts, and the subscriber shows a progress dialog while loading.
     */
    final void loadProfile(String userId) {
        if (profileRequest != null) {
            disposables.remove(profileRequest);
        }

        profileRequest = ApiService.getInstance().getUser(userId)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onProfileResult)
                .subscribeWith(new ProfileSubscriber(this, getString(StringIds.loading), "Loading user data...", userId));

        disposables.add(profileRequest);

    }

    /**
     * Queries accepted and pending relations where either id is follower and either is leader. For
     * ids a and b, both filters get "a,b", so one call covers the a-to-b and b-to-a relations that
     * RelationSubscriber compares. Up to 250 results are requested.
     */
    final void loadRelation(String myUserId, String urId) {
        if (relationRequest != null) {
            disposables.remove(relationRequest);
        }

        Map<String, String> params = new HashMap<>();
        String ids = myUserId + "," + urId;
        params.put("limit", Integer.toString(250));
        params.put("statuses", "accepted,pending");
        params.put("followerIds", ids);
        params.put("leaderIds", ids);

        relationRequest = ApiService.getInstance().getRelations(params)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new RelationSubscriber(this, getString(StringIds.loading), "", myUserId, urId));

        disposables.add(relationRequest);
    }

    /**
     * Expects the Intent to carry extras, as createIntent ensures. A missing position reads as 0
     * and a missing relation leaves initialRelation null. It touches actionButton, so it must run
     * after bindViews. It hides the button when the viewed id equals the current user's id, then
     * starts the profile and relation requests.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        String userId = extras.getString(FriendActivity.EXTRA_USER_ID);
        int position = extras.getInt(FriendActivity.EXTRA_USER_ADAPTER_POSITION);
        Parcelable initialRelationParcelable = extras.getParcelable(FriendActivity.EXTRA_USER_INITIAL_RELATION);

        if (initialRelationParcelable != null) {
            initialRelation = (FollowerBodyMappingWrapper) Parcels.unwrap(initialRelationParcelable);
        }

        this.userId = userId;
        this.adapterPosition = position;

        //init as default
        isFriend = false;
        // Reset so both results start from a no-friend, no-profile state.
        userProfile = null;

        DBUserProfile myUserProfile = LegacyDbUtils.getCurrentUserProfile();
        if (myUserProfile != null) {
            currentUserId = myUserProfile.getFenveriaId();
            if (!TextUtils.isEmpty(currentUserId)) {
                if (currentUserId.equals(this.userId)) {
                    actionButton.setVisibility(View.GONE);
                }
            }
        }


        loadProfile(userId);
        loadRelation(currentUserId, userId);
    }

    /**
     * Looks up views in the inflated header rather than the activity, except errorContainer, which
     * comes from the activity root and receives the generic error UI. The two stat views are
     * hidden when settings disable profile stats.
     */
    private void bindViews(View header) {
        errorContainer = findViewById(ViewIds.root_layout);
        primaryStatText = (TextView) header.findViewById(ViewIds.primary_stat);
        secondaryStatText = (TextView) header.findViewById(ViewIds.secondary_stat);
        if (!Settings2.isProfileStatsEnabled()) {
            primaryStatText.setVisibility(View.GONE);
            secondaryStatText.setVisibility(View.GONE);
        }
        displayNameText = (TextView) header.findViewById(ViewIds.display_name);
        leadersCountText = (TextView) header.findViewById(ViewIds.leaders_count);

        countryFlag = (ImageView) header.findViewById(ViewIds.country_flag);
        countryLabel = (TextView) header.findViewById(ViewIds.country_label);
        cityText = (TextView) header.findViewById(ViewIds.city);
        healthScoreText = (TextView) header.findViewById(ViewIds.health_score);
        mediaImage = (ImageView) header.findViewById(ViewIds.profile_image);
        headerImage = header.findViewById(ViewIds.header_image);
        linksContainer = header.findViewById(ViewIds.links_container);
        actionButton = header.findViewById(ViewIds.action_button);

        actionButton.setOnClickListener(actionClickListener);

        //leaders views are made invisible rather than gone, so they keep their space
        header.findViewById(ViewIds.leaders_icon).setVisibility(View.INVISIBLE);
        header.findViewById(ViewIds.leaders_label).setVisibility(View.INVISIBLE);
        header.findViewById(ViewIds.leaders_layout).setVisibility(View.INVISIBLE);

        //hide the compound drawables
        for (Drawable c : displayNameText.getCompoundDrawables()) {
            if (c != null) {
                c.setAlpha(0);
            }
        }
        for (Drawable c : primaryStatText.getCompoundDrawables()) {
            if (c != null) {
                c.setAlpha(0);
            }
        }
        if (headerImage != null) {
            ViewUtils.setImageResourceIfSupported(headerImage, ResourceIds2.header_placeholder);
        }


    }

    /**
     * Callback handed to the adapter. The array must hold, by index, the sender view, entity id,
     * entity kind, owner id, challenge id and live flag. It uses the stored like state for the
     * entity, or an empty LikeEntry if none, and does nothing when the layout has no comments
     * view.
     */
    private void showComments(final Object[] param) {
        View sender = (View) param[0];
        String entityId = (String) param[1];
        String entityKind = (String) param[2];
        String challengeId = (String) param[4];
        String ownerId = (String) param[3];
        Boolean isLive = (Boolean) param[5];

        CommentsView comments = (CommentsView) findViewById(ViewIds.comments_view);
        if (comments != null) {
            LikeEntry like = StringUtils.firstNonNull(FeedUtils.FeedData.getLike(adapter.getLikeStates(), entityId, entityKind), new LikeEntry());
            comments.showComments(getSupportFragmentManager(), sender, challengeId, entityId, entityKind, ownerId, like, isLive);
        }
    }

    /**
     * Starts the screen with only a user id and tracking state, so the result carries adapter
     * position 0 and a null initial relation.
     */
    public static void start(Context context, @NonNull String userId, TrackingState trackingState) {
        context.startActivity(createIntent(context, userId, trackingState));
    }

    /**
     * Silently skipped when the service or the user id is missing.
     */
    private void sendFriendRequest() {
        if (friendService != null) {
            if (userId != null) {
                friendService.sendFollowRequest(this, userId, addFriendCallback);
            }
        }
    }

    /**
     * Empties the container first so repeated profile loads do not stack icons. Each link is added
     * only when its URL is non-empty, and Twitter also needs the setting not to hide it. Nothing
     * is shown without custom data or with social links disabled.
     */
    final void showSocialLinks(@NonNull UserProfileResult userProfileResult) {
        linksContainer.removeAllViews();
        Custom custom = userProfileResult.getCustom();
        if (custom != null && Settings2.isSocialLinksEnabled()) {
            if (!TextUtils.isEmpty(custom.getFacebookUrl())) {
                ViewUtils.addIconItem(StringIds.facebook, custom.getFacebookUrl(), linksContainer, ShareClickListener.ShareTarget.FB, tintColor);
            }
            if (!Settings2.isTwitterHidden() && !TextUtils.isEmpty(custom.getTwitterUrl())) {
                ViewUtils.addIconItem(StringIds.twitter, custom.getTwitterUrl(), linksContainer, ShareClickListener.ShareTarget.TWITTER, tintColor);
            }
            if (!TextUtils.isEmpty(custom.getBlogUrl())) {
                ViewUtils.addIconItem(StringIds.blog, custom.getBlogUrl(), linksContainer, ShareClickListener.ShareTarget.BLOG, tintColor);
            }
        }
    }

    // Button tags: 10 send request, 11 accept, 12 unfriend, 13 cancel request
    private void onActionTagClicked(int actionType) {
        // Any other tag throws, so every place that sets the button's tag must use one of these
        // four values.
        switch (actionType) {
            case 10:
                sendFriendRequest();
                break;
            case 11:
                acceptFriendRequest();
                break;
            case 12:
                onUnfriendClick();
                break;
            case 13:
                confirmCancelRequest();
                break;
            default:
                throw new RuntimeException();
        }
    }

    /**
     * Reads the friend header style from a theme attribute and applies its colours. It logs and
     * returns early when the attribute is missing, leaving the default colours. The typed array is
     * recycled after its three values are read and before they are used.
     */
    private void applyTheme(View header) {
        Context context = header.getContext();

        int themeResId = ThemeManager.getAttrResId(context, ResourceIds.friendHeaderStyle);

        if (themeResId <= 0) {
            ErrorReporter.logDebug("Cannot find style");
            return;
        }

        ContextWrapper style = new ContextWrapper(context);

        TypedArray stylesArray = style.getTheme().obtainStyledAttributes(themeResId, StyleableIds.FriendHeader);
        if (stylesArray == null) {
            return;
        }

        int headerBackgroundColor = ContextCompat.getColor(context, stylesArray.getResourceId(StyleableIds.FriendHeader_headerBackground, -1));
        tintColor = ContextCompat.getColor(context, stylesArray.getResourceId(StyleableIds.FriendHeader_tintColor, -1));
        // -1 is the fallback when the style has no heart icon; below, that value hides the icon
        // instead of setting it.
        int heartIconRes = stylesArray.getResourceId(StyleableIds.FriendHeader_heartIcon, -1);

        stylesArray.recycle();

        ViewUtils.tintCompoundDrawables(displayNameText, tintColor);
        ViewUtils.tintCompoundDrawables(primaryStatText, tintColor);

        header.findViewById(ViewIds.header_background).setBackgroundColor(headerBackgroundColor);
        header.findViewById(ViewIds.header_bottom_background).setBackgroundColor(headerBackgroundColor);

        primaryStatText.setTextColor(tintColor);
        displayNameText.setTextColor(tintColor);
        ((TextView) header.findViewById(ViewIds.stats_label)).setTextColor(tintColor);
        ((TextView) header.findViewById(ViewIds.social_links_label)).setTextColor(tintColor);
        TextView socialLinksLabel = (TextView) header.findViewById(ViewIds.social_links_label);
        socialLinksLabel.setTextColor(tintColor);


        // INVISIBLE rather than GONE, so the label's space is kept when social links are disabled.
        if (Settings2.isSocialLinksEnabled()) {
            socialLinksLabel.setVisibility(View.VISIBLE);
        } else {
            socialLinksLabel.setVisibility(View.INVISIBLE);
        }

        leadersCountText.setTextColor(tintColor);
        secondaryStatText.setTextColor(tintColor);
        header.findViewById(ViewIds.divider).setBackgroundColor(tintColor);

        ImageView primaryStatIcon = (ImageView) header.findViewById(ViewIds.health_score_icon);
        if (heartIconRes == -1) {
            primaryStatIcon.setVisibility(View.GONE);
        } else {
            primaryStatIcon.setImageResource(heartIconRes);
        }
    }

    /**
     * Needs linkHref from the relation query or from a successful send; without it the call is
     * skipped. targetUserId is passed along as set by those same sources.
     */
    private void cancelFriendRequest() {
        if (friendService != null && userId != null && linkHref != null) {
            friendService.unfollowUser(this, linkHref, targetUserId, cancelCallback);
        }
    }

    /**
     * Also needs linkHref, set by RelationSubscriber when a single pending relation is found.
     */
    private void acceptFriendRequest() {
        if (friendService != null && userId != null && linkHref != null) {
            friendService.acceptFollower(this, linkHref, acceptCallback);
        }
    }

    /**
     * Sends targetUserId, the other user's id taken from the relation, through blockUser, and is
     * skipped when no target is known.
     */
    private void unfriend() {
        if (friendService != null && targetUserId != null) {
            friendService.blockUser(this, targetUserId, unfriendCallback);
        }
    }

    private void onUnfriendClick() {
        confirmUnfriend();
    }

    /**
     * The literal key "tracking state" must match the one read in onCreate.
     */
    public static Intent createIntent(Context context, @NonNull String userId, TrackingState trackingState) {
        Intent intent = new Intent(context, FriendActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra("tracking state", Parcels.wrap(trackingState));
        return intent;
    }

    /**
     * Empties the feed and hides the footer before any reload. The subtitle then reflects whether
     * the now-empty list counts as complete.
     */
    private void refreshViews() {
        adapter.hideFooter();
        adapter.clearItems();

        updateSubtitle(null);
        adapter.notifyDataSetChanged();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setTitle(getString(StringIds.friend_profile_title));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(ResourceIds2.R);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    /**
     * Runs for any non-null profile, valid or not, because validity is checked only in
     * ProfileSubscriber. It starts the score and header image loads, then records the profile.
     */
    private void onProfileResult(UserProfileResult profile) throws Exception {
        if (profile != null) {
            loadHealthScore(profile);
            loadHeaderImage(profile);
            onProfileLoaded(profile);
        }
    }

    /**
     * Clears the subtitle when the adapter reports the list complete, otherwise shows the feed
     * subtitle.
     */
    public void updateSubtitle(UserProfileResult datum) {
        if (adapter.isListComplete()) {
            adapter.setSubtitle("");
        } else {
            adapter.setSubtitle(getString(StringIds.feed_subtitle));
        }
    }

    /**
     * OK sends the cancel request. No re-arms the button, which onClick disarmed, and closes the
     * dialog.
     */
    public void confirmCancelRequest() {
        DialogHelper.getInstance().showCustomAlertDialog(this,
                getString(StringIds.cancel_request_title),
                getString(StringIds.cancel_request_message),
                this::onCancelRequestConfirmed,
                this::onCancelRequestDismissed, android.R.string.ok, android.R.string.no, false);
    }

    /**
     * Same flow for unfriending: OK calls unfriend, and No re-arms the button.
     */
    public void confirmUnfriend() {
        DialogHelper.getInstance().showCustomAlertDialog(this,
                getString(StringIds.unfriend_title),
                getString(StringIds.unfriend_message),
                this::onUnfriendConfirmed,
                this::onUnfriendDismissed, android.R.string.ok, android.R.string.no, false);
    }

    /**
     * Back first closes an open comments panel and leaves the screen only when none is showing.
     */
    @Override
    public void onBackPressed() {
        CommentsView commentsView = (CommentsView) findViewById(ViewIds.comments_view);
        if (commentsView != null && commentsView.getVisibility() == View.VISIBLE) {
            commentsView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters here. The theme is applied before setContentView so inflated views use it. The
     * header is bound before applyTheme and readIntentExtras, which use its views. The paginator
     * is given the adapter's header count. The tracking state from the Intent, or a new one, gets
     * this screen's name before the creation event is sent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((Session) getApplicationContext()).storage().inject(this);

        ThemeManager.getInstance(this);
        ThemeManager.applyTheme(this);

        friendService = FollowManager.getInstance();

        setContentView(ResourceIds3.activity_friend);
        setupToolbar();

        recyclerView = findViewById(ViewIds.recycler_view);

        //init adapter
        adapter = new NavigationHeaderAdapter(new ArrayList<>(), this, this::showComments, viewFactory);
        paginator = ScrollPaginator.attach(recyclerView, this, adapter.getHeaderCount(), true);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        View header = LayoutInflater.from(this).inflate(ResourceIds3.friend_header, recyclerView, false);
        bindViews(header);
        adapter.setHeaderView(header);
        recyclerView.setAdapter(adapter);

        applyTheme(header);

        TrackingState trackingState = (TrackingState) Parcels.unwrap(getIntent().getParcelableExtra("tracking state"));
        if (trackingState == null) {
            trackingState = TrackingState.ofRootActivityName(getString(StringIds.friend_screen_name));
        } else {
            trackingState.setRootActivityName(getString(StringIds.friend_screen_name));
        }
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.SOCIAL_FRIENDS_VIEW_USER_SCREEN_CREATED, trackingState);

        readIntentExtras();
    }

    /**
     * Handles a finished tag upload. On success it expires the cached tags, reloads the like entry
     * for the tagged entity into the comments view, and refreshes the list whether or not that
     * load succeeds. On error it shows the generic error. The sticky event is removed so it is not
     * delivered again on the next register.
     */
    public void onEventMainThread(TagUploadedEvent event) {
        DbTag tag = event.getDbTag();
        Throwable error = event.getError();
        if (error == null) {
            CacheManager.instance.expire(AnalyticsEvent.GET_TAGS);
            disposables.add(LikesHelper.loadEntry(this, tag.getEntityId(), tag.getEntityKind())
                    .compose(PagedRequests.ioToMain())
                    .doFinally(this::refreshAdapter)
                    .subscribe(this::loadComments, ErrorReporter::logException));
        } else {
            ApiErrorUtils.handleGenericError(error, recyclerView, null);
            adapter.notifyDataSetChanged();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Removes the listener before dispatching on the tag, so further taps do nothing until a
     * callback or dialog handler restores it.
     */
    private void onClick(View view) {
        if (view.getId() == ViewIds.action_button) {
            actionButton.setOnClickListener(null);
            Integer actionType = (Integer) view.getTag();
            if (actionType == null) {
                return;
            }
            onActionTagClicked(actionType);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button behaves like back, so it also closes an open comments panel
        // first.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void onCancelRequestConfirmed(DialogInterface dialog, int which) {
        cancelFriendRequest();
    }

    private void onCancelRequestDismissed(DialogInterface dialog, int which) {
        actionButton.setOnClickListener(actionClickListener);
        dialog.cancel();
    }

    private void onUnfriendConfirmed(DialogInterface dialog, int which) {
        unfriend();
    }

    private void onUnfriendDismissed(DialogInterface dialog, int which) {
        actionButton.setOnClickListener(actionClickListener);
        dialog.cancel();
    }

    /**
     * Events are received only while resumed. The isRegistered check in onResume avoids a second
     * register, which EventBus rejects with an exception.
     */
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * clear disposes pending requests but keeps the composite usable for later adds. The footer
     * and paginator are reset so a cancelled page load does not leave the list stuck loading.
     */
    @Override
    protected void onStop() {
        super.onStop();
        disposables.clear();
        adapter.hideFooter();
        paginator.finishLoading();
    }

    /**
     * Updates the like view inside the comments panel and the adapter with the reloaded entry.
     */
    private void loadComments(LikeEntry like) throws Exception {
        FeedUtils.updateLikeView((CommentsView) findViewById(ViewIds.comments_view), adapter, like);
    }

    private void refreshAdapter() throws Exception {
        adapter.notifyDataSetChanged();
    }

    /**
     * Makes a deep copy by writing the wrapped relation into a Parcel, rewinding and reading it
     * back, so changes to the copy never reach the original. The Parcel is recycled even if
     * reading fails.
     */
    private static FollowerBodyMappingWrapper copyOf(FollowerBodyMappingWrapper relation) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(Parcels.wrap(relation), 0);
            parcel.setDataPosition(0);
            Parcelable copy = parcel.readParcelable(FriendActivity.class.getClassLoader());
            return (FollowerBodyMappingWrapper) Parcels.unwrap(copy);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Observer base that shows a modal progress dialog as soon as it is subscribed and dismisses
     * it on completion or error. onNext does nothing, so subclasses override it. As an inner class
     * it needs an enclosing FriendActivity.
     */
    class ProgressSubscriber<T> extends DisposableObserver<T> {
        private String title;
        private String message;
        private ProgressDialog progressDialog;

        public ProgressSubscriber(String title, String message) {
            this.title = title;
            this.message = message;
        }

        @Override
        public void onStart() {
            progressDialog = ProgressDialog.show(FriendActivity.this, title, message);
        }

        @Override
        public void onComplete() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        /**
         * Reuses onComplete so the dialog is also dismissed on failure.
         */
        @Override
        public void onError(Throwable e) {
            onComplete();
        }

        @Override
        public void onNext(T t) {
            //DO Nothing
        }
    }

    /**
     * Loads one page of the viewed user's posts. An empty URL asks for the first page, and later
     * pages use the next URL given to the paginator. The chain attaches points, keeps valid posts,
     * then loads the feed data, the posters' profiles, linked objects and, when comments are
     * enabled, comment counts.
     */
    @Override
    public void onLoadMore(final String requestUrl, int perPage) {
        adapter.showFooter();

        Map<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(perPage));
        // Tomorrow as the upper bound keeps posts dated today in the page.
        params.put("before", DateUtil.formatTomorrow());

        io.reactivex.Observable<FeedUtils.FeedData> source = ApiService.getInstance()
                .getUserPosts(userProfile, this, requestUrl, params)
                .flatMap(MovePointsHelper::attachPointsToPosts)
                .map(FeedUtils::filterValidPosts)
                .flatMap(FeedUtils::loadFeed)
                .flatMap(FeedUtils::loadPostUserProfiles)
                .flatMap(FeedUtils::loadPostObjects);
        if (Settings2.isCommentsEnabled()) {
            source = source.flatMap(CommentActions::loadPostCommentCounts);
        }

        disposables.add(source
                .compose(PagedRequests.ioToMain())
                .subscribeWith(new DisposableObserver<FeedUtils.FeedData>() {
                    @Override
                    public void onNext(FeedUtils.FeedData data) {
                        // Results are kept only while isFriend is still true; otherwise the list
                        // is cleared.
                        if (isFriend) {
                            LikesHelper.updateUserNames(FriendActivity.this, data.getUserProfiles(), data.getLikes().values());
                            adapter.putChallenges(data.getChallenges().getData());
                            adapter.addAll(data.getPosts().getData());
                            adapter.addProfiles(data.getUserProfiles().getData());
                            adapter.putLikeStates(data.getLikes());
                            if (Settings2.isCommentsEnabled()) {
                                adapter.putComments(data.getComments());
                            }
                            adapter.notifyDataSetChanged();
                            adapter.hideFooter();
                            // The posts' "next" link becomes the paginator's next URL for the
                            // following onLoadMore.
                            paginator.setNextUrl(LinkUrl.findRelativeUrlOptionalDecode(data.getPosts().getLinks(), "next", false));
                        } else {
                            adapter.clearItems();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        updateSubtitle(userProfile);
                        adapter.hideFooter();
                        ApiErrorUtils.handleGenericError(e, recyclerView, null);
                        paginator.finishLoading();
                    }

                    @Override
                    public void onComplete() {
                        updateSubtitle(userProfile);
                        adapter.hideFooter();
                        paginator.finishLoading();
                    }
                }));
    }
}
