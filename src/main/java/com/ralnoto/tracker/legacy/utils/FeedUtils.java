/*
 * Assembles the data behind a social feed in a FeedData holder that starts from one page of posts
 * and is filled in by reactive loading steps. loadFeed creates the holder and fills its
 * challenges. loadPostObjects and loadPostUserProfiles each take that holder and return an
 * Observable of it, so the steps can be chained. loadPostUserProfiles reads the likes already
 * stored in the holder, so it finds more user ids when it runs after likes have been loaded.
 * loadFeed and loadPostUserProfiles emit the holder unchanged if their request fails or emits
 * nothing. Smaller helpers drop unsupported posts, build notification text and push a like change
 * to the UI.
 */
package com.ralnoto.tracker.legacy.utils;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.adapters.SocialFeedAdapter;
import com.ralnoto.tracker.legacy.features.comments.CommentsView;
import com.ralnoto.tracker.legacy.features.likes.LikeEntry;
import com.ralnoto.tracker.legacy.features.likes.LikesHelper;
import com.ralnoto.tracker.legacy.features.likes.LikesListener;
import com.ralnoto.tracker.legacy.model.beans.ChallengesResult;
import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.CommentsResult;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserPost;
import com.ralnoto.tracker.legacy.model.beans.UserPostsResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.beans.coach.PostObject;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class FeedUtils {
    /**
     * Mutable holder shared by the loading steps. The posts are fixed at construction, while
     * challenges and profiles are replaced and likes and comments are added to as steps complete.
     * Likes are keyed by entity id joined with kind, and comments are grouped by the id of the
     * object they belong to.
     */
    public static class FeedData implements LikesListener {
        private final UserPostsResult posts;
        private ChallengesResult challenges = new ChallengesResult();
        private Map<String, LikeEntry> likes = new HashMap<String, LikeEntry>();
        private Map<String, List<Comment>> comments = new HashMap<String, List<Comment>>();
        private UserProfilesResult userProfiles = new UserProfilesResult();

        /**
         * A null result becomes an empty UserPostsResult, so getPosts never returns null.
         */
        FeedData(UserPostsResult result) {
            if (result == null) {
                result = new UserPostsResult();
            }

            this.posts = result;
        }

        /**
         * The key comes from likeKey, so getLike finds this entry only with the same id and kind.
         * A second like for the same pair replaces the first.
         */
        public static void putLike(Map<String, LikeEntry> likes, LikeEntry newLike) {
            likes.put(likeKey(newLike.entityId, newLike.entityKind), newLike);
        }

        @Nullable
        public static LikeEntry getLike(Map<String, LikeEntry> likes, String entityId, String kind) {
            return likes.get(likeKey(entityId, kind));
        }

        /**
         * The id is followed directly by the kind, with nothing between them; for example, id "42"
         * and kind "move" give "42move".
         */
        private static String likeKey(String entityId, String entityKind) {
            return entityId + entityKind;
        }

        /**
         * Callback from the likes loader. It builds the same key as likeKey inline, so entries
         * stored here can be read back through getLike. A later entry for the same id and kind
         * overwrites an earlier one.
         */
        @Override
        public void onEntriesLoaded(@NonNull List<LikeEntry> list) {
            for (LikeEntry likeEntry : list) {
                likes.put(likeEntry.entityId + likeEntry.entityKind, likeEntry);
            }
        }

        public ChallengesResult getChallenges() {
            return challenges;
        }

        @NonNull
        public Map<String, List<Comment>> getComments() {
            return comments;
        }

        @NonNull
        public Map<String, LikeEntry> getLikes() {
            return likes;
        }

        public UserPostsResult getPosts() {
            return posts;
        }

        public UserProfilesResult getUserProfiles() {
            return userProfiles;
        }

        public void setChallenges(ChallengesResult challenges) {
            this.challenges = challenges;
        }

        /**
         * Appends to existing lists rather than replacing them, so repeated calls accumulate. For
         * example, comments on objects A, B, A give A mapped to two comments and B to one. A
         * result with null or empty data changes nothing.
         */
        public void addComments(@NonNull CommentsResult comments) {
            if (StringUtils.isNullOrEmpty(comments.getData()))
                return;

            for (Comment comment : comments.getData()) {
                if (!this.comments.containsKey(comment.getObject().getId()))
                    this.comments.put(comment.getObject().getId(), new ArrayList<Comment>());

                this.comments.get(comment.getObject().getId()).add(comment);
            }
        }

        public void setUserProfiles(UserProfilesResult userProfiles) {
            this.userProfiles = userProfiles;
        }
    }

    /**
     * A failed feed step is logged; the feed goes on with what it has.
     */
    static void logError(@NonNull FeedData source, @NonNull Throwable error) {
        ErrorReporter.logException(error);
    }

    /**
     * Runs the challenge request and the parsing of challenges from the posts together; zip emits
     * once both have produced an item. If either fails, the error is logged and the holder is
     * emitted with its default empty ChallengesResult. If nothing is zipped, the same holder is
     * emitted.
     */
    public static io.reactivex.Observable<FeedData> loadFeed(UserPostsResult posts) {
        Set<String> challengeParticipantIds = ChallengeUtils.getChallengeParticipantIds(posts);
        Set<String> challengeObjectIds = ChallengeUtils.getChallengeIds(posts);

        // Drops participant challenge ids that the posts already carry, so those challenges are
        // not fetched again. For example, participants {a, b, c} and post challenges {b} lead to a
        // request for a and c only.
        challengeParticipantIds.removeAll(challengeObjectIds);

        final io.reactivex.Observable<ChallengesResult> challengesWithParticipants = ChallengeService.getInstance().getChallengesByIds(new ArrayList<>(challengeParticipantIds));
        final io.reactivex.Observable<ChallengesResult> challengeFromPosts = ChallengeUtils.parseChallenges(posts);

        final FeedData feedData = new FeedData(posts);

        return io.reactivex.Observable.zip(challengesWithParticipants, challengeFromPosts,
                (participantChallenges, postChallenges) -> combineChallenges(feedData, participantChallenges, postChallenges))
                .defaultIfEmpty(feedData).onErrorReturn(throwable -> {
            ErrorReporter.logException(throwable);
            return feedData;
        });
    }

    /**
     * Sets both challenge results, in argument order, as the feed's challenges and returns that
     * same feed.
     */
    static FeedData combineChallenges(@NonNull FeedData feedData, ChallengesResult first, ChallengesResult second) {
        // Null data on either side counts as an empty list. For example, a first result with two
        // challenges and a second with null data give a combined list of two.
        List challenges = new ArrayList<>();
        challenges.addAll(StringUtils.firstNonNull(first.getData(), new ArrayList<>()));
        challenges.addAll(StringUtils.firstNonNull(second.getData(), new ArrayList<>()));
        feedData.setChallenges(new ChallengesResult.Builder().data(challenges).build());
        return feedData;
    }

    /**
     * Collects the non-null object of every post, treating a null post list as empty, and passes
     * the objects with the holder to LikesHelper. What is emitted is whatever that helper returns.
     */
    public static io.reactivex.Observable<FeedData> loadPostObjects(@NonNull FeedData feedData) {

        Collection<UserPost> posts = StringUtils.emptyIfNull(feedData.getPosts().getData());
        List<UserMove> objects = new ArrayList<UserMove>();
        for (UserPost post : posts) {
            PostObject object = post.getObject();
            if (object != null) {
                objects.add(object);
            }
        }

        return LikesHelper.loadTagsForMoves(feedData, objects);
    }

    /**
     * Requests profiles for every poster whose subject kind is user and for every like author with
     * a non-empty userId. The TreeSet removes duplicate ids, so one user is requested once. The
     * response replaces the holder's profiles; on error it is logged and the holder is emitted
     * unchanged.
     */
    public static io.reactivex.Observable<FeedData> loadPostUserProfiles(@NonNull FeedData feedData) {

        Collection<UserPost> posts = StringUtils.emptyIfNull(feedData.getPosts().getData());
        Set<String> profileUserIds = new TreeSet<String>();
        for (UserPost post : posts) {
            Subject poster = post.getSubject();
            if (!Subject.Kind.USER.getKind().equals(poster.getKind())) {
                continue;
            }
            profileUserIds.add(poster.getId());
        }

        // Likes are present here only if an earlier step has already filled the holder, so the
        // order of the steps decides which authors get profiles.
        for (Map.Entry<String, LikeEntry> likeEntry : feedData.getLikes().entrySet()) {
            LikeEntry value = likeEntry.getValue();
            if (value != null && !StringUtils.isEmptyText(value.userId)) {
                profileUserIds.add(value.userId);
            }
        }

        Map<String, String> queryMap = new HashMap<String, String>();
        // The deleted=true query flag is sent as the string "true".
        queryMap.put("deleted", String.valueOf(true));

        return ApiService.getInstance().getProfilesByIds(new ArrayList<String>(profileUserIds), queryMap)
                .map(userProfilesResult -> {
                    feedData.setUserProfiles(userProfilesResult);
                    return feedData;
                })
                .defaultIfEmpty(feedData).onErrorReturn(throwable -> {
                    ErrorReporter.logException(throwable);
                    return feedData;
                });
    }

    /**
     * Posts without an object, with an empty kind or with a kind that maps to UNKNOWN are dropped.
     * MEDIUM objects survive only when their type is "contest", and any other known kind is kept
     * whatever its type. The links are copied over so paging still works on the filtered page.
     */
    public static UserPostsResult filterValidPosts(UserPostsResult postsResult) {
        List<UserPost> validPosts = new ArrayList<UserPost>();
        for (UserPost post : postsResult.getData()) {
            UserMove postObject = post.getObject();

            if (postObject != null) {

                String objectKindString = postObject.getKind();

                //if there is no objectKindString: do not process post object
                if (StringUtils.isEmptyText(objectKindString)) {
                    continue;
                }

                //if post is of wrong type: do not process object
                if (ObjectKind.fromString(objectKindString).equals(ObjectKind.UNKNOWN)) {
                    continue;
                }

                //media objects are only kept for contests
                if (!ObjectKind.fromString(objectKindString).equals(ObjectKind.MEDIUM) || postObject.getType().equals("contest")) {
                    validPosts.add(post);
                }

            }
        }
        return new UserPostsResult.Builder()
                .data(validPosts)
                .links(postsResult.getLinks()).build();
    }

    @NonNull
    public static String buildNotificationText(NotificationDatum notificationDatum) {
        // The space is added only when both parts are non-empty. For example, lead "New" and body
        // "like" give "New like", a lead alone gives "New" with no trailing space, and both null
        // give "".
        String space = !TextUtils.isEmpty(notificationDatum.getLead()) && !TextUtils.isEmpty(notificationDatum.getBody())
                ? " "
                : "";

        return StringUtils.nullToEmpty(notificationDatum.getLead()) + space + StringUtils.nullToEmpty(notificationDatum.getBody());

    }

    /**
     * The comments view is refreshed only while it is visible. The adapter always records the new
     * like state and redraws the whole list.
     */
    public static void updateLikeView(@Nullable CommentsView commentsView, @NonNull SocialFeedAdapter feedAdapter, @NonNull LikeEntry likeEntry) {
        if (commentsView != null && commentsView.getVisibility() == View.VISIBLE) {
            commentsView.refreshLikes(likeEntry);
        }
        feedAdapter.putLikeState(likeEntry);
        feedAdapter.notifyDataSetChanged();
    }
}
