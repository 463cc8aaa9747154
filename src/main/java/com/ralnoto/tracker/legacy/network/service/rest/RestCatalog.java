/*
 * Declares the Retrofit GET endpoints for catalog data, articles and coach messages, each
 * returning an RxJava Observable that performs the request when subscribed. Most take a path the
 * caller has already resolved, which is inserted unescaped after the host, plus optional query
 * parameters. The article methods and one message-count overload take a complete URL instead. No
 * state is held here: Retrofit builds the implementation, and each method's response type decides
 * which converter mapping applies.
 */
package com.ralnoto.tracker.legacy.network.service.rest;

import com.ralnoto.tracker.legacy.features.challenges.template.api.CatalogChallengeTemplateResult;
import com.ralnoto.tracker.legacy.model.beans.AccessCodeResult;
import com.ralnoto.tracker.legacy.model.beans.ArticleCategoriesResult;
import com.ralnoto.tracker.legacy.model.beans.ArticleThemesResult;
import com.ralnoto.tracker.legacy.model.beans.ArticlesResult;
import com.ralnoto.tracker.legacy.model.beans.BrandingResult;
import com.ralnoto.tracker.legacy.model.beans.CatalogAchievementsResult;
import com.ralnoto.tracker.legacy.model.beans.CatalogActivityResult;
import com.ralnoto.tracker.legacy.model.beans.CatalogAssetResult;
import com.ralnoto.tracker.legacy.model.beans.CatalogResult;
import com.ralnoto.tracker.legacy.model.beans.ServicesResult;
import com.ralnoto.tracker.legacy.model.beans.UriResult;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesCountResponse;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface RestCatalog {

    /**
     * The leading slash makes the path replace whatever path the base URL has, and encoded = true
     * keeps its slashes and percent escapes as given. With a base URL ending in /api/ and path
     * "v2/codes", the request goes to /v2/codes on that host, not /api/v2/codes. Each map entry is
     * appended as a query parameter, and Retrofit rejects a null map, key or value.
     */
    @GET("/{path}")
    Observable<AccessCodeResult> getAccessCodes(@Path(encoded = true, value = "path") String path,
            @QueryMap Map<String, String> options);

    @GET("/{path}")
    Observable<CatalogResult> getCatalog(@Path(encoded = true, value = "path") String path);

    /**
     * Same request shape as getServices, and both yield ServicesResult; the two differ only by the
     * path the caller passes.
     */
    @GET("/{path}")
    Observable<ServicesResult> getApps(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> options);

    @GET("/{path}")
    Observable<ServicesResult> getServices(@Path(encoded = true, value = "path") String path,
                                           @QueryMap Map<String, String> options);

    @GET("/{path}")
    Observable<UriResult> getCatalogUri(@Path(encoded = true, value = "path") String path,
                                        @QueryMap Map<String, String> options);

    @GET("/{path}")
    Observable<CatalogAchievementsResult> getCatalogAchievements(@Path(encoded = true, value = "path") String path,
                                                                 @QueryMap Map<String, String> options);

    @GET("/{path}")
    Observable<CatalogActivityResult> getCatalogActivity(@Path(encoded = true, value = "path") String path,
                                                         @QueryMap Map<String, String> options);

    @GET("/{path}")
    Observable<CatalogAssetResult> getCatalogAsset(@Path(encoded = true, value = "path") String path,
                                                   @QueryMap Map<String, String> options);

    @GET("/{path}")
    Observable<CoachMessagesResponse> getCatalogMessage(@Path(encoded = true, value = "path") String path,
                                                        @QueryMap Map<String, String> options);

    @GET("/{path}")
    Observable<CoachMessagesCountResponse> getCatalogMessageCount(@Path(encoded = true, value = "path") String path,
                                                                  @QueryMap Map<String, String> options);

    @GET("/{path}")
    Observable<CatalogChallengeTemplateResult> getChallengeTemplates(@Path(encoded = true, value = "path") String path,
                                                                     @QueryMap Map<String, String> options);

    @GET("/{path}")
    Observable<BrandingResult> getCatalogBrandings(@Path (encoded=true, value= "path") String path,
                                                   @QueryMap Map<String, String> options);

    @GET
    Observable<ArticlesResult> getArticlesObservable(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<ArticleThemesResult> getArticleThemesObservable(@Url String url, @QueryMap Map<String, String> options);

    @GET
    Observable<ArticleCategoriesResult> getArticlesCategoriesObservable(@Url String url, @QueryMap Map<String, String> options);

    /**
     * Overload of the path-based getCatalogMessageCount that takes a ready URL and sends no query
     * map; Java picks between them by argument count.
     */
    @GET
    Observable<CoachMessagesCountResponse> getCatalogMessageCount(@Url String url);
}
