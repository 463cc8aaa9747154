/*
 * Fetches the points earned for moves and writes them onto the move objects in place. Move ids go
 * through PagedRequests in pages of 50 under the "objectIds" query key. The returned point data
 * are matched to moves by id, and the original posts or moves result is emitted again. A failed
 * points request is logged and the unmodified result is emitted, so a points failure does not end
 * the caller's stream.
 */
package com.ralnoto.tracker.legacy.utils;

import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.PointDatum;
import com.ralnoto.tracker.legacy.model.beans.PointsResult;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserMovesResult;
import com.ralnoto.tracker.legacy.model.beans.UserPost;
import com.ralnoto.tracker.legacy.model.beans.UserPostsResult;
import com.ralnoto.tracker.legacy.model.beans.coach.PostObject;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.utils.sync.WorkoutUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovePointsHelper {

    /**
     * A failed points request is logged; the posts are shown without points.
     */
    static void handlePostError(UserPostsResult posts, Throwable error) {
        ErrorReporter.logException(error);
    }

    /**
     * Only moves from posts whose object kind is MOVE and that WorkoutUtils.isOwnMove accepts get
     * points; other posts pass through untouched. posts must be non-null, but null data is treated
     * as empty. Unlike attachPointsToMoves, this method does not check the points feature setting.
     */
    public static io.reactivex.Observable<UserPostsResult> attachPointsToPosts(UserPostsResult posts) {
        Collection<UserPost> nonNullPosts = StringUtils.emptyIfNull(posts.getData());

            List<UserMove> allMoves = new ArrayList<>();
            for(UserPost post : nonNullPosts) {
                UserMove userMove = post.getObject();
                if (userMove != null && ObjectKind.MOVE.getKind().equals(userMove.getKind())) {
                    PostObject move = post.getObject();
                    if (WorkoutUtils.isOwnMove(move)) {
                        allMoves.add(move);
                    }
                }
            }

            List<String> moveIds = CollectionUtils.mapNonNull(allMoves, UserMove::getId);
            return PagedRequests.fetchByIdsKey((page, query) -> ApiService.getInstance().getPoints(null, query),
                    new PointsResult(), new HashMap<>(), moveIds, 50, "objectIds")
                    .flatMap((pointsResult) -> {
                        // A null or empty points result leaves every move as it was.
                        if (pointsResult != null && !StringUtils.isNullOrEmpty(pointsResult.getData())) {
                            List<PointDatum> pointsData = pointsResult.getData();

                            // With duplicate ids, the map keeps only the last move, so only that
                            // instance receives points.
                            Map<String, UserMove> moves = new HashMap<>();
                            for (UserMove move : allMoves) {
                                moves.put(move.getId(), move);
                            }

                            for(PointDatum datum : pointsData) {
                                com.ralnoto.tracker.legacy.model.beans.Object object = datum.getObject();
                                if (object != null && ObjectKind.MOVE.getKind().equals(object.getKind())) {
                                    UserMove move = moves.get(object.getId());
                                    if (move != null) {
                                        // The earned value is passed as is, even when it is null;
                                        // attachPointsToMoves skips null values instead.
                                        move.setPointsEarned(datum.getEarned());
                                    }
                                }
                            }

                        }
                        // The same posts instance is emitted, and the points live on the move
                        // objects it already holds.
                        return io.reactivex.Observable.just(posts);
                    }).onErrorReturn(error -> {
                        ErrorReporter.logException(error);
                        return posts;
                    });
        }

    /**
     * With the points feature off, the input observable is returned unchanged. Otherwise each
     * emitted result with non-empty data triggers its own paged points request. Results with null
     * or empty data are emitted again without one.
     */
    public static io.reactivex.Observable<UserMovesResult> attachPointsToMoves(io.reactivex.Observable<UserMovesResult> movesObservable) {
        if (Settings2.isPointsFeatureEnabled()) {
            return movesObservable.flatMap((movesResult) -> {
                List<UserMove> moves = movesResult.getData();
                if (!(StringUtils.isNullOrEmpty(moves))) {
                    List<String> moveIds = CollectionUtils.mapNonNull(moves, UserMove::getId);
                    return PagedRequests.fetchByIdsKey((page, query) -> ApiService.getInstance().getPoints(null, query), new PointsResult(), new HashMap<>(), moveIds, 50, "objectIds")
                            .flatMap(pointsResult -> {
                                if (pointsResult != null && !StringUtils.isNullOrEmpty(pointsResult.getData())) {
                                    List<PointDatum> pointsData = pointsResult.getData();

                                    Map<String, UserMove> movesById = new HashMap<>();
                                    for (UserMove move : moves) {
                                        movesById.put(move.getId(), move);
                                    }

                                    for (PointDatum datum : pointsData) {
                                        // A datum without an earned value is skipped, so its move
                                        // keeps whatever value it had.
                                        Double earned = datum.getEarned();

                                        if (earned != null) {
                                            com.ralnoto.tracker.legacy.model.beans.Object object = datum.getObject();
                                            if (object != null && ObjectKind.MOVE.getKind().equals(object.getKind())) {
                                                UserMove move = movesById.get(object.getId());
                                                move.setPointsEarned(earned);
                                            }
                                        }
                                    }

                                }
                                return io.reactivex.Observable.just(movesResult);
                            }).onErrorReturn(error -> {
                                // The handler is attached to the inner points request, so a
                                // failure yields the unmodified movesResult and the outer stream
                                // continues.
                                ErrorReporter.logException(error);
                                return movesResult;
                            });
                }
                return io.reactivex.Observable.just(movesResult);
            });
        }
        return movesObservable;
    }
}
