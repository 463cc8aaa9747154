/*
 * Reads catalog resources for the app over RxJava, such as coach messages, articles, achievements,
 * activities, assets, brandings, URIs, services and challenge templates, and caches the catalog's
 * link list in a singleton. Each public getter resolves a named link relation from that list and
 * hands the resulting URL and query map to a REST client from ApiManager. If the list is still
 * null or empty, the getter first loads the root resource and then the catalog. A private flow
 * method then stores the catalog's links before it makes the actual request, so later calls skip
 * that step. Some results go through CacheManager or are fetched page by page through
 * PagedRequests. reset and setAuthManager clear the stored links, so the next request loads the
 * catalog again.
 */
package com.ralnoto.tracker.legacy.network.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.auth.SyncTokenManager;
import com.ralnoto.tracker.legacy.features.challenges.template.api.CatalogChallengeTemplateResult;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.model.ServiceConnectionHolder;
import com.ralnoto.tracker.legacy.model.beans.AccessCodeResult;
import com.ralnoto.tracker.legacy.model.beans.Article;
import com.ralnoto.tracker.legacy.model.beans.ArticleCategoriesResult;
import com.ralnoto.tracker.legacy.model.beans.ArticleCategory;
import com.ralnoto.tracker.legacy.model.beans.ArticleTheme;
import com.ralnoto.tracker.legacy.model.beans.ArticleThemesResult;
import com.ralnoto.tracker.legacy.model.beans.BrandingResult;
import com.ralnoto.tracker.legacy.model.beans.CatalogAchievementsResult;
import com.ralnoto.tracker.legacy.model.beans.CatalogActivityResult;
import com.ralnoto.tracker.legacy.model.beans.CatalogAssetResult;
import com.ralnoto.tracker.legacy.model.beans.CatalogResult;
import com.ralnoto.tracker.legacy.model.beans.ConnectionDatum;
import com.ralnoto.tracker.legacy.model.beans.Link;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.ServiceDatum;
import com.ralnoto.tracker.legacy.model.beans.ServicesResult;
import com.ralnoto.tracker.legacy.model.beans.Uri;
import com.ralnoto.tracker.legacy.model.beans.UriResult;
import com.ralnoto.tracker.legacy.model.beans.UserConnectionsResult;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.model.beans.coach.SubCategory;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUtils;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.network.service.rest.RestCatalog;
import com.ralnoto.tracker.legacy.network.service.rest.RestToken;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One instance is shared through getInstance, so the link cache in the links field is shared by
 * every caller.
 */
public class CatalogService {
    /**
     * Static, and set only through setAuthManager; the two static access-code methods read it
     * directly, so setAuthManager must have run before either is called.
     */
    private static SyncTokenManager authManager;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile CatalogService instance;
    /**
     * Links of the last loaded catalog. Null means not loaded yet; every flow method overwrites it
     * with the links of the catalog it was given.
     */
    private List<Link> links;

    private CatalogService() {
        reset();
    }

    /**
     * Resolves the catalog first (the stored links, or a fresh load), then goalsFlow sends both
     * goal-message requests against it.
     */
    public Observable<CoachMessagesResponse> getGoalsMessages(boolean availableOnly) {
        return getCatalog().flatMap(result -> goalsFlow(availableOnly, result));
    }

    /**
     * Returns nine fixed categories, and the order shown is the order they are joined in the
     * categories parameter. NUTRITION is not in the list; goalsFlow requests it separately so that
     * its availability filter can be switched off.
     */
    @NonNull
    private Category[] defaultCategories() {
        return new ArrayList<>(Arrays.asList(
                Category.FENVERIA,
                Category.MENTAL,
                Category.MOVEMENT,
                Category.LIFESTYLE,
                Category.FINANCIAL,
                Category.SLEEP,
                Category.STRESS,
                Category.SMOKING,
                Category.BODY))
                .toArray(new Category[0]);
    }

    /**
     * Walks from the access token to the root resource, then to the catalog, then to whichever
     * catalog link the grant relation names, and finally queries that URL for the given code; each
     * step needs the previous response's links.
     */
    public static Observable<AccessCodeResult> fetchAccessCode(final String code, final String grant) {
        // The root is read through a retrofit built for the current token, while the catalog and
        // access-code calls use the default sync retrofit.
        return authManager.observeAccessToken().flatMap(token ->
                ApiManager.getInstance().createOverrideRetrofit(token, true).create(RestToken.class).fetchRootObservable(2)
        ).flatMap(result -> ApiManager.getInstance().getDefaultSyncRetrofit().create(RestCatalog.class)
                .getCatalog(LinkUrl.ensureAbsolute(LinkUtils.findHref(result.getLinks(), "http://fenveria.com/rels#catalog"))))
                .flatMap(result -> {
                    // The code is the only query parameter sent.
                    Map<String, String> params = new HashMap<>();
                    params.put("code", code);
                    return ApiManager.getInstance().getDefaultSyncRetrofit().create(RestCatalog.class)
                            .getAccessCodes(LinkUrl.ensureAbsolute(LinkUtils.findHref(result.getLinks(), grant)), params);
                });
    }

