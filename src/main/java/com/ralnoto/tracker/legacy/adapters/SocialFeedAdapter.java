/*
 * Feeds a RecyclerView with social posts that follow three fixed header rows (notifications,
 * navigation and status text), plus a progress row that the base class marks with
 * Integer.MIN_VALUE. getItemViewType gives a header its own position as its type and every post
 * -1, and onCreateViewHolder switches on those types, handing out card holders pre-inflated by
 * prepareHolders before it inflates new ones. Challenges, profiles, likes, comments and
 * highlighted ids are pushed in through the put/add methods and kept in id-keyed collections that
 * bindPost reads at bind time, choosing one of four bind paths by object kind. addAll drops
 * challenge-participant and photo posts whose challenge is not yet stored, so putChallenges has to
 * run first. Notifications passed to setPendingNotifications are applied once, on the next bind of
 * header row 0.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.DialogFactory;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.AchievementDetailsActivity;
import com.ralnoto.tracker.legacy.activities.NotificationsActivity;
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity;
import com.ralnoto.tracker.legacy.common.text.LinkType;
import com.ralnoto.tracker.legacy.common.text.MarkdownHelper;
import com.ralnoto.tracker.legacy.common.text.MarkdownMessage;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.challenges.photo.PhotoChallengeUtils;
import com.ralnoto.tracker.legacy.features.comments.CommentsActivity;
import com.ralnoto.tracker.legacy.features.likes.LikeEntry;
import com.ralnoto.tracker.legacy.features.likes.LikesActivity;
import com.ralnoto.tracker.legacy.features.likes.LikesHelper;
import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.holders.WorkoutCardHolder;
import com.ralnoto.tracker.legacy.model.FullNotificationsResult;
import com.ralnoto.tracker.legacy.model.NotificationListItemDTO;
import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserPost;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.coach.PostObject;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.events.MessageMarkEvent;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.rx.LinkUtils;
import com.ralnoto.tracker.legacy.social.SocialNotificationsView;
import com.ralnoto.tracker.legacy.task.scheduler.Task;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.BoldSpanBuilder;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.EnergyDescriber;
import com.ralnoto.tracker.legacy.utils.FeedUtils;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.sync.WorkoutUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.NavigationItemWithValue;
import com.ralnoto.tracker.legacy.view.NotificationsView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.parceler.Parcels;

/**
 * Adapter displaying social posts in a RecyclerView
 */
public class SocialFeedAdapter extends FooterPagingAdapter<UserPost, RecyclerView.ViewHolder> {

    /**
     * Item views that are moved into the navigation header row when it is created; they are
     * refreshed on clearItems, recycled by stopNavigation and dropped by clearAll.
     */
    private final List<NavigationItemWithValue> navigationItems;
    private final Context context;
    private final DialogFactory dialogFactory;

    /**
     * Holder for the status text row
     */
    class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the notifications header
     */
    class NotificationsViewHolder extends RecyclerView.ViewHolder {
        public SocialNotificationsView notifications;
        public NotificationsViewHolder(View itemView) {
            super(itemView);
            //noinspection AndroidLintCastFailure
            notifications = (SocialNotificationsView) itemView;
        }
    }

    /**
     * Holder for the row of navigation items
     */
    class NavigationViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout container;

