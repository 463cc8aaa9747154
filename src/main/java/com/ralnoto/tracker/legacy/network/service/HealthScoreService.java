/*
 * Fetches health-score data and combines it: the aggregate score percentiles (root, then data
 * links, then aggregates), the current user's score, and per-score timelines.
 * getAggregateScoreHolder and getLatestScores zip the aggregate with the user's score so that the
 * user's value sets the scale of the percentiles. The two differ in what they emit when no usable
 * aggregate exists. Timelines are loaded through CacheManager. The single instance holds no state.
 */
package com.ralnoto.tracker.legacy.network.service;

import com.ralnoto.tracker.legacy.Frequency;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.holders.ScorePercentiles;
import com.ralnoto.tracker.legacy.model.beans.Aggregates;
import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;
import com.ralnoto.tracker.legacy.model.beans.LinksResult;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.model.beans.UserHealthScoreResult;
import com.ralnoto.tracker.legacy.model.request.DeltaDaysRequest;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.network.service.rest.RestHealthScore;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class HealthScoreService {

    private static volatile HealthScoreService instance;

    private HealthScoreService() {
        init();
    }

    public static HealthScoreService getInstance() {
        if (instance == null) {
            synchronized (HealthScoreService.class) {
                if (instance == null) {
                    instance = new HealthScoreService();
                }
            }
        }
        return instance;
    }

    public void init() {

    }

    /**
     * fetch the score percentiles for all healthscore aggregates
     *
     * @return a Observable that will emit percentiles
     */
    public Observable<ScorePercentiles> getAggregateScore() {
        // Asks for one healthscores aggregate dated before tomorrow, with no selectors, so the
        // filter below only has to inspect the first datum.
        Map<String, String> args = new HashMap<>();
        args.put("collections", "healthscores");
        args.put("selectors", "none");
        args.put("before", DateUtil.tomorrowDateString());
        args.put("limit", "1");
        Observable<RootResult> rootObservable = ApiManager.getInstance().getDefaultTokenService().fetchRootObservable(2);

        // When the first datum lacks a score, percentiles or mean, the filter drops it and the
        // Observable completes without emitting; callers of getAggregateScore must handle that
        // empty case.
        Observable<ScorePercentiles> aggregateObservable = rootObservable.flatMap(rootResult -> {

            Observable<LinksResult> healthScoreLinksResult = ApiManager.getInstance().getDefaultTokenService().getLinksResult(LinkUrl.findRelativeUrl(rootResult.getLinks(), "http://fenveria.com/rels#data"));
            return healthScoreLinksResult;

        }).flatMap(linksResult -> {
            Observable<Aggregates> aggregatesRequest = ApiManager.getInstance().getDefaultTokenService().getAggregates(LinkUrl.findRelativeUrl(linksResult.getLinks(), "http://fenveria.com/rels#aggregates"), args);
            return aggregatesRequest;

        }).filter(aggregates -> StringUtils.hasItems(aggregates.getData())
                && aggregates.getData().get(0).getScore() != null
                && StringUtils.hasItems(aggregates.getData().get(0).getScore().getPercentiles())
                && aggregates.getData().get(0).getScore().getMean() != null)
                .map(aggregates -> new ScorePercentiles(aggregates.getData().get(0).getScore()));

        return aggregateObservable;
    }

    public Observable<NullableBox<ScorePercentiles>> getAggregateScoreHolder() {
        Observable<ScorePercentiles> aggregate = getAggregateScore();
        // Both requests are only built here; zip subscribes to each.
        Observable<UserHealthScoreResult> currentScore = getCurrentScore();

        // zip needs one item from each side. When the aggregate is filtered out nothing is zipped,
        // and defaultIfEmpty supplies an empty NullableBox. The user's first score sets the
        // scale, or 0 when there is none.
        Observable<ScorePercentiles> rs = Observable.zip(aggregate,
                currentScore,
                (aggregate1, healthScoreResult) -> aggregate1.setScale(StringUtils.hasItems(healthScoreResult.getData()) ? healthScoreResult.getData().get(0).getScore().floatValue() : 0.0F));

        Observable<NullableBox<ScorePercentiles>> optionalScorePercentilesObservable = rs.map(NullableBox::new).defaultIfEmpty(new NullableBox<>());

        return optionalScorePercentilesObservable;
    }

    public Observable<UserHealthScoreResult> getCurrentScore() {
        Map<String, String> args = new HashMap<>();
        // Limit 1 with before set to tomorrow, so the single item returned is taken as the user's
        // score; an empty data list later becomes scale 0.
        args.put("limit", "1");
        args.put("before", DateUtil.tomorrowDateString());

        Observable<UserHealthScoreResult> healthRequest = ApiService.getInstance().getHealthScoreFor(ApiService.getInstance().fetchCurrentUser(), args);

        return healthRequest;
    }

    public Observable<ScorePercentiles> getLatestScores() {
        // Unlike getAggregateScoreHolder, this boxes and defaults the aggregate before zipping, so
        // one item is emitted whenever the user's score arrives; a missing aggregate gives a fresh
        // ScorePercentiles carrying only the scale.
        return Observable.zip(getCurrentScore(), getAggregateScore().map(NullableBox::new)
                .defaultIfEmpty(new NullableBox<>()), (healthScoreResult, scorePercentilesOptionalResult) ->
                (scorePercentilesOptionalResult.value == null ? new ScorePercentiles() : scorePercentilesOptionalResult.value)
                        .setScale(StringUtils.hasItems(healthScoreResult.getData()) ? healthScoreResult.getData().get(0).getScore().floatValue() : 0.0F));
    }

    public Observable<DatumHealthScores> getTimeline(Frequency frequency) {
        // Each frequency maps to a count and a day step: DAILY asks for 7 scores stepping back 1
        // day, WEEKLY for 1 score stepping 7 days, MONTHLY for 1 score stepping 30 days. Any other
        // value returns null rather than an Observable.
        switch (frequency) {
            case DAILY:
                return getHealthScoreTimeline(7, -1);

            case WEEKLY:
                return getHealthScoreTimeline(1, -7);

            case MONTHLY:
                return getHealthScoreTimeline(1, -30);
        }
        return null;
    }

    private Observable<DatumHealthScores> getHealthScoreTimeline(int limit, int delta) {
        Map<String, String> args = new HashMap<>();
        args.put("limit", Integer.toString(limit));
        args.put("before", DateUtil.tomorrowDateString());

        Observable<DatumHealthScores> timelineRequest = ApiService.getInstance().getCurrentHealthScores(args).flatMap(userHealthScoreResult -> {
                    // A null data list becomes an error on the stream instead of an empty
                    // timeline.
                    if (userHealthScoreResult.getData() == null) {
                        throw new IllegalArgumentException("userHealthScoreResult.getData() cannot be null");
                    }
                    return Observable.fromIterable(userHealthScoreResult.getData());
                })
                .concatMap((datum) -> {

                    // concatMap keeps the timelines in the order of the scores and requests them
                    // one after another; each request goes to the score's self link with the day
                    // delta.
                    RestHealthScore restHealthScore = ApiManager.getInstance().getGroupRetrofit()
                            .create(RestHealthScore.class);

                    return restHealthScore.getTimeLine(LinkUrl.findRelativeUrl(datum.getLinks(), "self"), new DeltaDaysRequest(delta));
                });

        // The cache key is the delta as text, for example "-7" for WEEKLY, with args passed
        // alongside.
        return CacheManager.instance.loadWithToken(timelineRequest, AnalyticsEvent.GET_TIMELINE, String.valueOf(delta), args);
    }

    /** The aggregate score in a box, empty when there is none. */
    public Observable<NullableBox<ScorePercentiles>> getScorePercentiles() {
        return getAggregateScoreHolder().map(result -> new NullableBox<>(result.value));
    }
}