    /**
     * Same chain as fetchAccessCode, but the last link relation is the fixed catalog-codes one
     * instead of a caller-chosen grant.
     */
    public static Observable<AccessCodeResult> fetchAccessCodeByCode(final String code) {
        return authManager.observeAccessToken().flatMap(token -> ApiManager.getInstance().createOverrideRetrofit(token, true).create(RestToken.class).fetchRootObservable(2))
                .flatMap(result -> ApiManager.getInstance().getDefaultSyncRetrofit().create(RestCatalog.class)
                        .getCatalog(LinkUrl.ensureAbsolute(LinkUtils.findHref(result.getLinks(), "http://fenveria.com/rels#catalog"))))
                .flatMap(result -> {
                    Map<String, String> params = new HashMap<>();
                    params.put("code", code);
                    return ApiManager.getInstance().getDefaultSyncRetrofit().create(RestCatalog.class)
                            .getAccessCodes(LinkUrl.ensureAbsolute(LinkUtils.findHref(result.getLinks(), "http://fenveria.com/rels#catcodes")), params);
                });
    }

    /**
     * Double-checked lazy creation. The unsynchronized first check keeps later calls lock-free,
     * and the second check inside the lock stops two threads from each building an instance.
     */
    public static CatalogService getInstance() {
        if (instance == null) {
            synchronized (CatalogService.class) {
                if (instance == null) {
                    instance = new CatalogService();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the cached links, so the next getter reloads the root and the catalog before its
     * request.
     */
    public void reset() {
        this.links = null;
    }

    /**
     * The links are cleared first because they were obtained under the previous auth manager's
     * session.
     */
    public void setAuthManager(final SyncTokenManager authManager) {
        reset();
        CatalogService.authManager = authManager;
    }

    /**
     * Reads the stored links directly without loading the catalog, then fetches every page and
     * flattens the pages into one list through extractData.
     */
    public Observable<List<ArticleCategory>> getArticleCategories(@NonNull final Map<String, String> queryParams) {
        String url = LinkUrl.findRelativeUrl(links, "http://fenveria.com/rels#catblogcategories");
        return PagedRequests.fetchAllPages(url,
                (absoluteUrl, params) -> ApiManager.getInstance().getDefaultCatalogService().getArticlesCategoriesObservable(absoluteUrl, params),
                new ArticleCategoriesResult(),
                queryParams
        ).compose(PagedRequests.extractData());
    }

    /**
     * Always goes through getCatalog. When links are stored, that yields a synthetic result that
     * holds only those links, so no network call is made for the catalog.
     */
    public Observable<List<ArticleTheme>> getArticleThemes(@NonNull final Map<String, String> queryParams) {
        return getCatalog().flatMap(result -> articleThemesFlow(queryParams, result));
    }

    public Observable<List<Article>> getArticles(@NonNull final Map<String, String> queryParams) {
        return getCatalog().flatMap(result -> articlesFlow(queryParams, result));
    }

    /**
     * Default entry point; passes true as loadMode, which selects the caching catalog client and
     * root fetch.
     */
    public Observable<CatalogResult> getCatalog() {
        return getCatalogOrRefresh(true);
    }

    /**
     * loadMode is passed both to the root fetch and to getCatalogService, so the two requests use
     * the same mode. The method does not store links itself; the caller's flow method does that.
     */
    public Observable<CatalogResult> getCatalogOrRefresh(final boolean loadMode) {
        // A null list and an empty list both count as not loaded.
        if (StringUtils.isNullOrEmpty(links)) {
            return ApiService.getInstance().fetchRootWithFlags(false, loadMode)
                    .flatMap(rootResult -> ApiManager
                            .getInstance().getCatalogService(loadMode)
                            .getCatalog(LinkUrl.findRelativeUrl(rootResult.getLinks(), "http://fenveria.com/rels#catalog")));
        }
        // Wraps the stored links in a CatalogResult that carries nothing else, which is enough for
        // the flow methods because they only read getLinks.
        return Observable.just(new CatalogResult.CatalogResultBuilder().links(links).build());
    }

    /**
     * Same as fetchAchievements with automatic caching turned on.
     */
    public Observable<CatalogAchievementsResult> getAchievements(@NonNull final Map<String, String> queryParams) {
        return fetchAchievements(queryParams, true);
    }

    /**
     * The caller's map is changed in place: limit is forced to 250, overwriting any value already
     * in it.
     */
    public Observable<CatalogAchievementsResult> fetchAchievements(@NonNull final Map<String, String> queryParams, boolean enableAutomaticCaching) {
        queryParams.put("limit", String.valueOf(250));
        // A resume value marks a follow-up page request. In that case the catalog step is skipped
        // and the stored links are used as they are.
        if (queryParams.get("resume") == null) {
            // First page with no links yet: load the catalog using the same caching mode, then let
            // achievementsFlow store the links and send the request.
            if (StringUtils.isNullOrEmpty(links))
                return getCatalogOrRefresh(enableAutomaticCaching).flatMap(result -> achievementsFlow(enableAutomaticCaching, queryParams, result));
            String url = LinkUrl.findRelativeUrl(links, "http://fenveria.com/rels#catachievements");
            return ApiManager.getInstance().getCatalogService(enableAutomaticCaching).getCatalogAchievements(url, queryParams);
        }
        String url = LinkUrl.findRelativeUrl(links, "http://fenveria.com/rels#catachievements");
        return ApiManager.getInstance().getCatalogService(enableAutomaticCaching).getCatalogAchievements(url, queryParams);
    }

    /**
     * Same pattern as fetchAchievements. It forces limit to 250 in the caller's map, skips the
     * catalog step when resume is set, and passes the caching flag to both the catalog load and
     * the activity client.
     */
    public Observable<CatalogActivityResult> getActivities(@NonNull final Map<String, String> queryParams, boolean enableAutomaticCaching) {
        queryParams.put("limit", String.valueOf(250));
        if (queryParams.get("resume") == null) {
            if (StringUtils.isNullOrEmpty(links))
                return getCatalogOrRefresh(enableAutomaticCaching).flatMap(result -> activitiesFlow(enableAutomaticCaching, queryParams, result));
            String url = LinkUrl.findRelativeUrl(links, "http://fenveria.com/rels#catactivities");
            return ApiManager.getInstance().getCatalogService(enableAutomaticCaching).getCatalogActivity(url, queryParams);
        }
        String url = LinkUrl.findRelativeUrl(links, "http://fenveria.com/rels#catactivities");
        return ApiManager.getInstance().getCatalogService(enableAutomaticCaching).getCatalogActivity(url, queryParams);
    }

    /**
     * Unlike achievements and activities, assets have no resume branch and no limit; the caller's
     * map is sent unchanged.
     */
    public Observable<CatalogAssetResult> getAssets(@NonNull final Map<String, String> queryParams) {
        if (StringUtils.isNullOrEmpty(links))
            return getCatalog().flatMap(result -> assetFlow(queryParams, result));
        String url = LinkUrl.findRelativeUrl(links, "http://fenveria.com/rels#catassets");
        return ApiManager.getInstance().getDefaultCatalogService().getCatalogAsset(url, queryParams);
    }

    /**
     * Fetches every branding page and emits what PagedRequests.fetchAllPages returns, with no
     * extractData step, so subscribers get BrandingResult objects and not a flat list.
     */
    public Observable<BrandingResult> getBrandings() {
        // The map is fixed at limit 250 and priorityFrom 0. It seeds the first page request; the
        // page fetcher below uses the params it is given for each page.
        Map<String, String> queryParams = new HashMap<>(2);
        queryParams.put("limit", String.valueOf(250));
        queryParams.put("priorityFrom", String.valueOf(0));

        // With no links, brandingFlow stores the catalog links and runs the same paged fetch with
        // the same seed map.
        if (StringUtils.isNullOrEmpty(links))
            return getCatalog().flatMap(result -> brandingFlow(queryParams, result));

        String url = LinkUrl.findRelativeUrl(links, "http://fenveria.com/rels#catbrandings");

        return PagedRequests.fetchAllPages(url,
                (absoluteUrl, params) -> ApiManager.getInstance().getDefaultCatalogService().getCatalogBrandings(absoluteUrl, params),
                new BrandingResult(),
                queryParams
        );
    }

    /**
     * Returns at most the first catalog message, and no cache is used because the key is null.
     */
    public Observable<NullableBox<MessageDataHolder>> getMessages(@NonNull final Map<String, String> queryParams) {
        if (StringUtils.isNullOrEmpty(links))
            return getCatalog().flatMap(result -> messagesFlow(queryParams, result));
        return loadCatalogMessages(queryParams, null);
    }

    /**
     * A non-empty key routes the request through CacheManager under that key. A null or empty key
     * behaves exactly like getMessages.
     */
    public Observable<NullableBox<MessageDataHolder>> getMessagesForKey(@NonNull final Map<String, String> queryParams, @Nullable String key) {
        if (StringUtils.isNullOrEmpty(links))
            return getCatalog().flatMap(result -> messagesForKeyFlow(queryParams, key, result));
        return loadCatalogMessages(queryParams, key);
    }

    /**
     * Only the first message of the response is used, together with the response's user company
     * data. Both a null response and an empty list give an empty NullableBox.
     */
    @NonNull
    private Observable<NullableBox<MessageDataHolder>> loadCatalogMessages(@NonNull final Map<String, String> queryParams, @Nullable String key) {
        // The URL comes from the stored links, so every caller must make sure they are loaded
        // first; both public message getters do.
        Observable<CoachMessagesResponse> messagesResponsePublisher = fetchCatalogMessages(LinkUrl.findRelativeUrl(links, "http://fenveria.com/rels#catmessages"), queryParams);
        // Only this branch caches; the analytics event and key identify the cached entry.
        if (!TextUtils.isEmpty(key))
            messagesResponsePublisher = CacheManager.instance.loadWithToken(messagesResponsePublisher, AnalyticsEvent.GET_CATALOG_MESSAGES, key, new HashMap<>());
        // Turns the raw response into an optional single message, so subscribers never handle the
        // full list.
        return messagesResponsePublisher.map(messagesResponse -> {
            if (messagesResponse == null)
                return new NullableBox<MessageDataHolder>();
            List<NotificationDatum> messages = messagesResponse.getData();
            if (StringUtils.hasItems(messages))
                return new NullableBox<>(new MessageDataHolder(messages.get(0), messagesResponse.getUserCompanyData()));
            return new NullableBox<MessageDataHolder>();
        });
    }

    /**
     * Shorthand for getFilteredCoachMessages that keeps only messages whose availability is
     * available or ineligible.
     */
    public Observable<CoachMessagesResponse> getCoachMessages(Category category) {
        return getFilteredCoachMessages(category, "available", "ineligible");
    }

    /**
     * Builds a query for the GOAL subcategory across the given categories with limit 250.
     * availableMessagesFlow then caches the response under the categories string and filters it to
     * available or ineligible.
     */
    public Observable<CoachMessagesResponse> getGoalMessages(Category... category) {
        final Map<String, String> queryParams = getInstance().buildSubCategoryParams(false, false, 250,
                SubCategory.GOAL, category);
        return getCatalog().flatMap(result -> availableMessagesFlow(queryParams, result));
    }

    /**
     * Goal messages for one category, keeping only the availabilities listed in availableFilter.
     * With no filter values, any message whose availability matches none of them is dropped.
     */
    public Observable<CoachMessagesResponse> getFilteredCoachMessages(Category category, String... availableFilter) {
        final Map<String, String> queryParams = getInstance().buildCategoryParams(false, false,
                250, category, SubCategory.GOAL);

        // Filtering wraps the whole catalog-then-messages chain, so it applies to whatever
        // coachMessagesFlow emits, including cached responses.
        return filterAvailable(getCatalog().flatMap(result -> coachMessagesFlow(queryParams, result)), availableFilter);
    }

    /**
     * Removes unwanted messages from each response's data list in place, rather than dropping
     * whole emissions.
     */
    private static Observable<CoachMessagesResponse> filterAvailable(@NonNull Observable<CoachMessagesResponse> responsePublisher, @NonNull String... availability) {
        // The predicate always returns true, so every response passes through, pruned; the list
        // must be mutable for iter.remove to work.
        return responsePublisher.filter(coachMessagesResponse -> {
            List<NotificationDatum> messages = coachMessagesResponse.getData();
            // A null or empty data list is passed on untouched.
            if (StringUtils.isNullOrEmpty(messages))
                return true;
            Iterator<NotificationDatum> iter = messages.listIterator();
            while (iter.hasNext()) {
                NotificationDatum message = iter.next();
                // A message is kept if its availability matches any one of the given values. For
                // example, with available and ineligible, a message marked ineligible stays and
                // one with any other availability is removed.
                if (!MessageDataHolder.Availability.any(message.getAvailability(), availability))
                    iter.remove();
            }
            return true;
        });
    }

    /**
     * Resolves a named URI from the catalog; the result box is empty when nothing matches or the
     * request fails.
     */
    public Observable<NullableBox<String>> getUri(@NonNull String uriName) {
        if (StringUtils.isNullOrEmpty(links))
            return getCatalog().flatMap(result -> uriFlow(uriName, result));
        return fetchUri(uriName);
    }

    /**
     * Asks for at most one entry with the given name, starting at priority 0.
     */
    private Observable<NullableBox<String>> fetchUri(@NonNull String uriName) {
        Map<String, String> queryParams = new HashMap<>(3);
        queryParams.put("name", uriName);
        queryParams.put("priorityFrom", "0");
        queryParams.put("limit", "1");
        // The URL is taken from the stored links, so getUri and uriFlow load them before this is
        // called.
        return ApiManager.getInstance().getDefaultCatalogService().getCatalogUri(LinkUrl.findRelativeUrl(links, "http://fenveria.com/rels#caturis"), queryParams)
                .onErrorResumeNext(throwable -> {
                    ErrorReporter.logException(throwable);
                    return Observable.just(new UriResult());
                })
                .map(uriResult -> {
                    // Both a missing first item and an empty list give an empty NullableBox.
                    // Only one item is requested anyway (limit 1).
                    if (uriResult.getData() == null || uriResult.getData().isEmpty() || uriResult.getData().get(0) == null)
                        return new NullableBox<>();
                    // The first data item is cast to Uri, and only its uri string is returned.
                    return new NullableBox<>(((Uri) uriResult.getData().get(0)).getUri());
                });
    }

    // Zip connection data and services via service type.
    public Observable<List<ServiceConnectionHolder>> getServiceConnections(@NonNull Map<String, String> queryMap) {
        // Services are fetched without automatic caching. zipWith pairs the first emission of each
        // stream, so the result waits for both the services and the connections requests to
        // finish.
        return getServices(queryMap, false).zipWith(ApiService.getInstance().getConnections(new HashMap<>()),
                (servicesResult, connectionsResult) -> mergeServiceConnections(servicesResult, connectionsResult));
    }

    // Get connection data for specified service type.
    private ConnectionDatum findConnection(String serviceKey, List<ConnectionDatum> connections) {
        // With no connections or no key there can be no match, so null is returned.
        if (connections == null || serviceKey == null)
            return null;
        for (int i = 0; i < connections.size(); i++) {
            final ConnectionDatum item = connections.get(i);
            // The first connection whose service equals the key wins. A connection with a null
            // service is compared as an empty string, so it only matches an empty key.
            if (serviceKey.equals(StringUtils.nullToEmpty(item.getService())))
                return item;
        }
        return null;
    }

    /**
     * Forces categories to tracker and limit to 250 in the caller's map; the same map is also the
     * cache key when automatic caching is on.
     */
    public Observable<ServicesResult> getServices(@NonNull Map<String, String> queryParams, boolean useAutomaticCaching) {
        queryParams.put("categories", "tracker");
        queryParams.put("limit", String.valueOf(250));

        // Reuse the known catalog links, otherwise load the catalog first
        final Observable<ServicesResult> response = (links != null ? Observable.fromCallable(this::cachedLinks).map(NullableBox::new) : getCatalog().map(this::wrapLinks))
                .flatMap(optionalLinks -> ApiManager.getInstance().getDefaultCatalogService().getServices(LinkUrl.findRelativeUrl((List) optionalLinks.value, "http://fenveria.com/rels#catservices"), queryParams));
        // With caching, the response passes through CacheManager's default loader, keyed by the
        // services event and the final query map.
        return useAutomaticCaching
                ? CacheManager.instance.loadDefault(response, AnalyticsEvent.GET_SERVICES, queryParams)
                : response;
    }

    /**
     * The modal and upcoming flags do not affect the map. A limit of -1 leaves limit out of the
     * query.
     */
    private Map<String, String> buildCategoryParams(boolean modal, boolean upcoming, Integer limit,
                                                    Category category, SubCategory... subCategories) {
        final Map<String, String> queryParams = new HashMap<>();
        queryParams.put("subcategories", CoachMessageRepository.getInstance().joinSubCategories(subCategories));
        queryParams.put("categories", category.getCategoryString());
        if (limit != -1) queryParams.put("limit", limit.toString());
        // A calendar set to zero milliseconds is the Unix epoch, so from covers all past messages;
        // before is tomorrow, which keeps today's messages in range.
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTimeInMillis(0);
        // When Settings2 disables the date range, neither from nor before is sent.
        if (!Settings2.isDateRangeDisabled()) {
            queryParams.put("from", DateUtil.formatCalendarUtc(fromCalendar));
            queryParams.put("before", DateUtil.formatTomorrow());
        }
        return queryParams;
    }

    /**
     * Same date-range and limit rules as buildCategoryParams, with no categories parameter and a
     * key parameter added.
     */
    public Map<String, String> buildKeyParams(Integer limit, String key, SubCategory... subCategories) {
        final Map<String, String> queryParams = new HashMap<>();
        queryParams.put("subcategories", CoachMessageRepository.getInstance().joinSubCategories(subCategories));
        if (limit != -1)
            queryParams.put("limit", limit.toString());
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTimeInMillis(0);
        if (!Settings2.isDateRangeDisabled()) {
            queryParams.put("from", DateUtil.formatCalendarUtc(fromCalendar));
            queryParams.put("before", DateUtil.formatTomorrow());
        }
        // The key is stored even when null, so the map then holds a key entry with a null value.
        queryParams.put("key", key);
        return queryParams;
    }

    /**
     * Mirror of buildCategoryParams with the roles swapped: one subcategory, and several
     * categories joined by CoachMessageRepository.
     */
    private Map<String, String> buildSubCategoryParams(boolean modal, boolean upcoming, Integer limit,
                                                       SubCategory subCategory, Category... categories) {
        final Map<String, String> queryParams = new HashMap<>();
        queryParams.put("subcategories", subCategory.getSubCategory());
        queryParams.put("categories", CoachMessageRepository.getInstance().categoriesToString(categories));
        if (limit != -1)
            queryParams.put("limit", limit.toString());
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTimeInMillis(0);
        if (!Settings2.isDateRangeDisabled()) {
            queryParams.put("from", DateUtil.formatCalendarUtc(fromCalendar));
            queryParams.put("before", DateUtil.formatTomorrow());
        }
        return queryParams;
    }

    /**
     * Single point for message requests through the default catalog client; callers supply an
     * already resolved URL.
     */
    private Observable<CoachMessagesResponse> fetchCatalogMessages(@NonNull String catalogUrl, @NonNull Map<String, String> queryParams) {
        return ApiManager.getInstance().getDefaultCatalogService().getCatalogMessage(catalogUrl, queryParams);
    }

    /**
     * Same pattern as achievements: limit is forced to 250 in the caller's map, and a resume value
     * skips the catalog step. The REST client is taken once and reused on both paths.
     */
    public Observable<CatalogChallengeTemplateResult> getChallengeTemplates(Map<String, String> queryParams) {
        queryParams.put("limit", String.valueOf(250));

        RestCatalog restCatalog = ApiManager.getInstance().getDefaultCatalogService();
        if (queryParams.get("resume") == null) {
            if (StringUtils.isNullOrEmpty(links))
                return getCatalog().flatMap(result -> challengeTemplatesFlow(restCatalog, queryParams, result));
            String url = LinkUrl.findRelativeUrl(links, "http://fenveria.com/rels#catchallengetemplates");
            return restCatalog.getChallengeTemplates(url, queryParams);
        }
        String url = LinkUrl.findRelativeUrl(links, "http://fenveria.com/rels#catchallengetemplates");
        return restCatalog.getChallengeTemplates(url, queryParams);
    }

    /**
     * Used as a Callable, so the stored links are read when the stream is subscribed, not when it
     * is built.
     */
    private List<Link> cachedLinks() throws Exception {
        return links;
    }

    /**
     * Stores the catalog links, fetches the messages, and caches the response under the categories
     * string of the query.
     */
    private Observable<CoachMessagesResponse> coachMessagesFlow(Map<String, String> queryParams, CatalogResult catalogResult) throws Exception {
        links = catalogResult.getLinks();
        Observable<CoachMessagesResponse> messagesResponsePublisher = fetchCatalogMessages(
                LinkUrl.findRelativeUrl(links, "http://fenveria.com/rels#catmessages"), queryParams);
        String category = queryParams.get("categories");
        return CacheManager.instance.loadWithToken(messagesResponsePublisher, AnalyticsEvent.GET_AVAILABLE_CATALOG_MESSAGES, category, new HashMap<>());
    }

    /**
     * Stores the links and wraps them, so both branches in getServices produce the same type.
     */
    private NullableBox wrapLinks(CatalogResult result) throws Exception {
        links = result.getLinks();
        return new NullableBox<>(links);
    }

    /**
     * Stores the catalog links, then requests assets with the caller's map unchanged.
     */
    private ObservableSource assetFlow(Map<String, String> queryParams, CatalogResult catalogResult) throws Exception {
        links = catalogResult.getLinks();
        return ApiManager.getInstance().getDefaultCatalogService().getCatalogAsset(LinkUrl.findRelativeUrl(links, "http://fenveria.com/rels#catassets"), queryParams);
    }

    /**
     * refresh selects the caching mode of the activity client, matching the mode used to load the
     * catalog.
     */
    private ObservableSource activitiesFlow(boolean refresh, Map<String, String> queryParams, CatalogResult catalogResult) throws Exception {
        links = catalogResult.getLinks();
        return ApiManager.getInstance().getCatalogService(refresh).getCatalogActivity(LinkUrl.findRelativeUrl(links, "http://fenveria.com/rels#catactivities"), queryParams);
    }

    /**
     * Same as activitiesFlow, for achievements: the links are stored first, and the same caching
     * mode is used.
     */
    private ObservableSource achievementsFlow(boolean refresh, Map<String, String> queryParams, CatalogResult catalogResult) throws Exception {
        links = catalogResult.getLinks();
        return ApiManager.getInstance().getCatalogService(refresh).getCatalogAchievements(LinkUrl.findRelativeUrl(links, "http://fenveria.com/rels#catachievements"), queryParams);
    }

    /**
     * Fetches a single page only, unlike articleThemesFlow; extractData turns that page into its
     * list of articles.
     */
    private ObservableSource articlesFlow(Map<String, String> queryParams, CatalogResult catalogResult) throws Exception {
        links = catalogResult.getLinks();
        return ApiManager.getInstance().getDefaultCatalogService().getArticlesObservable(LinkUrl.findRelativeUrl(links, "http://fenveria.com/rels#catblogs"), queryParams)
                .compose(PagedRequests.extractData());
    }

    /**
     * Fetches all theme pages and flattens them through extractData, so subscribers get one list.
     */
    private ObservableSource articleThemesFlow(Map<String, String> queryParams, CatalogResult catalogResult) throws Exception {
        links = catalogResult.getLinks();
        return PagedRequests.fetchAllPages(
                LinkUrl.findRelativeUrl(links, "http://fenveria.com/rels#catblogthemes"),
                (absoluteUrl, params) -> ApiManager.getInstance().getDefaultCatalogService().getArticleThemesObservable(absoluteUrl, params),
                new ArticleThemesResult(),
                queryParams
        ).compose(PagedRequests.extractData());
    }

    /**
     * Stores the links so that loadCatalogMessages can resolve the messages URL from them.
     */
    private ObservableSource messagesFlow(Map<String, String> queryParams, CatalogResult catalogResult) throws Exception {
        links = catalogResult.getLinks();
        return loadCatalogMessages(queryParams, null);
    }

    /**
     * Same as messagesFlow, but passes the key on, so the response is cached under it when the key
     * is non-empty.
     */
    private ObservableSource messagesForKeyFlow(Map<String, String> queryParams, String key, CatalogResult catalogResult) throws Exception {
        links = catalogResult.getLinks();
        return loadCatalogMessages(queryParams, key);
    }

    /**
     * Caching happens before filtering, so the availability filter applies to whatever the cache
     * layer emits.
     */
    private ObservableSource availableMessagesFlow(Map<String, String> queryParams, CatalogResult catalogResult) throws Exception {
        links = catalogResult.getLinks();
        Observable<CoachMessagesResponse> messagesResponsePublisher = fetchCatalogMessages(LinkUrl.findRelativeUrl(links, "http://fenveria.com/rels#catmessages"), queryParams);
        String category = queryParams.get("categories");
        Map<String, String> categoryMap = new HashMap<>();

        // The cache token is the categories string from the query, so goal messages for different
        // category sets are cached apart.
        Observable<CoachMessagesResponse> pp = CacheManager.instance.loadWithToken(messagesResponsePublisher, AnalyticsEvent.GET_AVAILABLE_CATALOG_MESSAGES, category, categoryMap);
        return filterAvailable(pp, "available", "ineligible");
    }

    /**
     * Sends two message requests and merges them into one response that is cached under the
     * dashboard-goals event with an empty token.
     */
    private ObservableSource goalsFlow(boolean availableOnly, CatalogResult catalogResult) throws Exception {
        links = catalogResult.getLinks();
        // First request: GOAL messages for the nine default categories, always filtered to
        // available or ineligible.
        final Map<String, String> queryParams = getInstance().buildSubCategoryParams(false, false, 250,
                SubCategory.GOAL, defaultCategories());
        final Observable<CoachMessagesResponse> responsePublisher = fetchCatalogMessages(
                LinkUrl.findRelativeUrl(links, "http://fenveria.com/rels#catmessages"), queryParams);
        final Observable<CoachMessagesResponse> availablePublisher = filterAvailable(responsePublisher, "available", "ineligible");

        // Second request: GOAL messages for NUTRITION alone, filtered only when availableOnly is
        // true.
        final Map<String, String> queryParams2 = getInstance().buildSubCategoryParams(false, false, 250,
                SubCategory.GOAL, Category.NUTRITION);
        final Observable<CoachMessagesResponse> responsePublisher2 = fetchCatalogMessages(
                LinkUrl.findRelativeUrl(links, "http://fenveria.com/rels#catmessages"), queryParams2);

        final Observable<CoachMessagesResponse> availablePublisher2 = availableOnly ? filterAvailable(responsePublisher2, "available", "ineligible")
                : responsePublisher2;
        // zip pairs the first response of each request, and the merged list keeps the default
        // categories' messages before the nutrition ones.
        final Observable<CoachMessagesResponse> grouped = Observable.zip(availablePublisher, availablePublisher2,
                (messagesResponse, messagesResponse2) -> {
                    CoachMessagesResponse.CoachMessagesResponseBuilder builder = new CoachMessagesResponse.CoachMessagesResponseBuilder();
                    List<NotificationDatum> messages = new ArrayList<>();
                    // A missing or empty data list on either side simply adds nothing. Only the
                    // data list goes into the merged response.
                    if (StringUtils.hasItems(messagesResponse.getData()))
                        messages.addAll(messagesResponse.getData());
                    if (StringUtils.hasItems(messagesResponse2.getData()))
                        messages.addAll(messagesResponse2.getData());
                    builder.data(messages);
                    return builder.build();
                });
        // Every goals request shares the same cache slot, because the token is always the empty
        // string.
        return CacheManager.instance.loadWithToken(grouped, AnalyticsEvent.GET_DASHBOARD_GOALS_CATALOG_MESSAGES, "", new HashMap<>());
    }

    private ObservableSource uriFlow(String uriName, CatalogResult catalogResult) throws Exception {
        links = catalogResult.getLinks();
        return fetchUri(uriName);
    }

    /**
     * Produces one holder per service, in service order, each paired with its matching connection
     * or null.
     */
    private List<ServiceConnectionHolder> mergeServiceConnections(ServicesResult servicesResult, UserConnectionsResult connectionsResult) throws Exception {
        List<ServiceDatum> serviceData = servicesResult.getData();
        List<ConnectionDatum> connectionDatas = connectionsResult.getData();

        List<ServiceConnectionHolder> serviceConnections = new ArrayList<>();
        // For example, services A and B with only A connected give two holders: A with its
        // connection and B with null.
        if (StringUtils.hasItems(serviceData)) {
            for (ServiceDatum item : serviceData) {
                ConnectionDatum connection = findConnection(item.getKey(), connectionDatas);
                serviceConnections.add(new ServiceConnectionHolder(item, connection));
            }
        } else {
            // With no services, the result is a single holder with both parts null, so the
            // returned list is never empty.
            serviceConnections.add(new ServiceConnectionHolder(null, null));
        }

        return serviceConnections;
    }

    /**
     * Stores the links, then fetches every branding page with the seed map built in getBrandings.
     */
    private ObservableSource brandingFlow(Map<String, String> queryParams, CatalogResult catalogResult) throws Exception {
        links = catalogResult.getLinks();
        String url = LinkUrl.findRelativeUrl(links, "http://fenveria.com/rels#catbrandings");
        return PagedRequests.fetchAllPages(url,
                (absoluteUrl, params) -> ApiManager.getInstance().getDefaultCatalogService().getCatalogBrandings(absoluteUrl, params),
                new BrandingResult(),
                queryParams
        );
    }

    /**
     * Stores the links, then requests challenge templates with the client chosen by
     * getChallengeTemplates.
     */
    private ObservableSource challengeTemplatesFlow(RestCatalog restCatalog, Map<String, String> queryParams, CatalogResult catalogResult) throws Exception {
        links = catalogResult.getLinks();
        String url = LinkUrl.findRelativeUrl(links, "http://fenveria.com/rels#catchallengetemplates");
        return restCatalog.getChallengeTemplates(url, queryParams);
    }
}