        public NavigationViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ViewIds.navigationContainer);
        }
    }

    /**
     * Receives a six-element array from shareChallenge: anchor view, object id, object kind,
     * comments href, description and true.
     */
    private Consumer<Object[]> shareConsumer;
    /**
     * One view instance reused as header row 0; it must be set through setNotificationsView before
     * that row is created.
     */
    private SocialNotificationsView notificationsView;
    /**
     * Read once in the constructor; bindPost compares its Fenveria id with each post's subject id
     * to decide whether the post is the user's own.
     */
    private DBUserProfile currentUser;
    /**
     * Becomes true only through prepareHolders.
     */
    private boolean initialized;
    private final String anonymousName;
    private final String htmlFooter;

    /**
     * Consumed by applyPendingNotifications, which clears it once it is applied so the same result
     * is not pushed again.
     */
    @Nullable
    private FullNotificationsResult pendingNotifications;
    private final LayoutInflater inflater;
    /**
     * Null until the status row (view type 2) is created, so callers pass it through
     * StringUtils.tryAcceptView instead of using it directly.
     */
    protected TextView statusText;
    /**
     * Author profiles looked up by id in findProfile; being a set, it drops duplicates by equals.
     */
    private Set<UserProfileResult> profiles = new HashSet<>();
    /**
     * Challenges keyed by challenge id; a post whose challenge is missing here is filtered out by
     * addAll or gets no header in bindChallenge.
     */
    private Map<String, SocialChallenge> challenges = new HashMap<>();
    private Map<String, LikeEntry> likeStates = new HashMap<>();
    /**
     * Comment lists keyed by object id, or by post id for challenge kinds (see bindCommentCount).
     */
    private Map<String, List<Comment>> comments = new HashMap<>();
    /**
     * Ids of move posts that bindMove renders highlighted; this is never null because
     * setHighlightedIds swaps null for an empty list.
     */
    private List<String> highlightedIds = Collections.emptyList();
    /**
     * Pre-inflated post cards; onCreateViewHolder takes them from the front before it inflates any
     * new card.
     */
    private List<WorkoutCardHolder> recycledHolders = new ArrayList<>();

    /**
     * The anonymous label, the challenge footer HTML and the current profile are read once here,
     * so a later change to any of them is not seen by this adapter.
     */
    public SocialFeedAdapter(List<NavigationItemWithValue> navigationItems,
                             Context context,
                             Consumer<Object[]> shareConsumer,
                             DialogFactory dialogFactory) {
        anonymousName = context.getString(StringIds.anonymousUser);
        htmlFooter = context.getString(StringIds.challengeFooterHtml);
        inflater = LayoutInflater.from(context);
        currentUser = LegacyDbUtils.getCurrentUserProfile();
        this.navigationItems = navigationItems;
        this.shareConsumer = shareConsumer;
        this.context = context;
        this.dialogFactory = dialogFactory;
    }

    /**
     * Returns the live map rather than a snapshot, so whatever a caller changes in it shows up on
     * the next bind.
     */
    public Map<String, LikeEntry> getLikeStates() {
        return likeStates;
    }

    /**
     * Goes through tryAcceptView because statusText stays null until the status row has been
     * created.
     */
    public void hideStatus() {
        StringUtils.tryAcceptView(statusText, (v) -> v.setVisibility(View.GONE));
    }

    /**
     * True when the list holds nothing beyond the three headers and, if footerVisible, one more
     * row. With the footer shown and no posts the expected total is 3 + 1 = 4, so a total of 4
     * reports complete and any post makes it false.
     */
    public boolean isListComplete() {
        return (footerVisible ? getHeaderCount() + 1 : getHeaderCount()) == getItemCount();
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public int getItemCount() {
        // Header rows sit in front of the base class's rows, so every position a caller sees is
        // shifted by getHeaderCount.
        return super.getItemCount() + getHeaderCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The base class's Integer.MIN_VALUE marker is checked first, so it wins even at a header
        // position. Otherwise positions 0–2 return their own index as the type (1 is navigation)
        // and every later position returns -1 for a post card.
        int viewType = super.getItemViewType(position);
        if (viewType == Integer.MIN_VALUE) {
            return viewType;
        } else if (position < getHeaderCount()) {
            return position;
        }
        return -1;
    }

    @Override
    public void addAll(@Nullable Collection<UserPost> newItems) {
        // A null or empty collection does nothing, and the status text is left as it is.
        if (StringUtils.hasItems(newItems)) {
            for (Iterator<UserPost> iterator = newItems.iterator(); iterator.hasNext(); ) {
                UserPost userPost = iterator.next();
                SocialChallenge challenge = findChallenge(userPost);
                PostObject object = userPost.getObject();
                String type = object == null ? null : object.getKind();
                // A challenge-participant post is dropped when its challenge is unknown. A photo
                // (MEDIUM) post is dropped when its challenge is unknown, when it is blocked, or
                // when it has no formats. Other kinds always pass. Removal happens through the
                // caller's own iterator, so the passed collection itself shrinks and must support
                // remove.
                if ((ObjectKind.CHALLENGE_PARTICIPANT.getKind().equals(type) && challenge == null) ||
                        (ObjectKind.MEDIUM.getKind().equals(type)
                                && (challenge == null
                                || PhotoChallengeUtils.isBlockedPost(object)
                                || PhotoChallengeUtils.postHasNoFormats(object)))) {
                    iterator.remove();
                }
            }
            super.addAll(newItems);
            hideStatus();
        }
    }

    @Override
    public void clearItems() {
        // Beyond the base clearing, this refreshes the notifications and navigation headers and
        // empties every lookup map. highlightedIds, pendingNotifications and the pre-inflated
        // holders are kept.
        super.clearItems();
        refreshNotifications();
        startNavigation();
        likeStates.clear();
        comments.clear();
        challenges.clear();
        profiles.clear();
    }

    public void prepareHolders(RecyclerView parent, int count) {
        // When fewer holders exist than requested, a full count more are added, not just the
        // shortfall: with 2 stored and count 5 the pool grows to 7.
        if (recycledHolders.size() < count) {
            for (int i = 0; i < count; i++) {
                recycledHolders.add(new WorkoutCardHolder(inflater.inflate(ResourceIds3.feedPostItem, parent, false)));
            }
        }
        // Set even when no holders needed to be inflated.
        initialized = true;
    }

    public void clearAll() {
        clearItems();
        // With the list emptied, the navigation row has no items to add the next time it is
        // created.
        navigationItems.clear();
    }

    @Override
    public void hideFooter() {
        super.hideFooter();
    }

    private void startNavigation() {
        // Returns without work on a null or empty list; null entries are skipped.
        if (StringUtils.isNullOrEmpty(navigationItems)) {
            return;
        }
        for (NavigationItemWithValue item : navigationItems) {
            if (item != null) {
                item.refresh();
            }
        }
    }

    /**
     * Mirror of startNavigation: each non-null item gets onRecycle, and a null or empty list is
     * ignored.
     */
    public void stopNavigation() {
        if (StringUtils.isNullOrEmpty(navigationItems)) {
            return;
        }
        for (NavigationItemWithValue item : navigationItems) {
            if (item != null) {
                item.onRecycle();
            }
        }
    }

    /**
     * Removes only the first post whose object id matches. The notified position is the index
     * inside the item list offset by the header rows.
     */
    public void removePostById(String id) {
        List<UserPost> items = getItems();
        ListIterator<UserPost> iterator = items.listIterator();
        while (iterator.hasNext()) {
            UserPost item = iterator.next();
            // Assumes every post has an object. The index is read before iterator.remove, so it
            // names the removed slot: index 2 is announced as adapter position 5.
            if (TextUtils.equals(item.getObject().getId(), id)) {
                int position = items.indexOf(item);
                iterator.remove();
                notifyItemRemoved(position + getHeaderCount());
                break;
            }
        }
    }

    public void putLikeState(@NonNull LikeEntry refreshedState) {
        // Stores the entry in likeStates through FeedUtils, so the next bindLikes for that object
        // sees it.
        FeedUtils.FeedData.putLike(this.likeStates, refreshedState);
    }

    @Override
    public void showFooter() {
        super.showFooter();
        // The footer and the status text are not shown together.
        hideStatus();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only post cards and the notifications header bind per position; navigation, status and
        // progress rows are fully set up when created.
        if (holder instanceof WorkoutCardHolder) {
            bindPost(holder, position);
        } else if (holder instanceof NotificationsViewHolder) {
            applyPendingNotifications((NotificationsViewHolder) holder);
        }
    }

    private void applyPendingNotifications(NotificationsViewHolder holder) {
        // Clearing after use means a rebind of row 0 leaves the notifications view alone until
        // setPendingNotifications supplies a new result.
        if (pendingNotifications != null) {
            holder.notifications.setNotifications(pendingNotifications);
            pendingNotifications = null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case Integer.MIN_VALUE:
                // Progress row for the base class's Integer.MIN_VALUE type.
                return new ProgressViewHolder(inflater.inflate(ResourceIds3.progressItem, parent, false));
            case 0:
                // The shared notifications view may still sit in an earlier holder's parent;
                // Android lets a view have only one parent, so it is detached before being wrapped
                // again.
                ViewParent meh = notificationsView.getParent();
                if (meh instanceof ViewGroup) {
                    ((ViewGroup) meh).removeView(notificationsView);
                }
                NotificationsViewHolder notificationsViewHolder = new NotificationsViewHolder(notificationsView);
                notificationsView.setNotificationItemListener(notificationItemListener());
                return notificationsViewHolder;
            case 1:
                // Each navigation item view is moved out of any earlier parent into the new
                // container; any failure is logged and the holder is still returned, possibly
                // partly filled.
                NavigationViewHolder navigationViewHolder = new NavigationViewHolder(inflater.inflate(ResourceIds3.feedNavigationItem, parent, false));
                try {
                    LinearLayout layout = navigationViewHolder.container;
                    for (NavigationItemWithValue item : navigationItems) {
                        ViewParent self = item.getParent();
                        if (self != null) {
                            ((ViewGroup) self).removeView(item);
                        }
                        layout.addView(item);
                    }
                } catch (Exception e) {
                    ErrorReporter.logException(e);
                }
                return navigationViewHolder;
            case 2:
                // Creating this row is the only place statusText is assigned, so status calls
                // before it have no view to act on.
                View v = LayoutInflater.from(parent.getContext()).inflate(ResourceIds3.feedStatusItem, parent, false);
                statusText = v.findViewById(ViewIds.statusText);
                return new PlaceholderViewHolder(v);
            default:
                // Post cards (type -1) come from the pre-inflated pool first and are inflated only
                // when the pool is empty.
                if (recycledHolders.isEmpty()) {
                    return new WorkoutCardHolder(inflater.inflate(ResourceIds3.feedPostItem, parent, false));
                }
                return recycledHolders.remove(0);
        }
    }

    @NonNull
    private NotificationsView.NotificationItemClickListener notificationItemListener() {
        // Routes every tap on a notification item to onNotificationClick.
        return (v, i, dto) -> onNotificationClick(v, i, dto);
    }



    private void bindPost(RecyclerView.ViewHolder holder, final int index) {
        WorkoutCardHolder cardHolder = (WorkoutCardHolder) holder;
        // getItem subtracts the header count, so index is the raw adapter position.
        final UserPost post = getItem(index);
        final PostObject object = post.getObject();
        String catchProfileId = null;
        UserProfileResult ownerObject = null;
        if (object.hasSubject()) {
            // The author id is the last segment of the subject's self link, and it is matched
            // against the stored profiles.
            catchProfileId = LinkUtils.findHrefLastSegment(object.getSubject().getLinks(), "self");
            ownerObject = findProfile(catchProfileId);
        }
        // The tag is either "objectId" or "objectId userId", and parseTag splits it back when a
        // click opens details. A missing profile or a blank name falls back to the anonymous label
        // with no avatar.
        if (ownerObject == null || StringUtils.isEmptyText(ownerObject.getDisplayName())) {
            cardHolder.card.setTag(object.getId());
            cardHolder.commentsLayout.setTag(object.getId());
            cardHolder.setMedia(null);
            cardHolder.setName(anonymousName);
        } else {
            cardHolder.card.setTag(object.getId() + " " + ownerObject.getId());
            cardHolder.commentsLayout.setTag(object.getId() + " " + ownerObject.getId());
            cardHolder.setMedia(ownerObject.getMedia());
            cardHolder.setName(ownerObject.getDisplayName());
        }
        // Own only when both the author id and the current user are known and the ids match.
        final boolean isOwn =
                catchProfileId != null && currentUser != null && catchProfileId.equals(currentUser.getFenveriaId());

        // Holders are reused, and bindCommentsPost disables and dims the extra row, so it is reset
        // to enabled and opaque before every bind.
        cardHolder.extraRow.setVisibility(View.VISIBLE);
        cardHolder.extraRow.setEnabled(true);
        cardHolder.extraIcon.setEnabled(true);
        cardHolder.extraIcon.setAlpha(1f);

        // Photo posts skip bindLikes and keep the disabled extra row that bindCommentsPost sets.
        if (!ObjectKind.MEDIUM.getKind().equals(object.getKind())) {
            bindLikes(cardHolder, object);
        }

        if (Settings2.isCommentsEnabled()) {
            bindCommentCount(cardHolder, post);
        } else {
            cardHolder.commentsLayout.setVisibility(View.GONE);
        }

        // Kinds other than these four get only the shared header, likes and comment count.
        if (ObjectKind.MOVE.getKind().equals(object.getKind())) {
            bindMove(holder, cardHolder, post, object, ownerObject, catchProfileId, isOwn);
        } else if (ObjectKind.ACHIEVEMENT.getKind().equals(object.getKind())) {
            bindAchievement(holder, cardHolder, post, object, ownerObject, isOwn);
        } else if (ObjectKind.CHALLENGE.getKind().equals(object.getKind())
                || ObjectKind.CHALLENGE_PARTICIPANT.getKind().equals(object.getKind())) {
            bindChallenge(cardHolder, post, object, ownerObject, isOwn);
        } else if (ObjectKind.MEDIUM.getKind().equals(object.getKind())) {
            bindCommentsPost(holder, cardHolder, post, object, ownerObject, isOwn);
        }
    }

    /**
     * @param originator author of the post, may be null
     * @param isOwn whether the post belongs to the current user
     */
    private void bindCommentsPost(RecyclerView.ViewHolder holder, final WorkoutCardHolder cardHolder,
                                  final UserPost item, final PostObject object,
                                  UserProfileResult originator, boolean isOwn) {
        // The photo card starts from its placeholder state, and the challenge name falls back to
        // an empty string when the challenge is not stored.
        cardHolder.resetToPlaceholder();
        cardHolder.setBadgeVisible(false);
        String challengeId = object.getInnerObject().getId();
        String challengeName = challenges.get(challengeId) != null ? challenges.get(challengeId).getName() : "";
        // Tapping the card or the info row opens the medium's comments with the last flag false;
        // the comments area opens them with true.
        View.OnClickListener commentsClickListener = (v) -> {
            Intent intent = CommentsActivity.newMediumIntent(v.getContext(), challengeName, object.getId(), true, false);
            cardHolder.itemView.getContext().startActivity(intent);
        };
        cardHolder.infoRow.setOnClickListener(commentsClickListener);
        cardHolder.card.setOnClickListener(commentsClickListener);
        if (Settings2.isCommentsEnabled()) {
            cardHolder.commentsLayout.setOnClickListener((v) -> {
                Intent intent = CommentsActivity.newMediumIntent(v.getContext(), challengeName, object.getId(), true, true);
                cardHolder.itemView.getContext().startActivity(intent);
            });
        }

        cardHolder.setPhoto(object.getFormats());
        // The extra row is disabled and dimmed to 30% opacity, and its title and text are hidden.
        cardHolder.extraRow.setEnabled(false);
        cardHolder.extraIcon.setEnabled(false);
        cardHolder.extraIcon.setAlpha(0.3f);
        cardHolder.extraTitle.setVisibility(View.GONE);
        cardHolder.extraText.setVisibility(View.GONE);
        // The share button stays hidden in both branches; own posts get sharing through the
        // reaction bar when sharing is enabled, and a label with no author name.
        if (isOwn) {
            cardHolder.shareButton.setVisibility(View.GONE);
            if (Settings2.isSharingEnabled()){ cardHolder.getReactionBar().bindPostShare(holder.itemView.getContext(), challengeName,
                    object.getId(), item); }

            MarkdownHelper.setMarkdownText(cardHolder.subtitleView,
                    DataSources.buildLabel(holder.itemView.getContext(), challengeName,null).toString());

        } else {
            cardHolder.shareButton.setVisibility(View.GONE);
            String display;
            // Blank or missing names and a null display name all fall back to the anonymous label.
            if (originator == null || StringUtils.isEmptyText(originator.getDisplayName())) {
                display = anonymousName;
            } else {
                display = originator.getDisplayName();
            }
            if (display == null) {
                display = anonymousName;
            }
            MarkdownHelper.setMarkdownText(cardHolder.subtitleView,
                    DataSources.buildLabel(holder.itemView.getContext(), challengeName, display).toString());
        }

        String dateString = object.getTime();
        // Only a null object time falls back to the post time; an empty string is passed on as is.
        if (dateString == null) {
            dateString = item.getTime();
        }
        cardHolder.setTime(holder.itemView.getContext(), dateString);
        cardHolder.hideLocationAndWeather();
    }

    private void setStatusText(String text, TextView view) throws Exception {
        // Writes into statusText but shows the passed view; showStatus passes statusText itself,
        // so both are the same view.
        statusText.setText(text);
        view.setVisibility(View.VISIBLE);
    }

    private void bindMove(RecyclerView.ViewHolder holder, final WorkoutCardHolder cardHolder,
                          @NonNull final UserPost item, final PostObject object,
                          UserProfileResult user, String userId, boolean isOwn) {
        // The card is highlighted only for a move whose id is in highlightedIds.
        cardHolder.bindPost(object,
                ObjectKind.MOVE.getKind().equals(object.getKind()) &&
                        highlightedIds.contains(object.getId()));
        // The card and the info row open workout details with the last flag false, using the
        // card's tag; the comments area opens them with true, using its own tag.
        View.OnClickListener moveClickListener = (v) -> onMoveClick(cardHolder, object, v);
        cardHolder.infoRow.setOnClickListener(moveClickListener);
        cardHolder.card.setOnClickListener(moveClickListener);
        cardHolder.setBadgeVisible(true);
        if (Settings2.isCommentsEnabled()) {
            cardHolder.commentsLayout.setOnClickListener((v) -> openWorkoutDetails(object, v));
        }
        cardHolder.setThreeImages(item.getObject().getThreeImages());
        // Own moves may show the share button, get no author name in the subtitle and hide the
        // overlay; other users' moves show the overlay, which opens the post dialog.
        if (isOwn) {
            if (Settings2.isSharingEnabled()) {
                cardHolder.shareButton.setVisibility(View.VISIBLE);
                cardHolder.setShareListener(object);
            } else {
                cardHolder.shareButton.setVisibility(View.GONE);
            }

            MarkdownHelper.setMarkdownText(cardHolder.subtitleView,
                    WorkoutUtils.buildShareText(holder.itemView.getContext(), object, null).toString());
            cardHolder.overlayView.setVisibility(View.GONE);
            cardHolder.overlayView.setOnClickListener(null);
        } else {
            cardHolder.shareButton.setVisibility(View.GONE);
            String display;
            if (user != null) {
                display = user.getDisplayName();
            } else {
                display = anonymousName;
            }
            if (display == null) {
                display = anonymousName;
            }
            MarkdownHelper.setMarkdownText(cardHolder.subtitleView,
                    WorkoutUtils.buildShareText(holder.itemView.getContext(), object, display).toString());
            cardHolder.overlayView.setVisibility(View.VISIBLE);
            cardHolder.overlayView.setOnClickListener((v) -> showPostDialog(object, v));
        }


        cardHolder.energyView.setText(
                EnergyDescriber.describeUserMoveEnergy(holder.itemView.getContext(), userId, object));
        // The no-energy hint appears only for the user's own move that has no energy value.
        if (WorkoutUtils.isOwnMove(object) && object.getEnergy() == null) {
            cardHolder.noEnergyView.setVisibility(View.VISIBLE);
        } else {
            cardHolder.noEnergyView.setVisibility(View.GONE);
        }
        String dateString = object.getTime();
        // Unlike the photo and achievement paths, an empty object time also falls back to the post
        // time.
        if (TextUtils.isEmpty(dateString)) {
            dateString = item.getTime();
        }
        cardHolder.setTime(holder.itemView.getContext(), dateString);
        cardHolder.setShareVisible(isOwn);
        // Points show only when enabled and nonzero, rounded to a whole number: 12.6 becomes "13".
        if (Settings2.isPointsEnabled() && object.getPointsEarned().doubleValue() != 0.0) {
            cardHolder.pointsContainer.setVisibility(View.VISIBLE);
            cardHolder.pointsText.setText(String.format("%1$.0f", object.getPointsEarned()));
        } else {
            cardHolder.pointsContainer.setVisibility(View.GONE);
        }
        cardHolder.bindLocation(object, context);
    }

    private void showPostDialog(PostObject object, View v) {
        // The dialog request takes the subject id and the object id. The context is cast to
        // AppCompatActivity, so the adapter must be built with such an activity, and the dialog's
        // simple class name serves as its fragment tag.
        DialogFactory.DialogRequest.MoveDialogRequest request = new DialogFactory.DialogRequest.MoveDialogRequest(object.getSubject().getId(), object.getId());
        DialogFragment dialog = dialogFactory.createDialog(request);
        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * @param user author of the post, may be null
     * @param isOwn whether the post belongs to the current user
     */
    private void bindChallenge(final WorkoutCardHolder cardHolder,
                               UserPost item,
                               final PostObject object,
                               UserProfileResult user,
                               boolean isOwn) {
        // A CHALLENGE post announces a creation; a CHALLENGE_PARTICIPANT post announces a join.
        boolean isCreation = ObjectKind.CHALLENGE.getKind().equals(object.getKind());
        cardHolder.collapseToEnergy();
        // Own posts use the current-user label; others use the display name, or an empty string
        // when the name is missing or blank.
        String display = "";
        if (isOwn) {
            display = cardHolder.itemView.getContext().getString(StringIds.currentUserLabel);
        } else if (!(user == null || StringUtils.isEmptyText(user.getDisplayName()))) {
            display = user.getDisplayName();
        }
        final String description;
        if (isCreation) {
            if (isOwn) {
                description = context.getString(StringIds.challengeCreatedOwn);
            } else {
                description = context.getString(StringIds.challengeCreatedOther);
            }
        } else {
            if (isOwn) {
                description = context.getString(StringIds.challengeJoinedOwn);
            } else {
                description = context.getString(StringIds.challengeJoinedOther);
            }
        }
        final String displayName = display;
        // The chosen text, one of four by creation versus join and own versus other, is formatted
        // with the display name.
        final String finalDescription = String.format(description, displayName);
        final String challengeId;
        // A creation post's own id is the challenge id. A join post takes its inner object's id
        // only when that inner object is a challenge, and otherwise null, which a HashMap lookup
        // answers with null unless a null key was stored.
        if (isCreation) {
            //Creation
            challengeId = object.getId();
        } else {
            //Participation
            UserMove innerObject = object.getInnerObject();
            if (innerObject != null && ObjectKind.CHALLENGE.getKind().equals(innerObject.getKind())) {
                challengeId = innerObject.getId();
            } else {
                challengeId = null;
            }
        }
        final SocialChallenge challenge = challenges.get(challengeId);
        // With comments enabled, tapping the comments area runs the share flow for the challenge
        // rather than opening comments.
        if (Settings2.isCommentsEnabled()) {
            cardHolder.commentsLayout.setOnClickListener((v) -> onShareClick(challenge, item, object, cardHolder, v));
        }
        if (cardHolder.noEnergyView != null) {
            cardHolder.noEnergyView.setVisibility(View.GONE);
        }
        Sharing sharing = object.getSharing();
        // Sharing needs the feature on, the user's own post, and sharing that is public and not
        // limited to a group.
        boolean shareable = Settings2.isSharingEnabled() && isOwn && sharing != null
                && sharing.getThePublic() && !sharing.getGroup();
        if (shareable) {
            cardHolder.shareButton.setVisibility(View.VISIBLE);
            cardHolder.getReactionBar().bindChallengeShare(cardHolder.itemView.getContext(), challenge);
        } else {
            cardHolder.shareButton.setVisibility(View.GONE);
        }

        // The header and subtitle are written only when the challenge is known.
        if (challenge != null) {
            bindChallengeHeader(cardHolder, challenge);
            // The name falls back to the description, then to an empty string, and both the
            // display name and the challenge name are set in bold.
            String challengeName = DataSources.firstNonNull(new String[]{challenge.getName(), challenge.getDescription(), ""});
            CharSequence markup = BoldSpanBuilder.boldSubstrings(
                    finalDescription + ViewUtils.getLineSeparator() +
                    challengeName, displayName, challengeName);
            if (isCreation) {
                //Append the HTML footer for challenge creations
                markup = TextUtils.concat(markup, new SpannableString(ViewUtils.getLineSeparator()), Html.fromHtml(htmlFooter));
            }
            cardHolder.subtitleView.setText(markup);
        }

        String dateString = object.getTime();
        if (TextUtils.isEmpty(dateString)) {
            dateString = item.getTime();
        }
        cardHolder.setTime(cardHolder.itemView.getContext(), dateString);
        // The info row opens challenge details only when the challenge is known; otherwise the tap
        // does nothing.
        cardHolder.infoRow.setOnClickListener((v) -> {
            if (challenge != null) {
                SocialChallengesDetailsActivity.startChallengeDetailsWithExtra(v.getContext(), challenge.getId(),
                        "ChallengeUtils:KEY_CHALLENGE_ID");
            }
        });
        cardHolder.setBadgeVisible(false);
        cardHolder.hideLocationAndWeather();
    }

    @Nullable
    private SocialChallenge findChallenge(UserPost userPost) {
        // Only an inner object of kind CHALLENGE supplies a lookup id; any other post looks up
        // null.
        UserMove move = userPost.getObject().getInnerObject();
        String challengeId = move != null && ObjectKind.CHALLENGE.getKind()
                .equals(move.getKind()) ? move.getId() : null;
        return challenges.get(challengeId);
    }

    private void bindChallengeHeader(WorkoutCardHolder holder, SocialChallenge challenge) {
        // These views are looked up inside summaryView on every bind instead of being cached in
        // the holder.
        ImageView badge = (ImageView) holder.summaryView.findViewById(ViewIds.challengeImage);
        ActivityTypeIconView activityTypeIcon = (ActivityTypeIconView) holder.summaryView.findViewById(ViewIds.challengeTypeIcon);
        TextView name = (FenveriaTextView) holder.summaryView.findViewById(ViewIds.challengeName);
        TextView participants = (FenveriaTextView) holder.summaryView.findViewById(ViewIds.challengeParticipants);
        name.setText(challenge.getName());
        participants.setText(StringUtils.getFormattedString(holder.itemView.getContext(), StringIds.participantCountFormat, String.valueOf(challenge.getParticipantCount())));

        Context c = holder.itemView.getContext();
        // Photo challenges show a font icon in the bold typeface; every other challenge gets the
        // regular typeface and an icon code from ChallengeUtils.
        if(challenge.isPhotoChallenge()) {
            activityTypeIcon.setTypeface(TrackerApplication.getInstance().getTypefaceBold());
            activityTypeIcon.setFontIcon(StringIds.photoChallengeIcon);
        }
        else {
            activityTypeIcon.setTypeface(TrackerApplication.getInstance().getTypefaceRegular());
            activityTypeIcon.setIconCode(ChallengeUtils.getChallengeIcon(c, challenge));
        }


        String poster = DataSources.getImageHref(challenge.getMedia());
        // The kind-specific drawable serves as Picasso's placeholder while the poster loads, and
        // is shown directly when there is no poster href.
        Drawable placeholder = challengeDrawable(c, challenge);
        if (!TextUtils.isEmpty(poster)) {
            TrackerApplication.getInstance()
                    .getPicasso()
                    .load(poster)
                    .placeholder(placeholder)
                    .into(badge);
        } else {
            badge.setImageDrawable(placeholder);
        }
    }

    private Drawable challengeDrawable(@NonNull Context c, @NonNull SocialChallenge challenge) {
        // The quiz check comes before the photo check, so a challenge that reports both gets the
        // quiz image.
        if(challenge.isQuizChallenge()) {
            return ContextCompat.getDrawable(c, ResourceIds2.quizChallengeImage);
        }
        else if(challenge.isPhotoChallenge()) {
            return ContextCompat.getDrawable(c, ResourceIds2.photoChallengeImage);
        }
        return ViewUtils.getDefaultBackgroundDrawable(c);
    }

    private void bindCommentCount(WorkoutCardHolder cardHolder, UserPost item) {
        String objectId;
        UserMove userMove = item.getObject();
        if (userMove != null) {
            String objectKind = userMove.getKind();
            // Challenge comments are keyed by the post id and other kinds by the object id,
            // matching how putComments/putComment fill the map; a post with no object looks up "".
            if (!TextUtils.equals(objectKind, ObjectKind.CHALLENGE.getKind())
                    && !TextUtils.equals(objectKind, ObjectKind.CHALLENGE_PARTICIPANT.getKind())) {
                objectId = userMove.getId();
            } else {
                objectId = item.getId();
            }
        } else {
            objectId = "";
        }
        // An empty map or a missing or empty list shows 0; otherwise the list size is shown.
        if (StringUtils.isNullOrEmptyMap(comments) || StringUtils.isNullOrEmpty(comments.get(objectId))) {
            cardHolder.setCommentCount(0);
        } else {
            cardHolder.setCommentCount(comments.get(objectId).size());
        }
    }

    private void bindLikes(WorkoutCardHolder cardHolder, PostObject object) {

        cardHolder.extraRow.setVisibility(View.VISIBLE);
        cardHolder.extraText.setVisibility(View.VISIBLE);
        cardHolder.extraTitle.setVisibility(View.VISIBLE);
        LikeEntry likeEntry = FeedUtils.FeedData.getLike(likeStates, object.getId(), object.getKind());
        // With no stored entry, a fresh LikeEntry is bound, and any unsynced social tag from
        // LikesHelper is applied on top.
        LikeEntry finalEntry = StringUtils.firstNonNull(likeEntry, new LikeEntry());
        LikesHelper.bindLikeView(cardHolder.extraRow, cardHolder.extraText, finalEntry,
                LikesHelper.findUnsyncedTagInGroup(object.getId(), object.getKind(), Tag.SOCIAL));
        // Tapping the text opens the list of likes; tapping the row toggles the user's own
        // reaction and updates both views in place.
        cardHolder.extraText.setOnClickListener((v) -> onLikeClick(object, cardHolder, v));
        cardHolder.extraRow.setOnClickListener((v) -> {
            LikesHelper.toggleReaction(object.getId(), object.getKind(), false, finalEntry, cardHolder.extraRow, cardHolder.extraText);
        });
    }

    @Override
    public UserPost getItem(int position) {
        // Positions 0–2 are headers and return null; position 3 maps to item 0.
        position = position - getHeaderCount();
        return position < 0 ? null : super.getItem(position);
    }

    /**
     * Shows the status text when the list holds no posts, hides it otherwise.
     *
     * @param loadingText text to display
     */
    public void updateStatus(String loadingText) {
        if (isListComplete()) {
            showStatus(loadingText);
        } else {
            hideStatus();
        }
    }

    /**
     * Fixed at three, matching view types 0, 1 and 2 (notifications, navigation, status) in
     * onCreateViewHolder.
     */
    public int getHeaderCount() {
        return 3;
    }

    public void putChallenges(@Nullable List<SocialChallenge> items) {
        // A later challenge with the same id replaces the earlier one, and a null list adds
        // nothing.
        for (SocialChallenge item : StringUtils.emptyIfNull(items)) {
            challenges.put(item.getId(), item);
        }
    }

    public void setPendingNotifications(FullNotificationsResult notifications) {
        this.pendingNotifications = notifications;
        // A full data-set change rebinds row 0, which is when applyPendingNotifications consumes
        // the result.
        notifyDataSetChanged();
    }

    public void putComments(Map<String, List<Comment>> comments) {
        // Merges the maps; a key that is already present has its whole list replaced, not
        // extended.
        this.comments.putAll(comments);
    }

    public void onShareClick(SocialChallenge challenge,
                             UserPost item,
                             PostObject object,
                             WorkoutCardHolder cardHolder,
                             View v) {
        shareChallenge(challenge, item, object, cardHolder, v);
    }

    public void setNotificationsView(@NonNull SocialNotificationsView notificationsView) {
        this.notificationsView = notificationsView;
    }

    private void onNotificationClick(View view, int position, NotificationListItemDTO dto) {
        // The item's DTO is unused; the click is resolved by position against the view's own
        // notification data.
        StringUtils.tryAcceptView(notificationsView, (v) -> openNotification(position, view, v));
    }

    /**
     * @param position where was tapped
     * @param view which received the touch event
     * @param notifications from which to extract the result
     */
    private void openNotification(int position, View view, SocialNotificationsView notifications) throws Exception {
        List<NotificationDatum> datums = notifications.getNotificationDatums();
        if (StringUtils.hasItems(datums)) {
            // position indexes the view's datum list directly; a null entry ends the click without
            // marking anything.
            NotificationDatum datum = datums.get(position);
            if (datum == null) {
                return;
            }

            // The message is scheduled as seen before the link is resolved, so it is marked even
            // when nothing opens.
            this.markMessageSeen(this.notificationsView.getContext(), datum.getId());

            // Now open the link in the clicked notification to see the details
            String text = FeedUtils.buildNotificationText(datum);
            if (!TextUtils.isEmpty(text)) {
                MarkdownMessage message = MarkdownMessage.parseLink(text);
                if (message != null) {
                    // Challenge links carry the datum's message as an extra for the screen they
                    // open.
                    if (LinkType.RESOURCES_CHALLENGE.equals(message.getType()) || LinkType.RESOURCES_CHALLENGES.equals(message.getType())) {
                        message.setExtra(datum.getMessage());
                    }

                    // When the markdown listener does not handle the link, or the text is not a
                    // parseable link, the full notifications screen opens instead; empty text
                    // opens nothing.
                    if (!this.notificationsView.getMarkDownClickListener().accept(view, message)) {
                        NotificationsActivity.launch(view.getContext());
                    }
                } else {
                    NotificationsActivity.launch(view.getContext());
                }
            }
        }
    }

    private void onAchievementClick(UserPost item, View v) {
        // The user id comes from the tag of the tapped comments area, and the details open with
        // the flag true.
        Pair<String, String> data = parseTag(v);
        String href = LinkUrl.findRelativeUrl(item.getObject().getLinks(), "self");
        AchievementDetailsActivity.start(v.getContext(), href, data.second,true);
    }

    private void onAchievementRowClick(WorkoutCardHolder cardHolder, UserPost item, View v) {
        // The user id comes from the card's tag, and the details open with the flag false.
        Pair<String, String> data = parseTag(cardHolder.card);
        String href = LinkUrl.findRelativeUrl(item.getObject().getLinks(), "self");
        AchievementDetailsActivity.start(v.getContext(), href, data.second,false);
    }
    private void onLikeClick(PostObject object, WorkoutCardHolder cardHolder, View v) {
        // Moves open the tracked reactions screen, carrying the activity name; other kinds open
        // the likes list tagged SOCIAL for photo posts and REACTION otherwise.
        if (ObjectKind.MOVE.getKind().equals(object.getKind())) {
            TrackingState trackingState = TrackingState.ofRefer(getClass());
            trackingState.getParams().putString("activityName",
                    object.getActivity());
            LikesActivity.launchReactionsTracked(cardHolder.extraText.getContext(),
                    object.getId(),
                    object.getKind(),
                    trackingState);
        } else {
            LikesActivity.launchTag(cardHolder.extraText.getContext(),
                    object.getId(),
                    object.getKind(),
                    ObjectKind.MEDIUM.getKind().equals(object.getKind()) ? Tag.SOCIAL : Tag.REACTION);
        }
    }

    private void openWorkoutDetails(PostObject object, View v) {
        // The object id and user id come from the tag of the tapped comments area; the activity
        // name is added to the tracking state unwrapped from the built intent.
        Pair<String, String> data = parseTag(v);
        Intent intent = WorkoutDetailsActivity.buildIntent(false, v.getContext(), data.first, data.second, true);
        TrackingState state = Parcels.unwrap(intent.getParcelableExtra("tracking state"));
        state.getParams().putString("activityName",
                object.getActivity());
        v.getContext().startActivity(intent);
    }

    private void onMoveClick(WorkoutCardHolder cardHolder, PostObject object, View v) {
        // Same as openWorkoutDetails but reads the card's tag and passes false.
        Pair<String, String> data = parseTag(cardHolder.card);
        Intent intent = WorkoutDetailsActivity.buildIntent(false, v.getContext(), data.first, data.second, false);
        TrackingState state = Parcels.unwrap(intent.getParcelableExtra("tracking state"));
        state.getParams().putString("activityName",
                object.getActivity());
        v.getContext().startActivity(intent);
    }

    /**
     * Splits a tag written by bindPost: "abc 42" gives ("abc", "42"), "abc" gives ("abc", null),
     * and a non-String tag gives (null, null). The first element is the object id, the second the
     * user id.
     */
    private Pair<String, String> parseTag(View v) {
        Object tag = v.getTag();
        String userId = null;
        String objectId = null;
        if (tag instanceof String) {
            String mixed = (String) tag;
            if (mixed.contains(" ")) {
                String[] pair = mixed.split(" ");
                objectId = pair.length > 0 ? pair[0] : null;
                userId = pair.length > 1 ? pair[1] : null;
            } else {
                objectId = mixed;
                userId = null;
            }
        }
        return new Pair<>(objectId, userId);
    }

    private void shareChallenge(SocialChallenge challenge,
                                UserPost item,
                                PostObject object,
                                WorkoutCardHolder cardHolder,
                                View shareView) {
        // Nothing is shared for an unknown challenge.
        if (challenge == null) {
            return;
        }
        // The description is the challenge name, or the description when the name is null.
        String description = DataSources.firstNonNull(
                new String[]{challenge.getName(), challenge.getDescription()});
        String linkRel = item.getObject().getKind();
        String commentsHref;
        // For challenge kinds the comments href is looked up in the post's links; for other kinds
        // it comes from the object's links.
        if (TextUtils.equals(linkRel, ObjectKind.CHALLENGE.getKind())
                || TextUtils.equals(linkRel, ObjectKind.CHALLENGE_PARTICIPANT.getKind())) {
            commentsHref = LinkUtils.findHref(item.getLinks(), "http://fenveria.com/rels#comments");
        } else {
            commentsHref = LinkUtils.findHref(object.getLinks(), "http://fenveria.com/rels#comments");
        }
        // Anything the share consumer throws is logged and swallowed.
        try {
            shareConsumer.accept(new Object[]{cardHolder.infoRow,
                    object.getId(),
                    object.getKind(),
                    commentsHref,
                    description, true});
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    public void putLikeStates(Map<String, LikeEntry> likeStates) {
        // Merges into the existing map; later entries replace earlier ones with the same key.
        this.likeStates.putAll(likeStates);
    }

    public void setHighlightedIds(ArrayList<String> highlightedIds) {
        // Stores the caller's list itself, not a copy.
        this.highlightedIds = highlightedIds == null ? Collections.emptyList() : highlightedIds;
    }

    public void putComment(String objectId, List<Comment> comments) {
        // Replaces any list already stored for this object id.
        this.comments.put(objectId, comments);
    }

    public void addProfiles(@Nullable List<UserProfileResult> profiles) {
        // A null list adds nothing.
        this.profiles.addAll(StringUtils.emptyIfNull(profiles));
    }

    private UserProfileResult findProfile(String userId) {
        // Linear scan of the set; returns the first profile whose id equals userId, or null.
        for (Iterator<UserProfileResult> iterator = profiles.iterator();
             iterator.hasNext(); ) {
            UserProfileResult item = iterator.next();
            if (userId.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    public void showStatus(String text) {
        // Does nothing useful until the status row exists, because statusText is still null.
        StringUtils.tryAcceptView(statusText, (v) -> setStatusText(text, v));
    }

    public void refreshNotifications() {
        // Calls prepare on the notifications header view through tryAcceptView.
        StringUtils.tryAcceptView(notificationsView, SocialNotificationsView::prepare);
    }

    public void onError(Throwable error) {
        ErrorReporter.logException(error);
        // Logs the error and hides the notifications header.
        StringUtils.tryAcceptView(notificationsView, (n) -> n.setVisibility(View.GONE));
    }

    private void markMessageSeen(@NonNull Context context, @Nullable String messageId) {
        // Queues a background task carrying the message id and the NEWS target instead of marking
        // the message inline.
        Task task = TaskFactory.createTask("MARK_MESSAGE_AS_SEEN_TASK");
        task.getExtras().put("MESSAGE_ID", messageId);
        task.getExtras().put("MARKDOWN_TARGET", MessageMarkEvent.Target.NEWS.name());
        TaskManager.schedule(context, task);
    }
    private void bindAchievement(RecyclerView.ViewHolder holder,
                                 final WorkoutCardHolder cardHolder,
                                 final UserPost item,
                                 final PostObject object,
                                 UserProfileResult user,
                                 boolean isOwn) {

        // With comments enabled, the comments area opens achievement details with the flag true;
        // the card and the info row open them with false.
        cardHolder.collapseRows();
        if (Settings2.isCommentsEnabled()) {
            cardHolder.commentsLayout.setOnClickListener((v) -> onAchievementClick(item, v));
        }
        if (cardHolder.noEnergyView != null) {
            cardHolder.noEnergyView.setVisibility(View.GONE);
        }
        View.OnClickListener rowOnClickListener = (v) -> onAchievementRowClick(cardHolder, item, v);
        cardHolder.infoRow.setOnClickListener(rowOnClickListener);
        cardHolder.card.setOnClickListener(rowOnClickListener);
        cardHolder.setBadgeVisible(true);
        // Own achievements may show the share button and get a subtitle with no author name;
        // others fall back to the anonymous label when the name or the profile is missing.
        if (isOwn) {
            if (Settings2.isSharingEnabled()) {
                cardHolder.shareButton.setVisibility(View.VISIBLE);
                cardHolder.getReactionBar().bindMoveShare(holder.itemView.getContext(), true, object);
            } else {
                cardHolder.shareButton.setVisibility(View.GONE);
            }
            MarkdownHelper.setMarkdownText(cardHolder.subtitleView,
                    DataSources.buildAchievementText(holder.itemView.getContext(), object.getAchievement(), object.getTier(), null).toString());

        } else {
            cardHolder.shareButton.setVisibility(View.GONE);
            String display;
            if (user != null) {
                display = user.getDisplayName();
            } else {
                display = anonymousName;
            }
            if (display == null) {
                display = anonymousName;
            }
            MarkdownHelper.setMarkdownText(cardHolder.subtitleView,
                    DataSources.buildAchievementText(holder.itemView.getContext(), object.getAchievement(), object.getTier(), display).toString());
        }

        // The earned time is preferred; only a null earned time falls back to the post time.
        String dateString = object.getEarnedTime();
        if (dateString == null) {
            dateString = item.getTime();
        }
        cardHolder.setTime(holder.itemView.getContext(), dateString);
        cardHolder.hideLocationAndWeather();
    }
}
