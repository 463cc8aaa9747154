/*
 * Reads and caches like tags, their counts and the users who set them. Each query builds a filter
 * map, resolves the tags rel from the API root or the current user, and sends the request. Most
 * requests go through CacheManager under GET_TAGS or GET_TAG_COUNTS, keyed by buildCacheKey from
 * user id, entity id, radioset and a suffix. invalidateCache rebuilds those same keys to expire
 * them, so each key it builds must match the one the reading method builds. The single instance is
 * created through a holder class.
 */
package com.ralnoto.tracker.legacy.network.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.model.beans.Count;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.TagResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import retrofit2.http.QueryMap;

public class TagsService {

    public static TagsService getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Plain concatenation with no separator: ids "u1", kinds "e2", radioset "r" and suffix "X"
     * give "u1e2rX".
     */
    private String buildCacheKey(String entityIds, String entityKinds, @NonNull String radioset, String ext) {
        return entityIds + entityKinds + radioset + ext;
    }

    /**
     * Hands the tag request, its key and its filters to CacheManager under GET_TAGS.
     */
    private Observable<TagResult> getTagsWithCache(@NonNull String url, @QueryMap Map<String, String> filters, String key) {
        Observable<TagResult> request = ApiManager.getInstance().getDefaultUserService().getTags(url, filters);
        return CacheManager.instance.loadWithToken(request, AnalyticsEvent.GET_TAGS, key, filters);
    }

    public Observable<TagResult> getLatestLike(@NonNull String userId, @NonNull String entityId, @NonNull String radioset) {

        Map<String, String> filters = new HashMap<>();
        filters.put("radiosets", radioset);
        filters.put("value", Tag.LIKE_VALUE);
        filters.put("entityIds", userId);
        filters.put("entityKinds", entityId);
        // Only tags modified before tomorrow, and at most one item.
        filters.put("modifiedBefore", DateUtil.formatTomorrow());
        filters.put("limit", "1");

        return ApiService.getInstance().fetchRoot().flatMap(rootResult -> {
            String url = LinkUrl.findRelativeUrl(rootResult.getLinks(), "http://fenveria.com/rels#tags");
            String key = buildCacheKey(userId, entityId, radioset, "LATEST_LIKE_CACHE_KEY");
            // The suffix LATEST_LIKE_CACHE_KEY keeps this query's key apart from the others stored
            // under GET_TAGS.
            return getTagsWithCache(url, filters, key);
        });
    }


    public Observable<TagResult> getLatestEntityLike(@NonNull String userId, @NonNull String entityId, @NonNull String radioset) {

        Map<String, String> filters = new HashMap<>();
        filters.put("entityIds", userId);
        // This query sends latest=entity instead of entityKinds and a limit, yet entityId still
        // goes into the cache key below, keeping the key equal to the one invalidateCache expires.
        filters.put("latest", "entity");
        filters.put("radiosets", radioset);
        filters.put("value", Tag.LIKE_VALUE);

        return ApiService.getInstance().fetchRoot().flatMap(rootResult -> {
            String url = LinkUrl.findRelativeUrl(rootResult.getLinks(), "http://fenveria.com/rels#tags");
            String key = buildCacheKey(userId, entityId, radioset, "LATEST_ENTITY_LIKE_CACHE_KEY");
            return getTagsWithCache(url, filters, key);
        });
    }


    public Observable<Count> getLikeCounts(@NonNull String userId, @NonNull String entityId, @NonNull String radioset) {
        Map<String, String> filters = new HashMap<>();
        filters.put("radiosets", radioset);
        filters.put("value", Tag.LIKE_VALUE);
        filters.put("entityIds", userId);
        filters.put("entityKinds", entityId);
        // The request goes through getCounts and yields a Count; it is cached under GET_TAG_COUNTS
        // with Tag.LIKE_VALUE as the key suffix, matching the count key in invalidateCache.
        filters.put("counts", "*");

        return ApiService.getInstance().fetchRoot().flatMap(rootResult -> {
            String url = LinkUrl.findRelativeUrl(rootResult.getLinks(), "http://fenveria.com/rels#tags");
            Observable<Count> request = ApiManager.getInstance().getDefaultUserService().getCounts(url, filters);
            String key = buildCacheKey(userId, entityId, radioset, Tag.LIKE_VALUE);
            return CacheManager.instance.loadWithToken(request, AnalyticsEvent.GET_TAG_COUNTS, key, filters);
        });
    }

    public Observable<TagResult> getTagsByRadiosets(@NonNull String radioset, @NonNull String userId, @NonNull String entityId) {
        Map<String, String> filters = new HashMap<>();
        filters.put("radiosets", radioset);
        filters.put("entityIds", userId);
        filters.put("entityKinds", entityId);

        // No cache and no value filter here, and the link comes from the current user rather than
        // the root.
        return ApiService.getInstance().fetchCurrentUser().flatMap(rootResult -> {
            String url = LinkUrl.findRelativeUrl(rootResult.getLinks(), "http://fenveria.com/rels#tags");
            return ApiManager.getInstance().getDefaultUserService().getTags(url, filters);
        });
    }

