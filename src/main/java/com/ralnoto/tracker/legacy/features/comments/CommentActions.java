/*
 * Posts comments to the server, keeps workout comments in the local ActiveAndroid database, and
 * fetches server comments to fill in comment counts on feeds, moves, points entries, posts and
 * photo challenges. Each server fetch first loads the API root and takes the link with the
 * comments relation from it. It then pages through the results with PagedRequests into a fresh
 * CommentsResult. The count loaders change the object they are given in place and emit that same
 * object. When the fetch emits nothing or fails, the error is logged and the input comes back
 * unchanged. The local workout methods act only when the marker argument is the Workout class
 * itself.
 */
package com.ralnoto.tracker.legacy.features.comments;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.features.challenges.photo.PhotoChallengeUtils.PhotoChallengeData;
import com.ralnoto.tracker.legacy.holders.MoveItem;
import com.ralnoto.tracker.legacy.holders.MovesFeed;
import com.ralnoto.tracker.legacy.holders.UserData;
import com.ralnoto.tracker.legacy.holders.UserProfilePostPair;
import com.ralnoto.tracker.legacy.model.CommentHolder;
import com.ralnoto.tracker.legacy.model.CommentsDataHolder;
import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.CommentsResult;
import com.ralnoto.tracker.legacy.model.beans.Link;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.PostCommentRequest;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserPost;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.db.DbComment;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.model.rewards.DetailedPointsResult;
import com.ralnoto.tracker.legacy.model.rewards.PointsHolder;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.WorkoutService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.rx.LinkUtils;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.FeedUtils.FeedData;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.UserProfileMapper;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentActions {

    /**
     * Sends a comment without returning its outcome. Text that is empty, or blank after trimming,
     * is dropped. The rest is posted trimmed, so "  nice run " goes out as "nice run", to the
     * comments link found in the given links. The request runs on the ApiManager scheduler and its
     * result is observed on the main thread, where success and failure are only logged.
     */
    public static void postComment(List<Link> links, String comment, String timePhrase) {
        if (StringUtils.isEmptyText(comment)) {
            return;
        }
        comment = comment.trim();
        // Whitespace-only text can pass the first check but is empty once trimmed, so it is
        // dropped here too.
        if (comment.isEmpty()) {
            return;
        }
        // The time phrase is sent as given, with no emptiness check.
        PostCommentRequest postCommentRequest = new PostCommentRequest.PostCommentRequestBuilder()
                .text(comment)
                .time(timePhrase)
                .build();
        // LinkUtils finds the href with the comments relation, and LinkUrl.toRelativeUrl turns it
        // into the relative form that the service call takes.
        String commentsLink = LinkUtils.findHref(links, "http://fenveria.com/rels#comments");
        WorkoutService.getInstance().postComment(postCommentRequest, LinkUrl.toRelativeUrl(commentsLink))
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                            ErrorReporter.logTagged("feeling", "comment posted: " + v.getComment());
                        },
                        ErrorReporter::logException);
    }

    /**
     * Stores a comment on a local workout and emits it for display. It returns an empty
     * Observable, which completes with no item, unless object is the Workout class itself and the
     * request has both a time and a text. The class test is a reference comparison, not an
     * instance check. No scheduler is set, so the database work runs on the subscribing thread.
     */
    public static Observable<CommentHolder> saveWorkoutComment(PostCommentRequest comment, String workoutId, Serializable object) {
        if (object != Workout.class ||
                StringUtils.isEmptyText(comment.getTime()) ||
                StringUtils.isEmptyText(comment.getText())) {
            return Observable.empty();
        }
        return Observable.create(emitter -> {
            try {
                // Looks the workout up by its _id column. When no row matches, the null check
                // below skips saving.
                Workout workout = new Select().from(Workout.class)
                        .where("_id = ?", workoutId).executeSingle();
                // A missing or invalid workout gets no saved comment, yet the comment is still
                // emitted below, so the caller receives it even though nothing was stored.
                if (workout != null && workout.getValid()) {
                    DbComment dbComment = new DbComment.Builder()
                            .workout(workout)
                            .time(comment.getTime())
                            .text(comment.getText())
                            .synced(false)
                            .valid(true)
                            .build();
                    dbComment.save();
                }
                DBUserProfile currentUserProfile = LegacyDbUtils.getCurrentUserProfile();
                // With no stored profile for the current user, the comment is emitted with a null
                // profile.
                UserProfileResult profile = currentUserProfile != null ? UserProfileMapper.fromDbProfile(currentUserProfile) : null;
                emitter.onNext(new CommentHolder(new Comment.DatumBuilder()
                        .text(comment.getText())
                        .time(comment.getTime())
                        .valid(true)
                        .build(), profile));
            } catch (Throwable e) {
                // Returning here keeps onComplete from following onError, since an Observable may
                // signal only one terminal event.
                emitter.onError(e);
                return;
            }
            emitter.onComplete();
        });
    }

    /**
     * Fills in comment data on a photo challenge. It collects the ids of media that carry a
     * non-null object, fetches the comments on those ids, and hands the whole result to
     * data.addComments. Media without an object are left out of the request.
     */
    public static Observable<PhotoChallengeData> loadPhotoCommentCounts(@NonNull PhotoChallengeData data) {
        final Collection<Medium> media = data.getMedia();
        final List<String> objectIds = new ArrayList<>();
        for (Medium medium : media) {
            if (medium.getObject() != null) {
                objectIds.add(medium.getId());
            }
        }
        Observable<CommentsResult> commentsResultObservable = CommentActions.fetchCommentsByIds(objectIds);
        return commentsResultObservable.map(commentsResult -> {
                    data.addComments(commentsResult);
                    return data;
                })
                .defaultIfEmpty(data)
                .onErrorReturn(throwable -> {
                    ErrorReporter.logException(throwable);
                    return data;
                });
    }

    /**
     * Sets a post's comment count from the number of comments fetched for its id. With no post,
     * the pair is emitted at once. With 3 comments the count becomes 3, while a null or empty
     * result leaves the count as it was instead of setting 0.
     */
    public static Observable<UserProfilePostPair> loadEntryCommentCount(@NonNull UserProfilePostPair userProfilePostPair) {
        if (userProfilePostPair.getPost() == null) {
            return Observable.just(userProfilePostPair);
        }
        return fetchCommentsForObject(userProfilePostPair.getPost().getId())
                .map(commentsResult -> {
                    if (commentsResult != null && !StringUtils.isNullOrEmpty(commentsResult.getData())) {
                        userProfilePostPair.getPost().setCommentCount(commentsResult.getData().size());
                    }
                    return userProfilePostPair;
                })
                .defaultIfEmpty(userProfilePostPair)
                .onErrorReturn(throwable -> {
                    ErrorReporter.logException(throwable);
                    return userProfilePostPair;
                });
    }

    /**
     * Null moves become an empty list before delegating. loadHolderCommentCounts already absorbs
     * empty and failed fetches, so this step only writes the counted list back onto the feed.
     */
    public static Observable<MovesFeed> loadRelatedCommentCounts(@NonNull MovesFeed movesFeed) {
        final List<MoveItem> relatedMoves = StringUtils.nonNullList(movesFeed.getMoves());
        return loadHolderCommentCounts(relatedMoves)
                .map(holders -> {
                    movesFeed.setMoves(holders);
                    return movesFeed;
                });
    }

    /**
     * Counts comments per move of a user. A missing moves page or an empty move list returns the
     * data at once; otherwise one fetch covers all the non-null move ids.
     */
    public static Observable<UserData> loadMovesCommentCounts(@NonNull final UserData userData) {
        if (userData.getMoves() == null || StringUtils.isNullOrEmpty(userData.getMoves().getData())) {
            return Observable.just(userData);
        }
        final List<UserMove> moves = userData.getMoves().getData();
        // CollectionUtils.mapNonNull drops moves whose id is null before the ids are sent.
        Observable<CommentsResult> commentsResultObservable = CommentActions.fetchCommentsByIds(CollectionUtils.mapNonNull(moves, UserMove::getId));
        return commentsResultObservable
                .map(commentsResult -> {
                    if (commentsResult != null && !StringUtils.isNullOrEmpty(commentsResult.getData())) {
                        final List<Comment> data = commentsResult.getData();
                        // Each move is compared with every comment, so the work grows with moves
                        // times comments. For moves A and B and comments on A, A and B, A gets 2
                        // and B gets 1. A move with no matching comment gets 0, but only when the
                        // result holds at least one comment; otherwise every count stays as it
                        // was.
                        for (UserMove move : moves) {
                            int commentCount = 0;
                            for (Comment comment : data) {
                                if (comment.getObject() != null && TextUtils.equals(comment.getObject().getId(), move.getId())) {
                                    ++commentCount;
                                }
                            }
                            move.setCommentCount(commentCount);
                        }
                    }
                    return userData;
                })
                .defaultIfEmpty(userData)
                .onErrorReturn(throwable -> {
                    ErrorReporter.logException(throwable);
                    return userData;
                });
    }

    /**
     * Follows the same rule as loadEntryCommentCount for a single move. The count becomes the size
     * of the fetched result, and an empty or null result keeps the old count.
     */
    public static Observable<UserMove> loadMoveCommentCount(@NonNull final UserMove userMove) {
        return fetchCommentsForObject(userMove.getId())
                .map(commentsResult -> {
                    if (commentsResult != null && !StringUtils.isNullOrEmpty(commentsResult.getData())) {
                        userMove.setCommentCount(commentsResult.getData().size());
                    }
                    return userMove;
                })
                .defaultIfEmpty(userMove)
                .onErrorReturn(throwable -> {
                    ErrorReporter.logException(throwable);
                    return userMove;
                });
    }

    /**
     * Counts comments for the moves inside a points result. Only entries whose object is a
     * MoveItem with a non-null move take part; other entries are neither requested nor changed.
     */
    public static Observable<DetailedPointsResult> loadPointsCommentCounts(@NonNull final DetailedPointsResult detailedPointsResult) {
        if (StringUtils.isNullOrEmpty(detailedPointsResult.getData())) {
            return Observable.just(detailedPointsResult);
        }
        final Collection<PointsHolder> data = detailedPointsResult.getData();
        final List<String> moveIds = new ArrayList<>();
        for (PointsHolder datum : data) {
            final Object entityDetail = datum.getObject();
            if (entityDetail instanceof MoveItem) {
                final MoveItem move = (MoveItem) entityDetail;
                if (move.getMove() != null) {
                    moveIds.add(move.getMove().getId());
                }
            }
        }
        Observable<CommentsResult> commentsResultObservable = CommentActions.fetchCommentsByIds(moveIds);
        return commentsResultObservable
                .map(commentsResult -> {
                    if (commentsResult != null && !StringUtils.isNullOrEmpty(commentsResult.getData())) {
                        for (PointsHolder datum : data) {
                            final Object entityDetail = datum.getObject();
                            if (entityDetail instanceof MoveItem) {
                                final MoveItem move = (MoveItem) entityDetail;
                                if (move.getMove() == null) {
                                    continue;
                                }
                                int commentCount = 0;
                                for (Comment comment : commentsResult.getData()) {
                                    if (comment.getObject() != null && TextUtils.equals(comment.getObject().getId(), move.getMove().getId())) {
                                        ++commentCount;
                                    }
                                }
                                move.getMove().setCommentCount(commentCount);
                            }
                        }
                    }
                    return detailedPointsResult;
                })
                .defaultIfEmpty(detailedPointsResult)
                .onErrorReturn(throwable -> {
                    ErrorReporter.logException(throwable);
                    return detailedPointsResult;
                });
    }

    /**
     * Attaches comments to a feed's posts, skipping posts without an object. For a challenge post
     * P1 the id P1 is requested, and for a post whose object is move M2 the id M2 is requested.
     * feedData.addComments then takes the whole result.
     */
    public static Observable<FeedData> loadPostCommentCounts(
            @NonNull final FeedData feedData) {
        if (feedData.getPosts() == null || StringUtils.isNullOrEmpty(feedData.getPosts().getData())) {
            return Observable.just(feedData);
        }
        final List<String> objectIds = new ArrayList<>();
        for (UserPost userPost : feedData.getPosts().getData()) {
            final UserMove object = userPost.getObject();
            if (object == null) {
                continue;
            }
            final String kind = object.getKind();
            // challenge posts are commented under the post id, everything else under the object id
            if (TextUtils.equals(kind, ObjectKind.CHALLENGE.getKind()) || TextUtils.equals(kind, ObjectKind.CHALLENGE_PARTICIPANT.getKind())) {
                objectIds.add(userPost.getId());
            } else {
                objectIds.add(object.getId());
            }
        }
        return fetchCommentsByIds(objectIds)
                .map(commentsResult -> {
                    feedData.addComments(commentsResult);
                    return feedData;
                })
                .defaultIfEmpty(feedData)
                .onErrorReturn(throwable -> {
                    ErrorReporter.logException(throwable);
                    return feedData;
                });
    }

    /**
     * Counts comments for a list of move holders and emits that same list instance, with the
     * counts set on each holder's move. Holders without a move are left out of the request and are
     * skipped again in the counting loop.
     */
    public static Observable<List<MoveItem>> loadHolderCommentCounts(@NonNull final List<MoveItem> holders) {
        final List<UserMove> userMoves = CollectionUtils.mapNonNull(holders, MoveItem::getMove);
        final List<String> commentIds = CollectionUtils.mapNonNull(userMoves, UserMove::getId);
        Observable<CommentsResult> commentsResultObservable = fetchCommentsByIds(commentIds);
        return commentsResultObservable
                .map(commentsResult -> {
                    if (commentsResult != null && !StringUtils.isNullOrEmpty(commentsResult.getData())) {
                        final List<Comment> allComments = commentsResult.getData();
                        for (MoveItem holder : holders) {
                            if (holder.getMove() == null) {
                                continue;
                            }
                            int commentCount = 0;
                            for (Comment comment : allComments) {
                                if (comment.getObject() != null && TextUtils.equals(comment.getObject().getId(), holder.getMove().getId())) {
                                    ++commentCount;
                                }
                            }
                            // The count is set even when it is 0, so a move with no comment in a
                            // non-empty result is reset to zero.
                            holder.getMove().setCommentCount(commentCount);
                        }
                    }
                    return holders;
                })
                .defaultIfEmpty(holders)
                .onErrorReturn(throwable -> {
                    ErrorReporter.logException(throwable);
                    return holders;
                });
    }

    /**
     * Turns a stored comment into a display Comment. The local row id becomes the comment id as a
     * string, and the comment is always marked valid. No author is set here; callers pair it with
     * a profile.
     */
    private static Comment toComment(DbComment comment) {
        return new Comment.DatumBuilder()
                .id(String.valueOf(comment.getId()))
                .text(comment.text())
                .time(comment.time())
                .valid(true)
                .build();
    }

    /**
     * Fetches every page of comments for one object id. The query map and the CommentsResult
     * accumulator are created inside flatMap, so each subscription starts with a fresh accumulator
     * instead of adding to one from an earlier run.
     */
    private static Observable<CommentsResult> fetchCommentsForObject(String objectId) {
        return ApiService.getInstance().fetchRoot()
                .flatMap(rootResult -> {
                    final Map<String, String> query = new HashMap<>();
                    query.put("objectIds", objectId);
                    CommentsResult resultAcc = new CommentsResult();
                    String commentUrl = LinkUrl.findRelativeUrl(rootResult.getLinks(), "http://fenveria.com/rels#comments");
                    return PagedRequests.fetchAllPages(commentUrl,
                            (url, params) -> ApiManager.getInstance().getDefaultInteractiveUserService().getComments(url, params),
                            resultAcc,
                            query
                    );
                });
    }

    /**
     * Fetches comments for many object ids by handing PagedRequests.fetchByIdsPaged the ids, the
     * number 50 and "objectIds" as the parameter name. The service call always targets the
     * comments link found in the root and takes only the params from PagedRequests. The
     * accumulator and the query map are new for each subscription.
     */
    private static Observable<CommentsResult> fetchCommentsByIds(List<String> ids) {
        return ApiService.getInstance().fetchRoot()
                .flatMap(rootResult -> {
                    Map<String, String> query = new HashMap<>();
                    CommentsResult resultAcc = new CommentsResult();
                    return PagedRequests.fetchByIdsPaged((url, params) ->
                                    ApiManager.getInstance().getDefaultInteractiveUserService().getComments(LinkUrl.findRelativeUrl(rootResult.getLinks(), "http://fenveria.com/rels#comments"), params),
                            resultAcc,
                            query,
                            ids,
                            50,
                            "objectIds",
                            true);
                });
    }

    /**
     * Reads a workout's stored comments as a single CommentsDataHolder. It returns an empty
     * Observable unless object is the Workout class. When no valid workout has that id, it
     * completes without emitting, so a subscriber that needs a value must supply its own default.
     * Like saveWorkoutComment, it sets no scheduler.
     */
    public static Observable<CommentsDataHolder> loadWorkoutComments(String workoutId, Serializable object) {
        if (object != Workout.class) {
            return Observable.empty();
        }
        return Observable.create(emitter -> {
            try {
                Workout workout = new Select().from(Workout.class)
                        .where("_id = ?", workoutId).executeSingle();
                final CommentsDataHolder commentHolder = new CommentsDataHolder(null);
                if (workout != null && workout.getValid()) {
                    // Every stored comment is paired with the current user's profile, or with null
                    // when none is stored.
                    DBUserProfile currentUserProfile = LegacyDbUtils.getCurrentUserProfile();
                    UserProfileResult profile = currentUserProfile != null ? UserProfileMapper.fromDbProfile(currentUserProfile) : null;
                    // Comments are matched on the Workout column, using the same id string that
                    // found the workout by _id.
                    final List<DbComment> comments = new Select().from(DbComment.class)
                            .where("Workout = ?", workoutId).execute();
                    if (!StringUtils.isNullOrEmpty(comments)) {
                        for (DbComment comment : comments) {
                            commentHolder.addCommentHolder(
                                    new CommentHolder(toComment(comment), profile));
                        }
                    }
                    // A valid workout with no stored comments still emits an empty holder.
                    emitter.onNext(commentHolder);
                }
            } catch (Throwable e) {
                emitter.onError(e);
                return;
            }
            emitter.onComplete();
        });
    }

    /**
     * Fetches all pages of comments for a query the caller builds. Unlike fetchCommentsByIds, it
     * does no batching by id; the caller's map goes straight to PagedRequests.fetchAllPages.
     */
    public static Observable<CommentsResult> fetchCommentsWithQuery(
            Map<String, String> query) {
        return ApiService.getInstance().fetchRoot()
                .flatMap(rootResult -> {
                    CommentsResult resultAcc = new CommentsResult();
                    final String href = LinkUrl.findRelativeUrl(
                            rootResult.getLinks(), "http://fenveria.com/rels#comments");
                    return PagedRequests.fetchAllPages(href,
                            (url, params) -> ApiManager.getInstance().getDefaultInteractiveUserService().getComments(url, params),
                            resultAcc,
                            query
                    );
                });
    }

    // Steps of the comment-count loads above, as separate functions. A failed load is only
    // logged and the data passes on unchanged.

    static void handleUserMoveError(UserMove userMove, Throwable error) {
        // Logs the error and leaves the move as it is.
        ErrorReporter.logException(error);
    }

    static void handlePointsError(DetailedPointsResult result, Throwable error) {
        ErrorReporter.logException(error);
    }

    static void recordFeedError(FeedData feedData, Throwable error) {
        ErrorReporter.logException(error);
    }

    static void handleListError(List list, Throwable error) {
        ErrorReporter.logException(error);
    }

    static void handlePhotoError(PhotoChallengeData data, Throwable error) {
        ErrorReporter.logException(error);
    }

    static void appendToFeed(MovesFeed movesFeed, List holders) {
        // Replaces the feed's move list with the given list, the same write-back that
        // loadRelatedCommentCounts does in its map.
        movesFeed.setMoves(holders);
    }

    static void addPhotoComments(PhotoChallengeData data, CommentsResult commentsResult) {
        // Leaves all matching of comments to media to PhotoChallengeData.addComments, as
        // loadPhotoCommentCounts does.
        data.addComments(commentsResult);
    }

    /**
     * Sets on each move among the points entries the number of comments made on it.
     */
    static void addPointsComments(DetailedPointsResult result, Collection<PointsHolder> data, CommentsResult commentsResult) {
        // A null or empty result leaves every count untouched, so earlier counts survive an empty
        // fetch.
        if (commentsResult != null && !StringUtils.isNullOrEmpty(commentsResult.getData())) {
            for (PointsHolder datum : data) {
                final Object entityDetail = datum.getObject();
                if (entityDetail instanceof MoveItem) {
                    final MoveItem move = (MoveItem) entityDetail;
                    if (move.getMove() == null) {
                        continue;
                    }
                    // For a move M, with comments on M, M and N in the result, M's count becomes
                    // 2; a move with no matching comment becomes 0.
                    int commentCount = 0;
                    for (Comment comment : commentsResult.getData()) {
                        if (comment.getObject() != null && TextUtils.equals(comment.getObject().getId(), move.getMove().getId())) {
                            ++commentCount;
                        }
                    }
                    move.getMove().setCommentCount(commentCount);
                }
            }
        }
    }
}
