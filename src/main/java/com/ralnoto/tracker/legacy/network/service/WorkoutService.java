/*
 * Workout server calls: loading moves, workout summaries and details, uploading workouts, and
 * reading and writing comments. Most calls first fetch the root resource or the current user's
 * profile, find a link there by relation name, and then call a REST service from ApiManager. The
 * singleton holds one piece of state, the current user's link list: a first-page getMoves load
 * stores it, and a getMoves call with "resume" reads it, so resuming depends on an earlier
 * first-page load and on clearLinks not having run since. getWorkouts chains the widest pipeline:
 * fetch moves, attach points, go through CacheManager, wrap into a MovesFeed, add likes and liker
 * names, then add comment counts.
 */
package com.ralnoto.tracker.legacy.network.service;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.TimePeriod;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.features.comments.CommentActions;
import com.ralnoto.tracker.legacy.features.likes.LikeEntry;
import com.ralnoto.tracker.legacy.features.likes.LikesHelper;
import com.ralnoto.tracker.legacy.holders.MoveItem;
import com.ralnoto.tracker.legacy.holders.MovesFeed;
import com.ralnoto.tracker.legacy.model.CommentHolder;
import com.ralnoto.tracker.legacy.model.CommentsDataHolder;
import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.CommentsResult;
import com.ralnoto.tracker.legacy.model.beans.Link;
import com.ralnoto.tracker.legacy.model.beans.PostCommentRequest;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.model.beans.Sum;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.model.beans.UpdateCommentRequest;
import com.ralnoto.tracker.legacy.model.beans.UploadWorkoutRequest;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserMovesResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.network.service.rest.RestMove;
import com.ralnoto.tracker.legacy.network.service.rest.RestUser;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.rx.LinkUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.MovePointsHelper;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.sync.WorkoutUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class WorkoutService {

    /**
     * The one shared instance, created on the first getInstance call.
     */
    private static WorkoutService instance;
    // links of the current user, reused when loading further pages of moves
    private List<Link> links;

    /**
     * use getInstance() method
     */
    private WorkoutService() {
        // A new instance starts with no cached links.
        clearLinks();
    }

    /**
     * As a side effect this replaces the cached links with the profile's links. That is what
     * "resume" requests in getMoves resolve against.
     */
    private ObservableSource fetchMovesObservable(Map m, UserProfileResult r) throws Exception {
        this.links = r.getLinks();
        return ApiManager.getInstance().getDefaultUserService().getMovesObservable(
                LinkUrl.findRelativeUrl(links, "http://fenveria.com/rels#moves"), m);
    }

    /**
     * Adds up every summary item's duration, workout count, distance, energy, ascent and steps.
     * For example, items with 3 and 2 workouts and distances 1000.0 and 500.0 give 5 workouts and
     * 1500.0. A null result or one with no items leaves the counts at zero and builds a Sum with
     * nothing set.
     */
    private WorkoutSummary buildSummary(SummariesResult r) throws Exception {
        WorkoutSummary summary = new WorkoutSummary();
        Sum.SumBuilder sum = new Sum.SumBuilder();
        int workouts = 0;
        double duration = 0;
        long steps = 0;
        double ascent = 0;
        double energy = 0;
        double distance = 0;
        if (null != r) {
            List<SummariesResult.SummaryItem> items = r.getData();
            if (StringUtils.hasItems(items)) {
                for (SummariesResult.SummaryItem summaryItem : items) {


                    duration += summaryItem.getDuration();
                    workouts += summaryItem.getWorkouts();
                    distance += summaryItem.getDistance();
                    energy += summaryItem.getEnergy();
                    ascent += summaryItem.getAscent();
                    steps += summaryItem.getSteps();
                }
                // Distance, energy, ascent and steps go into the Sum. Duration and workout count
                // are kept on the summary itself.
                sum.distance(distance)
                        .energy(energy)
                        .ascent(ascent)
                        .steps(steps);
                summary.setWorkouts(workouts);
                summary.setDuration(duration);
            }
        }
        // A Sum is set in every case, so summaries built here answer hasSum with true.
        summary.setSum(sum.build());

        return summary;
    }

    public static WorkoutService getInstance() {
        if (instance == null) {
            synchronized (WorkoutService.class) {
                if (instance == null) {
                    instance = new WorkoutService();
                }
            }
        }
        return instance;
    }

    /**
     * The filter drops a result that has no moves, so the returned Observable then completes
     * without emitting. Otherwise it emits one MoveItem per UserMove, in the server's order.
     */
    private Observable<List<MoveItem>> toMoveHolders(@NonNull final UserMovesResult movesResult) {

        return Observable.just(movesResult).filter(new Predicate<UserMovesResult>() {
            @Override
            public boolean test(UserMovesResult t) throws Exception {
                return StringUtils.hasItems(t.getData());
            }
        }).map(new Function<UserMovesResult, List<MoveItem>>() {

            @Override
            public List<MoveItem> apply(UserMovesResult t) throws Exception {

                List<MoveItem> holders = new ArrayList<>();
                List<UserMove> moves = t.getData();
                if (null != moves) {
                    for (UserMove move : moves) {
                        holders.add(new MoveItem(move));
                    }
                }
                return holders;
            }
        });
    }

    /**
     * Pairs the move items with the raw result in a MovesFeed. If the result has no moves, nothing
     * is emitted, and the stages chained after this in getWorkouts do not run.
     */
    private ObservableSource wrapMoves(final UserMovesResult res) throws Exception {
        return toMoveHolders(res).flatMap(new Function<List<MoveItem>, ObservableSource<MovesFeed>>() {

            @Override
            public ObservableSource<MovesFeed> apply(List<MoveItem> list) throws Exception {
                return Observable.just(new MovesFeed(list, res));
            }
        });
    }

    private ObservableSource loadWorkoutDetails(final Context context, MovesFeed movesFeed) throws Exception {

        return attachWorkoutDetails(context, movesFeed);
    }


    /**
     * Once cleared, "resume" requests in getMoves have no links to resolve until a first-page
     * load stores them again.
     */
    public void clearLinks() {
        links = null;
    }

    /**
     * Uploads workout
     */
    public Observable<UserMove> uploadWorkout(final UploadWorkoutRequest workoutRequest, final boolean sync) {

        // Uses the verbose service variant.
        return uploadWorkoutWithOptions(workoutRequest, sync, true);
    }

    /**
     * Appends workoutId to the moves link, so the upload targets that existing move instead of the
     * moves collection. sync chooses between the sync update service and the move service; both
     * are built with the same verbose flag.
     */
    private Observable<UserMove> uploadWorkoutToLink(final UploadWorkoutRequest workoutRequest, final String workoutId,
                                                    final boolean sync, final boolean verbose) {
        return ApiService.getInstance().fetchRootWithFlags(false, verbose)
                .flatMap(new Function<RootResult, ObservableSource<? extends UserMove>>() {

                    @Override
                    public ObservableSource<? extends UserMove> apply(RootResult root) throws Exception {

                        String url = LinkUrl.join(LinkUrl.findRelativeUrl(root.getLinks(), "http://fenveria.com/rels#moves"), workoutId);
                        return (sync ? ApiManager.getInstance().getSyncUpdateService(verbose) :
                                ApiManager.getInstance().getMoveService(verbose))
                                .uploadWorkout(url, workoutRequest);
                    }
                });
    }


    public Observable<UserMove> uploadWorkoutWithOptions(final UploadWorkoutRequest workoutRequest, final boolean sync,
                                                        final boolean verbose) {
        return ApiService.getInstance().fetchRootWithFlags(false, verbose)
                .flatMap(new Function<RootResult, ObservableSource<? extends UserMove>>() {

                    @Override
                    public ObservableSource<? extends UserMove> apply(RootResult root) throws Exception {

                        // Uploads to the moves collection link itself, with no id appended.
                        String url = LinkUrl.findRelativeUrl(root.getLinks(), "http://fenveria.com/rels#moves");
                        return (sync ? ApiManager.getInstance().getSyncUpdateService(verbose) : ApiManager.getInstance().getMoveService(verbose))
                                .uploadWorkout(url, workoutRequest);
                    }
                });
    }

    /**
     * Runs synchronously on the calling thread: both the root fetch and the moves fetch block.
     * Returns the first move of the response, or null when there are none. For example,
     * trackPoints true with id "42" sends trackpoints=true, types=workout and ids=42.
     */
    @Nullable
    public UserMove fetchWorkout(String serverId, boolean trackPoints) {

        Map<String, String> params = new HashMap<>();
        if (trackPoints) {
            params.put("trackpoints", Boolean.TRUE.toString());
        }
        params.put("types", "workout");
        params.put("ids", serverId);

        RootResult root = ApiManager.getInstance().getDefaultTokenService().fetchRoot(2);
        // This RestUser call returns the result object directly instead of an Observable.
        UserMovesResult result = ApiManager.getInstance().getGroupRetrofit().create(RestUser.class)
                .getMoves(
                        LinkUrl.findRelativeUrl(root.getLinks(), "http://fenveria.com/rels#moves"),
                        params);
        List<UserMove> data = result.getData();

        if (!StringUtils.isNullOrEmpty(data)) {
            return data.get(0);
        } else {
            return null;
        }
    }

    /**
     * The href is passed through as given, without converting it to a relative URL.
     */
    public Observable<Response<ResponseBody>> deleteComment(String href) {

        return ApiManager.getInstance().getGroupRetrofit().create(RestMove.class).deleteComment(href);
    }

    public Observable<CommentsResult> getComments(final String refUrl) {

        // Starts with an empty url, so the first fetch turns refUrl into a relative URL; later
        // pages use whatever url PagedRequests passes in. The predicate keeps every comment, and
        // the page cap is Integer.MAX_VALUE.
        return PagedRequests.fetchPages(new PagedRequests.UrlFetcher<CommentsResult>() {

            @Override
            public Observable<CommentsResult> fetchNext(String url) {

                if (TextUtils.isEmpty(url)) {
                    url = LinkUrl.toRelativeUrl(refUrl);
                    return ApiManager.getInstance().getGroupRetrofit().create(RestMove.class).getComments(url);
                }
                return ApiManager.getInstance().getGroupRetrofit().create(RestMove.class).getComments(url);
            }
        }, "", new CommentsResult(), new Function<Comment, Boolean>() {

            @Override
            public Boolean apply(Comment comment) throws Exception {
                return true;
            }
        }, Integer.MAX_VALUE);
    }


    /**
     * Carries the users link and the comma-separated subject ids from the zip to the profile
     * request.
     */
    private class UserLinkHolder {

        private String id;
        private String usersRef;

        public UserLinkHolder(String baseRef, String ids) {

            this.id = ids;
            this.usersRef = baseRef;
        }

        public String getIds() {

            return id;
        }

        public String getUsersLink() {

            return usersRef;
        }
    }

    private UserLinkHolder buildUserLink(RootResult root, String ids) throws Exception {

        return new UserLinkHolder(LinkUrl.findRelativeUrl(root.getLinks(), "http://fenveria.com/rels#users"), ids);
    }


    /**
     * Combines one page of comments with their authors' profiles. The comments request is cached
     * because two chains subscribe to it, the id extraction and the final zip, and cache() lets
     * them share one network call and one result.
     */
    public Observable<CommentsDataHolder> getCommentsWithProfiles(String subjectId) {

        final Observable<RootResult> rootRequest = ApiService.getInstance().fetchRoot();

        final Observable<CommentsResult> commentsRequest = ApiManager.getInstance().getGroupRetrofit()
                .create(RestMove.class).getComments(LinkUrl.toRelativeUrl(subjectId)).cache();

        // When there are no comments, this emits nothing. The zips and flatMap below then emit
        // nothing either, so the returned Observable completes with no holder instead of an empty
        // one.
        Observable<String> idsPSource = commentsRequest
                .filter(new Predicate<CommentsResult>() {

                    @Override
                    public boolean test(CommentsResult result) throws Exception {

                        return StringUtils.hasItems(result.getData());
                    }
                })
                .map(new Function<CommentsResult, String>() {

                    @Override
                    public String apply(CommentsResult commentsResult) throws Exception {

                        StringBuilder builder = new StringBuilder();
                        // Joins the subject ids with commas and skips comments that have no
                        // subject. Duplicates are kept: authors a, b, a give "a,b,a".
                        for (Comment comment : StringUtils.emptyIfNull(commentsResult.getData())) {
                            if (null == comment.getSubject()) {
                                continue;
                            }
                            LinkUrl.findRelativeUrl(comment.getSubject().getLinks(), "self");
                            if (!TextUtils.isEmpty(builder)) {
                                builder.append(",");
                            }
                            builder.append(comment.getSubject().getId());
                        }

                        return builder.toString();
                    }
                });

        // Waits for both the root resource and the id string before building the users link.
        Observable<UserLinkHolder> onlyRootRequest = Observable.zip(rootRequest,
                idsPSource, new BiFunction<RootResult, String, UserLinkHolder>() {

                    @Override
                    public UserLinkHolder apply(RootResult rootResult, String s) throws Exception {

                        return (buildUserLink(rootResult, s));
                    }
                });


        final Observable<UserProfilesResult> profilesRequest = onlyRootRequest.flatMap(
                new Function<UserLinkHolder, ObservableSource<UserProfilesResult>>() {

                    @Override
                    public ObservableSource<UserProfilesResult> apply(UserLinkHolder userLinkHolder) throws Exception {

                        Map<String, String> params = new HashMap<>();
                        params.put("ids", userLinkHolder.getIds());
                        // Asks the users endpoint for the listed ids with deleted=true.
                        params.put("deleted", Boolean.TRUE.toString());
                        return ApiManager.getInstance().getDefaultUserService().getUserProfiles(userLinkHolder.getUsersLink(),
                                params);
                    }
                });


        Observable<CommentsDataHolder> holderObservable = Observable.zip(commentsRequest, profilesRequest,
                new BiFunction<CommentsResult, UserProfilesResult, CommentsDataHolder>() {

                    @Override
                    public CommentsDataHolder apply(CommentsResult comments, UserProfilesResult profiles) throws Exception {

                        // Keeps the comments' "next" link so the caller can request the following
                        // page.
                        CommentsDataHolder holder = new CommentsDataHolder(LinkUtils.findHref(comments.getLinks(), "next"));
                        // Profiles are indexed by id. A comment without a subject, or whose author
                        // is not in the response, gets a null profile. If a profile id repeats,
                        // the later entry wins.
                        Map<Object, UserProfileResult> profilesById = new HashMap<>();
                        for (UserProfileResult profile : StringUtils.emptyIfNull(profiles.getData())) {
                            profilesById.put(profile.getId(), profile);
                        }
                        for (Comment comment : StringUtils.emptyIfNull(comments.getData())) {
                            UserProfileResult profile = null;
                            if (null != comment.getSubject()) {
                                profile = profilesById.get(comment.getSubject().getId());
                            }
                            holder.addCommentHolder(new CommentHolder(comment, profile));
                        }

                        return holder;
                    }
                });

        return holderObservable;
    }

    public Observable<Comment> updateComment(UpdateCommentRequest request, String href) {

        return ApiManager.getInstance().getGroupRetrofit().create(RestMove.class).updateComment(href, request);
    }

    /**
     * After posting, the author's profile is fetched with a blocking call inside the flatMap, on
     * whichever thread emitted the post result. The new comment must have a subject, or the lookup
     * throws.
     */
    public Observable<CommentHolder> postComment(final PostCommentRequest movesComment, final String href_url) {

        return ApiManager.getInstance().getGroupRetrofit().create(RestMove.class).postComment(
                href_url, movesComment).flatMap(new Function<Comment, ObservableSource<CommentHolder>>() {

            @Override
            public ObservableSource<CommentHolder> apply(Comment newComment) throws Exception {

                String userUrl = LinkUrl.findRelativeUrl(newComment.getSubject().getLinks(), "self");
                UserProfileResult profile = ApiManager.getInstance().getDefaultUserService().getUserWithoutObservable(userUrl);

                return Observable.just(new CommentHolder(newComment, profile));
            }
        });
    }

    public Observable<UserMove> uploadWorkoutForUser(String userId, final UploadWorkoutRequest workoutRequest) {

        return ApiService.getInstance().fetchRoot().flatMap(new Function<RootResult, ObservableSource<? extends UserMove>>() {

            @Override
            public ObservableSource<? extends UserMove> apply(RootResult root) throws Exception {

                // The upload URL comes from userId made relative, and the request goes through the
                // Gson sync Retrofit instance.
                String uploadUrl = LinkUrl.toRelativeUrl(userId);
                return ApiManager.getInstance().getGsonSyncRetrofit().create(RestUser.class).uploadWorkout(
                        uploadUrl, workoutRequest);
            }
        });
    }

    /**
     * A request with no server id creates a new move at the moves collection. One that has a
     * server id, such as "abc", is uploaded to that move's own URL.
     */
    public Observable<UserMove> uploadWorkoutAuto(final UploadWorkoutRequest workoutRequest, final boolean sync, final boolean verbose) {

        String serverId = workoutRequest.getServerID();
        if (StringUtils.isEmptyText(serverId)) {
            return uploadWorkoutWithOptions(workoutRequest, sync, verbose);
        } else {
            return uploadWorkoutToLink(workoutRequest, serverId, sync, verbose);
        }
    }

    /**
     * Gives each move its like entry and then fills in the likers' names. Loading errors are
     * logged and replaced by the unchanged input feed, and an empty like load falls back to that
     * same feed, so subscribers get a feed instead of an error.
     */
    public Observable<MovesFeed> attachWorkoutDetails(final Context context, final MovesFeed movesHolders) {

        List<UserMove> moves = new ArrayList<>();

        // Holders with no move are left out of the tag request.
        for (MoveItem mh : StringUtils.emptyIfNull(movesHolders.getMoves())) {
            if (null != mh.getMove()) {
                moves.add(mh.getMove());
            }
        }

        return LikesHelper.loadTagsForMoves(movesHolders, moves).flatMap(new Function<MovesFeed, ObservableSource<MovesFeed>>() {

            @Override
            public ObservableSource<MovesFeed> apply(MovesFeed movesFeed) throws Exception {

                List<MoveItem> mh = movesFeed.getMoves();
                // The TreeSet removes duplicates and sorts the ids. Likes by u2, u1 and u2 lead to
                // one request for [u1, u2].
                Set<String> subjects = new TreeSet<>();
                for (MoveItem wh : mh) {

                    UserMove move = wh.getMove();
                    if (null != move) {
                        LikeEntry like = movesFeed.getLike(move.getId(), move.getKind());
                        if (null != like) {
                            wh.setLike(like);
                            subjects.add(like.userId);
                        }
                    }
                }

                // With no likes there is nothing to name, so no profile request is made.
                if (StringUtils.isNullOrEmpty(subjects)) {
                    return Observable.just(movesFeed);
                } else {
                    ArrayList<String> listSubjects = new ArrayList<>(subjects);
                    Map<String, String> params = new HashMap<>();
                    // The params map is left empty, so only the ids go to getProfilesByIds.
                    return ApiService.getInstance().getProfilesByIds(listSubjects, params).map(
                            new Function<UserProfilesResult, MovesFeed>() {

                                @Override
                                public MovesFeed apply(UserProfilesResult profiles) throws Exception {
                                    LikesHelper.updateUserNames(context, profiles, movesFeed.getLikes().values());
                                    return movesFeed;
                                }
                            });
                }
            }
        }).defaultIfEmpty(movesHolders).onErrorReturn(new Function<Throwable, MovesFeed>() {

            @Override
            public MovesFeed apply(Throwable e) throws Exception {
                ErrorReporter.logException(e);
                return movesHolders;
            }
        });
    }

    /**
     * Finds moves of type workout or background that share an originId. isBackgroundThread chooses
     * both the root fetch flags and the user service variant.
     */
    public Observable<UserMovesResult> getMovesForOrigin(String originId, boolean isBackgroundThread) {

        Map<String, String> params = new HashMap<>();
        params.put("originId", originId);
        params.put("types", "workout,background");
        return ApiService.getInstance().fetchRootWithFlags(false, isBackgroundThread).flatMap(new Function<RootResult, ObservableSource<? extends UserMovesResult>>() {

            @Override
            public ObservableSource<? extends UserMovesResult> apply(RootResult root) throws Exception {

                return ApiManager.getInstance().getUserService(isBackgroundThread).getMovesObservable(
                        LinkUrl.findRelativeUrl(root.getLinks(), "http://fenveria.com/rels#moves"), params);
            }
        });
    }

    public Observable<SummariesResult> getSummaries(@NonNull final Map<String, String> params) {

        // Changes the caller's map: it adds limit=250 when limit is missing or blank.
        if (StringUtils.isEmptyText(params.get("limit"))) {
            params.put("limit", String.valueOf(250));
        }

        return PagedRequests.loadAllPages(new PagedRequests.UrlFetcher<SummariesResult>() {

            @Override
            public Observable<SummariesResult> fetchNext(String link) {

                // Only the first page goes through the current user's summaries link with params.
                // Later pages pass just the link that PagedRequests gives.
                if (TextUtils.isEmpty(link)) {
                    return ApiService.getInstance().fetchCurrentUser()
                            .flatMap(new Function<UserProfileResult, ObservableSource<SummariesResult>>() {

                                @Override
                                public ObservableSource<SummariesResult> apply(final UserProfileResult t) throws Exception {

                                    return ApiManager.getInstance().getDefaultUserService().getSummaries(
                                            LinkUrl.findRelativeUrl(t.getLinks(), "http://fenveria.com/rels#summaries"), params);
                                }
                            });
                } else {
                    return ApiManager.getInstance().getDefaultUserService().getSummaries(link);
                }
            }
        }, new SummariesResult());
    }

    /**
     * params containing "resume" load the next page with the cached links,
     * otherwise the moves are loaded from the current user's profile
     */
    public Observable<UserMovesResult> getMoves(Map<String, String> params) {

        Observable<UserMovesResult> result;
        // A resume request resolves the moves link from the cached links and sends the caller's
        // params, including resume, with types forced to workout.
        if (null != params && null != params.get("resume")) { // load more
            params.put("types", "workout");
            result = ApiManager.getInstance().getDefaultUserService().getMovesObservable(LinkUrl.findRelativeUrl(
                    links, "http://fenveria.com/rels#moves"), params);

        } else {
            // A caller's non-null map is changed in place; a new map is used only when params is
            // null.
            if (null == params) {
                params = new HashMap<>();
            }

            params.put("types", "workout");
            // Without a "from" value, only moves modified since the last workout sync are asked
            // for. A stored sync time of 0 gives the epoch instant.
            if (TextUtils.isEmpty(params.get("from"))) {
                long millis = TrackerApplication.getInstance().getSettings().getWorkoutsLastSync();
                String from = DateUtil.formatUtc(new Date(millis));

                params.put("modifiedFrom", from);
            }
            final Map finaParams = params;
            result = ApiService.getInstance().fetchCurrentUser().flatMap(new Function<UserProfileResult, ObservableSource<UserMovesResult>>() {

                @Override
                public ObservableSource<UserMovesResult> apply(final UserProfileResult t) throws Exception {

                    // This also replaces the cached links with this profile's links, for later
                    // resume requests.
                    return fetchMovesObservable(finaParams, t);
                }
            });
        }

        return result;
    }

    public Observable<WorkoutSummary> getWorkoutDashboard(@NonNull final TimePeriod period) {

        Map<String, String> params = period.toParams();
        // getSummaries adds a limit entry to params, but the cache key below uses only before and
        // from, so the key does not change.
        Observable<SummariesResult> summaries = getSummaries(params);
        Observable<WorkoutSummary> data = summaries.map(new Function<SummariesResult, WorkoutSummary>() {

            @Override
            public WorkoutSummary apply(SummariesResult result) throws Exception {

                return buildSummary(result);
            }
        });
        // The cache key is the period's before value followed by its from value. For example,
        // before "B" and from "F" give "BF".
        String from = params.get("before") + params.get("from");
        return CacheManager.instance.loadWithToken(data, AnalyticsEvent.GET_WORKOUT_DASHBOARD, from,
                Collections.emptyMap());
    }

    /**
     * The moves fetch inside the flatMap is a blocking call. A chart holder is built only for the
     * first move and set on the result; an empty result is emitted unchanged.
     */
    public Observable<UserMovesResult> getWorkoutDetails(final Context context, String id) {

        Map<String, String> params = new HashMap<>();
        params.put("trackpoints", Boolean.TRUE.toString());
        params.put("types", "workout");
        params.put("ids", id);

        return ApiService.getInstance().fetchRoot()
                .flatMap(new Function<RootResult, ObservableSource<? extends UserMovesResult>>() {

                    @Override
                    public ObservableSource<? extends UserMovesResult> apply(RootResult root) throws Exception {

                        UserMovesResult res = ApiManager.getInstance().getGroupRetrofit().create(RestUser.class)
                                .getMoves(
                                        LinkUrl.findRelativeUrl(root.getLinks(), "http://fenveria.com/rels#moves"),
                                        params);
                        if (StringUtils.hasItems(res.getData())) {
                            UserMove move = res.getData().get(0);
                            if (null != move) {
                                res.setWorkoutDetailsChartHolder(WorkoutUtils.buildChartHolder(context, move));
                            }
                        }
                        return Observable.just(res);
                    }
                });
    }

    public Observable<MovesFeed> getWorkouts(final Context context, @Nullable String nextMovesHref) {

        Map<String, String> params = new HashMap<>();

        Observable<UserMovesResult> result;
        // The first page asks for 10 workouts dated before DateUtil.formatTomorrow(), using the
        // user's moves link.
        if (TextUtils.isEmpty(nextMovesHref)) {//first fetch
            params.put("types", "workout");
            params.put("before", DateUtil.formatTomorrow());
            int limit = 10;
            params.put("limit", String.valueOf(limit));

            result = ApiService.getInstance().fetchCurrentUser().flatMap(new Function<UserProfileResult, ObservableSource<? extends UserMovesResult>>() {

                @Override
                public ObservableSource<? extends UserMovesResult> apply(UserProfileResult root) throws Exception {

                    String movesLink = LinkUrl.findRelativeUrl(root.getLinks(), "http://fenveria.com/rels#moves");
                    return ApiManager.getInstance().getDefaultUserService().getMovesObservable(movesLink, params);
                }
            });
        } else {
            // Later pages use the href from the previous response as is, and params stay empty.
            result = ApiManager.getInstance().getDefaultUserService().getMovesObservable(nextMovesHref);
        }

        // Points are attached to the network result before it goes to CacheManager.loadSince,
        // which gets the href and params for this request.
        Observable<UserMovesResult> netResult = MovePointsHelper.attachPointsToMoves(result);
        Observable<UserMovesResult> wresult = CacheManager.instance.loadSince(
                netResult, AnalyticsEvent.GET_WORKOUTS, nextMovesHref, params);
        return wresult.flatMap(new Function<UserMovesResult, ObservableSource<MovesFeed>>() {

            @Override
            public ObservableSource<MovesFeed> apply(UserMovesResult res) throws Exception {

                return wrapMoves(res);
            }
        }).flatMap(new Function<MovesFeed, ObservableSource<MovesFeed>>() {

            @Override
            public ObservableSource<MovesFeed> apply(MovesFeed res) throws Exception {

                return loadWorkoutDetails(context, res);
            }
        }).flatMap(new Function<MovesFeed, ObservableSource<MovesFeed>>() {

            @Override
            public ObservableSource<MovesFeed> apply(MovesFeed res) throws Exception {

                // Comment counts are added last, after likes and liker names.
                return CommentActions.loadRelatedCommentCounts(res);
            }
        });
    }

    /**
     * An inner, non-static class, so creating one needs a WorkoutService instance. getDistance,
     * getSteps, getEnergy and getAscent dereference sum, so sum must be set first or they throw
     * NullPointerException. These getters turn Sum values into numbers through doubleOr and longOr
     * with 0 as the fallback.
     */
    public class WorkoutSummary {

        private Sum sum;
        private double duration;
        private int workouts;

        public boolean hasSum() {

            return sum != null;
        }

        public double getDistance() {

            return StringUtils.doubleOr(sum.getDistance(), 0);
        }

        public double getDuration() {

            return duration;
        }

        public long getSteps() {

            return StringUtils.longOr(sum.getSteps(), 0);
        }

        public double getEnergy() {

            return StringUtils.doubleOr(sum.getEnergy(), 0);
        }

        public double getAscent() {

            return StringUtils.doubleOr(sum.getAscent(), 0);
        }

        public int getWorkouts() {

            return workouts;
        }

        public void setSum(Sum sum) {
            this.sum = sum;
        }

        public void setWorkouts(int workouts) {
            this.workouts = workouts;
        }

        public void setDuration(double duration) {
            this.duration = duration;
        }
    }

    /** Gives the likes of the feed their profiles, as attachWorkoutDetails does. */
    static void applyProfiles(Context context, MovesFeed movesFeed, UserProfilesResult profiles) {
        // Names come from profiles and are applied to each like in the feed's likes map.
        LikesHelper.updateUserNames(context, profiles, movesFeed.getLikes().values());
    }

    /** A failed profile request is logged and the feed goes on without profiles. */
    static void applyProfilesError(MovesFeed movesFeed, Throwable e) {
        ErrorReporter.logException(e);
    }
}