    /**
     * A failed or missing profile becomes an empty NullableBox and then Observable.empty(), so the
     * caller gets no tags and no error. With allowFromCache false the same filters are sent, but
     * the cache is bypassed.
     */
    public Observable<TagResult> getUserLikes(@NonNull String userId, @NonNull String entityId, @NonNull Boolean includeDeleted, boolean allowFromCache, @NonNull String radioset) {
        Map<String, String> filters = new HashMap<>();
        filters.put("radiosets", radioset);
        filters.put("value", Tag.LIKE_VALUE);
        filters.put("entityIds", userId);
        filters.put("entityKinds", entityId);
        filters.put("limit", String.valueOf(50));
        // includeDeleted is sent as "true" or "false"; at most 50 tags are asked for.
        filters.put("deleted", includeDeleted.toString());

        return ApiService.getInstance().fetchCurrentUser().map(NullableBox::new).onErrorReturn(throwable -> new NullableBox<>()).flatMap(profile -> {
            if (profile.value == null) {
                return Observable.empty();
            }

            String url = LinkUrl.findRelativeUrl(profile.value.getLinks(), "http://fenveria.com/rels#tags");
            if (allowFromCache) {
                String key = buildCacheKey(userId, entityId, radioset, "USER_LIKES_CACHE_KEY");
                return getTagsWithCache(url, filters, key);
            } else {
                return ApiManager.getInstance().getDefaultUserService().getTags(url, filters);
            }
        });
    }

    public Observable<TagResult> getActiveUserLikes(@NonNull String userId, @NonNull String entityId, @NonNull String radioset) {
        // false leaves deleted tags out and true allows the cache, so this shares the USER_LIKES
        // key with getUserLikes.
        return getUserLikes(userId, entityId, false, true, radioset);
    }

    public Observable<UserProfilesResult> getUsersWhoLiked(@NonNull String userId, @NonNull String entityId, @NonNull String radioset) {
        Map<String, String> filters = new HashMap<>();
        filters.put("radiosets", radioset);
        filters.put("value", Tag.LIKE_VALUE);
        filters.put("entityIds", userId);
        filters.put("entityKinds", entityId);
        filters.put("limit", Integer.toString(250));
        filters.put("modifiedBefore", DateUtil.formatTomorrow());
        filters.put("deleted", false +"");

        return ApiService.getInstance().fetchRoot().flatMap(rootResult -> {
            Observable<TagResult> tags = PagedRequests.fetchAllPages(
                    LinkUrl.findRelativeUrl(rootResult.getLinks(), "http://fenveria.com/rels#tags"),
                    (url, filters1) ->
                            ApiManager.getInstance().getDefaultUserService().getTags(url, filters1),
                    new TagResult(), filters);

            // The key is built from the same values as the arguments (entityIds holds userId and
            // so on), matching the users-who-liked key in invalidateCache.
            String key = buildCacheKey((String) filters.get("entityIds"), (String) filters.get("entityKinds"), (String) filters.get("radiosets"), "USERS_WHO_LIKED_CACHE_KEY");
            return CacheManager.instance.loadWithToken(tags, AnalyticsEvent.GET_TAGS, key, filters).flatMap(tagResult -> {
                // collect the distinct ids of users who set the tag
                Set<String> ids = new HashSet<>();
                for (Tag tag : StringUtils.emptyIfNull(tagResult.getData())) {
                    // A tag counts only when its subject exists and is of kind USER; other
                    // subjects and a null subject yield null, which the emptiness check below
                    // skips.
                    String userId_ = StringUtils.mapOrDefault(tag.getSubject(), subject -> {
                        if (Subject.Kind.USER.getKind().equals(subject.getKind())) {
                            return subject.getId();
                        } else {
                            return null;
                        }
                    }, null);

                    if (!TextUtils.isEmpty(userId_)) {
                        // The set drops repeats: tags from user A, user A and a non-user subject B
                        // give the single id A.
                        ids.add(userId_);
                    }
                }

                // Profiles are looked up for the collected ids against the same root result, with
                // an empty filter map.
                return ApiService.getInstance().fetchUserProfilesFor(rootResult, new ArrayList<>(ids), new HashMap<>());
            });
        });
    }


    /**
     * Must be called with the same userId, entityId and radioset as the reads it should refresh,
     * because each key is rebuilt from them. The four tag keys and the count key are expired in
     * separate calls because they sit under different events.
     */
    public void invalidateCache(@NonNull String userId, @NonNull String entityId, @NonNull String radioSet) {
        String latestLikeKey = buildCacheKey(userId, entityId, radioSet, "LATEST_LIKE_CACHE_KEY");
        String latestEntityLikeKey = buildCacheKey(userId, entityId, radioSet, "LATEST_ENTITY_LIKE_CACHE_KEY");
        String userLikesCacheKey = buildCacheKey(userId, entityId, radioSet, "USER_LIKES_CACHE_KEY");
        String usersWhoLikedKey = buildCacheKey(userId, entityId, radioSet, "USERS_WHO_LIKED_CACHE_KEY");
        CacheManager.instance.expireKeys(AnalyticsEvent.GET_TAGS, latestLikeKey, latestEntityLikeKey, userLikesCacheKey, usersWhoLikedKey);

        String countKey = buildCacheKey(userId, entityId, radioSet, Tag.LIKE_VALUE);
        CacheManager.instance.expireKeys(AnalyticsEvent.GET_TAG_COUNTS, countKey);
    }

    /**
     * The holder class is loaded only when getInstance first reads it, and class initialization
     * makes the creation happen once.
     */
    private static class InstanceHolder {
        public static final TagsService instance = new TagsService();
    }
}
