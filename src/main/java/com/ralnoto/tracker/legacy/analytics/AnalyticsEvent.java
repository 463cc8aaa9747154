package com.ralnoto.tracker.legacy.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.CatalogAssetResult;

import io.reactivex.Observable;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The legacy requests whose results CacheManager keeps, one constant per request. Entries live
 * five minutes; a page key is appended to the request name.
 */
public enum AnalyticsEvent implements CatalogAssetApi {
    GET_ANSWERED_COACH_MESSAGES,
    GET_AVAILABLE_CATALOG_MESSAGES,
    GET_CATALOG_MESSAGES,
    GET_CHALLENGE,
    GET_CHALLENGES,
    GET_CHALLENGE_PARTICIPANTS,
    GET_CHALLENGE_PARTICIPANTS_STANDARD_LIFE_DURATION,
    GET_CHALLENGE_TEAM,
    GET_CHALLENGE_TEAMS,
    GET_DASHBOARD_GOALS_CATALOG_MESSAGES,
    GET_FULL_POINTS,
    GET_RECENT_WORKOUTS,
    GET_SERVICES,
    GET_SUMMARIES,
    GET_TAGS,
    GET_TAG_COUNTS,
    GET_TIMELINE,
    GET_TOTAL_POINT_EARNED,
    GET_UNANSWERED_COACH_MESSAGES,
    GET_USER_ACHIEVEMENTS_LIST,
    GET_USER_COMPLETED_ACHIEVEMENTS_LIST,
    GET_USER_COMPLETED_GOALS,
    GET_USER_COMPLETED_GOALS_COUNT,
    GET_USER_CURRENT_ACHIEVEMENTS_LIST,
    GET_USER_GOALS,
    GET_USER_POSTS,
    GET_USER_PROFILES,
    GET_USER_UPCOMING_ACHIEVEMENTS_LIST,
    GET_WORKOUTS,
    GET_WORKOUT_DASHBOARD;

    private final Object lock = new Object();

    @Override
    public String getEndpoint() {
        return name();
    }

    /**
     * Legacy results are cached page by page as they came, so nothing is rebuilt from the items.
     */
    @Nullable
    @Override
    public Object parseResponse(List path, @Nullable String key, @Nullable CatalogAssetResult result) {
        return null;
    }

    @Override
    public Object getPayload() {
        return lock;
    }

    /**
     * Time-to-live of an entry in milliseconds.
     */
    @Override
    public long getTimestamp() {
        return TimeUnit.MINUTES.toMillis(5);
    }

    /**
     * Returns a copy of the parameters as they were and asks the server, through the given map,
     * only for what changed since modifiedFrom.
     */
    @Override
    public Map<String, String> mergeHeaders(String modifiedFrom, Map<String, String> result) {
        Map<String, String> headers = new HashMap<>(result);
        result.put("modifiedFrom", modifiedFrom);
        return headers;
    }

    /**
     * Legacy pages are fetched by their own requests, never by the cache.
     */
    @Override
    public <T> Observable<T> fetchAsync(String endpoint) {
        return Observable.empty();
    }

    @Override
    public String buildUrl(@NonNull String activeLanguage) {
        return name() + activeLanguage;
    }

    @Override
    public Collection<CatalogAssetApi> getChildren() {
        return Collections.emptyList();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
