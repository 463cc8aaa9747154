/*
 * Paging RecyclerView adapter that binds challenge photo posts (Medium items) and a loading
 * footer. Side data lives in three collections: likes, comments per medium id, and author
 * profiles. The setComments, addComments, addLikes, putLikeState and addProfiles methods fill
 * them, and bindPost reads them on each bind. setChallenge must run before binding, and clearItems
 * drops the challenge and all side data together. Taps on a post's bar or photo go to the caller
 * through the callback as a four-element array.
 */
package com.ralnoto.tracker.legacy.features.challenges.photo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ColorIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.FooterPagingAdapter;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.likes.LikeEntry;
import com.ralnoto.tracker.legacy.features.likes.LikesActivity;
import com.ralnoto.tracker.legacy.features.likes.LikesHelper;
import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.CommentsResult;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.events.RefreshChallengeLeaderboardEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.rx.LinkUtils;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.ImageLoader;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.SocialShareHelper;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.view.ProportionImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChallengePhotoPostsAdapter extends FooterPagingAdapter<Medium, RecyclerView.ViewHolder> {
    /**
     * putLikeState stores entries under LikesHelper.entryKey(entityId, entityKind), and bindLikes
     * reads them through LikesHelper.findEntry with the medium's id and kind.
     */
    private Map<String, LikeEntry> likesByMedium = new HashMap<>();
    /**
     * Keyed by medium id. setComments refills one list in place, while addComments replaces whole
     * lists for the keys it is given.
     */
    private Map<String, List<Comment>> commentsByMedium = new HashMap<>();
    /**
     * Duplicates collapse according to UserProfileResult's equals and hashCode. findProfileById
     * matches on getId().
     */
    private Set<UserProfileResult> profiles = new HashSet<>();

    /**
     * Changed only by setChallenge. It is false until then, which disables liking on every bound
     * post.
     */
    private boolean canInteract;
    private SocialChallenge challenge;
    /**
     * Receives {medium id, medium kind, user id, boolean}. The boolean is true from the likesBar
     * tap and false from the photo tap.
     */
    private Consumer<Object[]> callback;

    ChallengePhotoPostsAdapter(@NonNull Consumer<Object[]> callback) {
        this.callback = callback;
    }

    /**
     * The bar is made visible even for a count of zero.
     */
    private void showCommentCount(@NonNull final PostViewHolder viewHolder,
                                  final int commentCount) {
        viewHolder.likesBar.setVisibility(View.VISIBLE);
        viewHolder.likesCount.setText(String.valueOf(commentCount));
    }


    private void setCanInteract(final boolean canInteract) {
        this.canInteract = canInteract;
    }

    /**
     * Zero is shown when the map is empty or the medium has no list or an empty list. A medium
     * with 3 stored comments shows "3".
     */
    private void bindCommentCount(@NonNull final PostViewHolder viewHolder,
                                  @NonNull final Medium medium) {
        if (StringUtils.isNullOrEmptyMap(commentsByMedium)
                || StringUtils.isNullOrEmpty(commentsByMedium.get(medium.getId()))) {
            showCommentCount(viewHolder, 0);
        } else {
            showCommentCount(viewHolder, commentsByMedium.get(medium.getId()).size());
        }
    }

    private void bindLikes(@NonNull final PostViewHolder viewHolder,
                           @NonNull final Medium medium) {

        // With no stored entry a fresh LikeEntry is bound, so the like views still render. The
        // same entry object is captured by the click listener below and handed to toggleLike.
        final LikeEntry entry =
                StringUtils.firstNonNull(LikesHelper.findEntry(likesByMedium, medium.getId(),
                        medium.getKind()), new LikeEntry());

        LikesHelper.bindLikeView(viewHolder.likeButton, viewHolder.likesText, entry,
                LikesHelper.findUnsyncedTagInGroup(medium.getId(), medium.getKind(),
                        Tag.SOCIAL));

        viewHolder.likesText.setOnClickListener(v -> LikesActivity.launchTag(viewHolder.likesText.getContext(), medium.getId(),
                medium.getKind(), Tag.SOCIAL));

        viewHolder.likeButton.setOnClickListener(v -> {
            LikesHelper.toggleLike(medium.getId(), medium.getKind(), Tag.SOCIAL,
                    false, entry, viewHolder.likeButton,
                    viewHolder.likesText);

            // Posted sticky after each toggle, so an EventBus subscriber that registers later
            // still receives the latest refresh request.
            EventBus.getDefault().postSticky(new RefreshChallengeLeaderboardEvent());
        });
    }

    /**
     * Needs setChallenge first: challenge is dereferenced here and is null after clear.
     */
    private void bindPost(final RecyclerView.ViewHolder holder,
                          final int position) {
        // The cast holds because onBindViewHolder calls this only for PostViewHolder.
        PostViewHolder viewHolder = (PostViewHolder) holder;

        Medium medium = getItem(position);

        // Null when the medium has no subject, the subject has no usable "self" link, or that
        // author's profile has not been added yet.
        UserProfileResult profileBean = findSelfProfile(medium);

        bindLikes(viewHolder, medium);

        // Liking is disabled for the current user's own post, or for anyone when canInteract is
        // false. The icon and the label are dimmed to 0.3 alpha in that case.
        if ((profileBean != null && DataSources.isCurrentUser(profileBean.getId()))
                || !canInteract) {
            viewHolder.likeIcon.setEnabled(false);
            viewHolder.likeButton.setEnabled(false);

            viewHolder.likeIcon.setAlpha(0.3f);

            View likeMessage =
                    viewHolder.likeButton.findViewById(ViewIds.likeLabel);
            if (likeMessage != null) {
                likeMessage.setAlpha(0.3f);
            }
        } else {
            viewHolder.likeIcon.setEnabled(true);
            viewHolder.likeButton.setEnabled(true);

            View likeMessage =
                    viewHolder.likeButton.findViewById(ViewIds.likeLabel);
            if (likeMessage != null) {
                likeMessage.setAlpha(1f);
            }
        }

        // An unknown or own author binds the share helper with the challenge name. This
        // dereferences challenge, so setChallenge must have run after any clearItems.
        if (profileBean == null || DataSources.isCurrentUser(profileBean.getId())) {
            viewHolder.image = null;
            viewHolder.commentButton.setVisibility(View.GONE);
            viewHolder.likeHelper.bindPostShare(viewHolder.itemView.getContext(),
                    challenge.getName(), medium.getId(), null);
        } else {
            viewHolder.commentButton.setVisibility(View.GONE);
        }

        viewHolder.bindProfile(profileBean);
        viewHolder.bindTime(medium.getTime());

        // Takes the first format whose type is "image". If there is none, or it has no href, no
        // image load is started for this bind.
        Format format =
                CollectionUtils.findFirst(StringUtils.emptyIfNull(medium.getFormats()),
                        input -> "image".equals(input.getType()));
        if (format != null && format.getHref() != null) {
            ImageLoader.loadImage(format.getHref(), viewHolder.photo);
        }

        // The subtitle is shown only while the challenge status does not count as accepted.
        if (ChallengeService.isChallengeAccepted(challenge.getStatus())) {
            viewHolder.subtitle.setVisibility(View.GONE);
        } else {
            viewHolder.subtitle.setVisibility(View.VISIBLE);
        }

        // The comment count and both tap listeners are bound only when comments are enabled.
        if (Settings2.isCommentsEnabled()) {
            bindCommentCount(viewHolder, medium);

            // An unknown author is reported as an empty string in the callback array rather than
            // null.
            String userId = profileBean == null ? "" : profileBean.getId();
            viewHolder.likesBar.setOnClickListener(v -> onOpenClick(medium, userId, v));
            viewHolder.photo.setOnClickListener(v -> onCloseClick(medium, userId, v));
        }
    }

    @Nullable
    private UserProfileResult findSelfProfile(@NonNull final Medium medium) {
        UserProfileResult result = null;

        Subject subject = medium.getSubject();
        if (subject != null) {
            String subjectId = LinkUtils.findHrefLastSegment(subject.getLinks(), "self");
            if (subjectId != null) {
                result = findProfileById(subjectId);
            }
        }

        return result;
    }

    @Nullable
    private UserProfileResult findProfileById(@Nullable final String userId) {
        // A null id never matches and short-circuits the scan.
        if (userId == null) {
            return null;
        }

        // Linear scan over the set, returning the first profile whose id equals userId.
        for (UserProfileResult profileResult : profiles) {
            if (userId.equals(profileResult.getId())) {
                return profileResult;
            }
        }

        return null;
    }

    /**
     * Sends {id, kind, subjectId, true}. Any exception from the consumer is logged instead of
     * escaping the click listener.
     */
    private void onOpenClick(final Medium medium,
                             final String subjectId,
                             final View view) {
        if (callback != null) {
            try {
                Object message[] = new Object[]{medium.getId(), medium.getKind(), subjectId, true};
                callback.accept(message);
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
    }

    /**
     * Same as onOpenClick but with false as the last element.
     */
    private void onCloseClick(final Medium medium,
                              final String subjectId,
                              final View view) {
        if (callback != null) {
            try {
                Object message[] = new Object[]{medium.getId(), medium.getKind(), subjectId, false};
                callback.accept(message);
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
    }

    public void setComments(@NonNull final String mediumId,
                            @NonNull final CommentsResult commentsData) {
        // Null or empty data leaves any list already stored for this medium untouched.
        if (StringUtils.isNullOrEmpty(commentsData.getData())) {
            return;
        }

        if (!commentsByMedium.containsKey(mediumId)) {
            commentsByMedium.put(mediumId, new ArrayList<>());
        }

        // The existing list is reused and refilled. For example, 2 stored comments followed by a
        // result of 5 leaves exactly those 5.
        List<Comment> coms = commentsByMedium.get(mediumId);

        coms.clear();
        coms.addAll(commentsData.getData());
    }

    /**
     * A later state for the same id and kind replaces the earlier one.
     */
    public void putLikeState(@NonNull LikeEntry state) {
        likesByMedium.put(LikesHelper.entryKey(state.entityId, state.entityKind), state);
    }

    public void setChallenge(@NonNull SocialChallenge challenge) {
        this.challenge = challenge;

        // canInteract is derived here, so this must be called before posts are bound.
        setCanInteract(ChallengeService.isChallengeAccepted(challenge.getStatus()));
    }

    @Override
    public void clearItems() {
        super.clearItems();

        // challenge becomes null, so setChallenge is required again before the next bindPost.
        challenge = null;
        likesByMedium.clear();
        commentsByMedium.clear();
        profiles.clear();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders get nothing bound.
        if (holder instanceof PostViewHolder) {
            bindPost(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View view = layoutInflater
                .inflate(ResourceIds3.challengePhotoPostItem, parent, false);

        // Integer.MIN_VALUE marks the loading footer
        if (viewType == Integer.MIN_VALUE) {
            view =
                    layoutInflater.inflate(ResourceIds3.progressItem,
                            parent, false);
            return new ProgressViewHolder(view);
        }

        return new PostViewHolder(view);
    }

    public void addComments(@NonNull final Map<String, List<Comment>> comments) {
        // For matching medium ids, the incoming lists replace the stored ones wholesale.
        commentsByMedium.putAll(comments);
    }

    public void addLikes(@NonNull final Map<String, LikeEntry> likes) {
        // Incoming entries overwrite stored ones with the same key.
        likesByMedium.putAll(likes);
    }

    /**
     * Null counts as empty; profiles keep accumulating until clear.
     */
    public void addProfiles(@Nullable final List<UserProfileResult> profiles) {
        this.profiles.addAll(StringUtils.emptyIfNull(profiles));
    }

    @NonNull
    public Map<String, LikeEntry> getLikes() {
        // Returns the live map rather than a copy, so a caller's changes affect what bindLikes
        // reads.
        return likesByMedium;
    }

    /**
     * Caches the post's child views by id once, at creation.
     */
    private static class PostViewHolder extends RecyclerView.ViewHolder {
        SocialShareHelper likeHelper;
        CardView card;
        View root;

        ImageView avatar;
        TextView name;
        TextView time;

        ProportionImageView photo;

        /**
         * Filled by picassoCallback when a bitmap arrives. bindPost resets it to null for own or
         * unknown-author posts.
         */
        @Nullable
        Bitmap image;

        TextView likesCount;
        LinearLayout likesBar;

        View commentButton;
        View likeButton;

        TextView likesText;
        ImageView likeIcon;
        TextView likeLabel;

        TextView subtitle;

        /**
         * Kept in a field because Picasso holds its Target references weakly, and a local listener
         * could be collected before it is called.
         */
        Target picassoCallback = new Target() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap,
                                       Picasso.LoadedFrom from) {
                image = bitmap;
            }

            @Override
            public void onBitmapFailed(final Exception e,
                                       final Drawable errorDrawable) {
                ErrorReporter.logException(e);
            }

            @Override
            public void onPrepareLoad(final Drawable placeHolderDrawable) {
                // no-op
            }
        };

        PostViewHolder(final View itemView) {
            super(itemView);

            card = itemView.findViewById(ViewIds.postCard);
            root = itemView.findViewById(ViewIds.postContent);
            avatar = itemView.findViewById(ViewIds.authorAvatar);
            name = itemView.findViewById(ViewIds.authorName);
            time = itemView.findViewById(ViewIds.postTime);

            photo = itemView.findViewById(ViewIds.postPhoto);

            subtitle = itemView.findViewById(ViewIds.postSubtitle);

            likesBar = root.findViewById(ViewIds.commentsBar);
            likesCount = root.findViewById(ViewIds.commentsCount);
            // Hidden at creation when comments are off. bindPost only re-shows the bar when
            // comments are enabled, so it stays hidden otherwise.
            if (!Settings2.isCommentsEnabled()) {
                likesBar.setVisibility(View.GONE);
                likesCount.setVisibility(View.GONE);
            }

            commentButton = root.findViewById(ViewIds.commentButton);

            likeButton = root.findViewById(ViewIds.likeButton);
            likeIcon = root.findViewById(ViewIds.likeIcon);
            likeLabel = root.findViewById(ViewIds.likeLabel);
            likesText = root.findViewById(ViewIds.likesText);

            // The share helper is tied to commentButton.
            likeHelper = new SocialShareHelper(commentButton);

            likesText.setTextColor(
                    ThemeManager.getStyleColor(likesText.getContext(), StyleIds.likesTextColor,
                            ColorIds.likesTextDefault));
            likeButton.setVisibility(View.VISIBLE);
        }

        private void bindTime(@Nullable String value) {
            String time;

            // A null value shows the "missing" string. A parse or format failure is logged and
            // leaves the text empty, because time becomes null.
            if (value != null) {
                try {
                    time = DateUtil.formatParsed(itemView.getContext()
                            .getString(StringIds.postTimeFormat), value);
                } catch (Exception e) {
                    ErrorReporter.logException(e);
                    time = null;
                }
            } else {
                time = itemView.getContext()
                        .getString(StringIds.postTimeMissing);
            }

            this.time.setVisibility(View.VISIBLE);
            this.time.setText(time);
        }

        private void bindProfile(@Nullable final UserProfileResult result) {
            String name;
            // A missing profile or a blank display name falls back to the anonymous-user string.
            if (result == null || StringUtils.isEmptyText(result.getDisplayName())) {
                name = itemView.getContext().getString(StringIds.anonymousUserName);
            } else {
                name = result.getDisplayName();
            }
            this.name.setText(name);

            // Without a profile, the avatar gets the placeholder image.
            if (result != null) {
                ImageLoader.setProfileImage(result.getMedia(), avatar);
            } else {
                ImageLoader.setPlaceholderImage(avatar);
            }
        }
    }
}
