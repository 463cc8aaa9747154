/*
 * Builds and caches the Retrofit clients and REST service proxies that the app uses to reach its
 * API, the optional mailing-list endpoint and the image cache. rebuildServices creates every
 * shared client in one locked pass from the current access token. It stores the token in
 * TokenHolder, derives each client from one base OkHttpClient, creates the service proxies, and
 * then resets several other service singletons. Each public getter returns its field and calls
 * rebuildServices first only when that field is null, so the first request after construction or
 * after resetServices triggers a full rebuild. The create* methods instead return a new, unshared
 * client on every call.
 */
package com.ralnoto.tracker.legacy.rx;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.GsonBuilder;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.Settings2;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.auth.AccountTokenManager;
import com.ralnoto.tracker.legacy.auth.AuthInterceptorFactory;
import com.ralnoto.tracker.legacy.mailchimp.EmptyMailChimpService;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.CatalogService;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.network.service.CoachMessageRepository;
import com.ralnoto.tracker.legacy.network.service.HealthScoreService;
import com.ralnoto.tracker.legacy.network.service.MessageCounter;
import com.ralnoto.tracker.legacy.network.service.SubscriptionService;
import com.ralnoto.tracker.legacy.network.service.WorkoutService;
import com.ralnoto.tracker.legacy.network.service.rest.RestCatalog;
import com.ralnoto.tracker.legacy.network.service.rest.RestEarnings;
import com.ralnoto.tracker.legacy.network.service.rest.RestGroup;
import com.ralnoto.tracker.legacy.network.service.rest.RestMove;
import com.ralnoto.tracker.legacy.network.service.rest.RestToken;
import com.ralnoto.tracker.legacy.network.service.rest.RestUser;
import com.ralnoto.tracker.legacy.network.service.rest.mailchimp.RestMailChimp;
import com.ralnoto.tracker.legacy.utils.AppInfo;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import app.di.factory.Session;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Each lazy getter is synchronized on this instance, and rebuildServices locks the same monitor. A
 * getter that triggers a rebuild therefore re-enters the lock it already holds, and no caller can
 * see a half-built set of fields.
 */
public class ApiManager {

    /**
     * Created eagerly when the class loads. The constructor calls
     * TrackerApplication.getInstance(), so that instance must be available before anything
     * touches ApiManager.
     */
    private static final ApiManager instance = new ApiManager();

    /**
     * Only createHttpClient assigns this, and it replaces it on every call. clearCaches can
     * therefore evict only the cache from the latest createHttpClient call; it stays null until
     * the first call.
     */
    private Cache picassoCache;

    /**
     * Shared clients assigned together in rebuildServices. Only some of them are cleared by
     * resetServices; the others keep their last instance until the next rebuild replaces them.
     */
    private Retrofit syncRetrofit;
    private Retrofit retryRetrofit;
    private Retrofit noRetryRetrofit;
    private Retrofit syncNoRetryRetrofit;
    private Retrofit tokenRetrofit;
    private Retrofit tokenRetrofitAlt;
    private Retrofit groupRetrofit;
    private Retrofit mailChimpRetrofit;

    private Retrofit jpegRetrofit;
    private Retrofit jpegSyncRetrofit;
    private Retrofit jpegNonInteractiveRetrofit;

    /**
     * Proxies created from the Retrofit instances above. Each getter below maps its boolean
     * argument onto one of these fields.
     */
    private RestUser nonInteractiveUserService;
    private RestUser userService;
    private RestUser anonymousUserService;

    private RestUser interactiveUserService;
    private RestEarnings earningsService;
    private RestMove interactiveMoveService;
    private RestUser syncUserService;
    private RestUser legacyUserService;
    private RestUser noRetryUserService;
    private RestUser sessionUserService;
    private RestUser retryUserService;
    private RestUser offlineUserService;

    private RestToken tokenService;
    private RestToken tokenServiceFallback;

    private RestMove offlineMoveService;
    private Retrofit gsonSyncRetrofit;
    private Retrofit gsonRetrofit;
    private Retrofit overrideRetrofit;
    private RestGroup groupService;
    private RestMailChimp mailChimpService;

    private RestCatalog catalogService;
    private RestCatalog cachedCatalogService;

    /**
     * rebuildServices, buildClient, buildSyncClient, buildCatalogRetrofit and most create* helpers
     * call into this field. It must therefore be non-null before any of them runs. This class
     * never assigns it itself.
     */
    AuthInterceptorFactory authHelper;

    /**
     * Written at the top of rebuildServices, before createUserService and buildCatalogRetrofit
     * read it. Those two builders therefore see the logged-out state of the token being applied,
     * not the previous one.
     */
    private boolean loggedOut;
    /**
     * Base client for everything built through httpClient.newBuilder(). OkHttp shares the
     * dispatcher and connection pool with derived clients, which is why cancelRequests can cancel
     * their calls through this one object.
     */
    private final OkHttpClient httpClient;
    /**
     * Holds the shared HTTP response cache and the cancel and reset hooks. It is created by the
     * field initializer, so it exists before initCache runs in the constructor.
     */
    private final CacheHolder cacheHolder = new CacheHolder();

    /**
     * initCache runs first so that cacheHolder.cache is set before the base client and any later
     * builder reads it.
     */
    private ApiManager() {
        initCache();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The posting setting is read only once, here. Every client derived through
        // httpClient.newBuilder() inherits the DisabledPostInterceptor. Clients that start from
        // new OkHttpClient.Builder() do not inherit it, except createHttpClient, which adds it
        // itself.
        if (!TrackerApplication.getInstance().getSettings().isPostingEnabled()) {
            builder = builder.addInterceptor(new DisabledPostInterceptor());
        }

        this.httpClient = builder.build();
    }

    public static ApiManager getInstance() {
        return instance;
    }

    /**
     * deferredSync selects the sync family; cached is passed to that family's getter.
     */
    public static RestUser getDeferredUserService(boolean cached, boolean deferredSync) {
        // Example: getDeferredUserService(false, true) calls getSyncUserService(false), which
        // returns the retry service. getDeferredUserService(true, false) calls
        // getUserService(true) and returns userService.
        return deferredSync ? getInstance().getSyncUserService(cached) : getInstance().getUserService(cached);
    }

    /**
     * With allowOffline the request goes through the non-interactive, no-retry service.
     */
    public synchronized RestUser getUploadUserService(boolean allowOffline) {
        // With allowOffline false the argument becomes true, and sessionUserService is returned.
        // That service is built on the interactive client without connection-failure retry.
        return getSessionUserService(!allowOffline);
    }

    public synchronized RestMove getSyncUpdateService(boolean synchronous) {
        // Creates a new RestMove proxy on every call rather than caching one. Passing false uses
        // retryRetrofit instead of syncRetrofit.
        return getSyncRetrofit(synchronous).create(RestMove.class);
    }

    @NonNull
    public static Scheduler getScheduler() {
        // Wraps the shared AsyncTask pool in a new Scheduler on each call. Work scheduled through
        // it competes with other AsyncTask users for the same threads.
        return Schedulers.from(getThreadPool());
    }

    public static Executor getThreadPool() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }

    /**
     * Same lazy pattern as every getter here: a null field triggers one full rebuild, which fills
     * every shared field, not just this one.
     */
    private synchronized RestUser getAnonymousUserService() {
        if (anonymousUserService == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }
        return anonymousUserService;
    }

    /**
     * Example: getUserService(true, false) goes to getSyncUserService(false) and then to
     * retryUserService. getUserService(false, false) goes to getInteractiveUserService(false) and
     * then to nonInteractiveUserService.
     */
    public static RestUser getUserService(boolean sync, boolean interactive) {
        if (sync) {
            return getInstance().getSyncUserService(interactive);
        }
        return getInstance().getInteractiveUserService(interactive);
    }

    private OkHttpClient.Builder applyDefaultTimeouts(OkHttpClient.Builder builder) {
        // Each of the three timeouts is 60 × 1000 = 60,000 ms, which is one minute.
        return builder
                .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(60 * 1000, TimeUnit.MILLISECONDS);
    }

    private OkHttpClient.Builder applyCache(String ttl, OkHttpClient.Builder builder) {
        // Hands the shared cache to StringUtils.tryAccept. Its consumer sets the cache on the
        // builder and adds CacheControlInterceptor as a network interceptor, with the ttl string
        // given by the caller ("3600" for the catalog and user clients, "1" elsewhere).
        StringUtils.tryAccept(cacheHolder.cache, cache -> {
            builder.cache(cache);
            builder.addNetworkInterceptor(new CacheControlInterceptor(ttl));
        });
        return builder;
    }

    /**
     * Builds a new client each call. A null interactive still produces the "interactive" request
     * header, through buildHeaders. No synchronous header is sent. The legacy adapter is created
     * with the current loggedOut field.
     */
    private Retrofit buildCatalogRetrofit(Boolean interactive) {

        final OkHttpClient.Builder builder = applyDefaultTimeouts(applyCache("3600", prepareBuilder(httpClient.newBuilder())));
        return new Retrofit.Builder()
                .baseUrl("https://api.tracker.example")
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder
                        .addInterceptor(authHelper.createAuthInterceptor())
                        .addInterceptor(authHelper.createRefreshInterceptor())
                        .addInterceptor(authHelper.createHeaderInterceptor(buildHeaders(null, interactive, null)))
                        .authenticator(authHelper.createAuthenticator())
                        .build())
                .addCallAdapterFactory(LegacyCallAdapterFactory.create(loggedOut))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    @NonNull
    public static Cache createCache() {
        // The directory is "<app cache dir>/picasso", and the size limit is 20 × 1024 × 1024 =
        // 20,971,520 bytes. Each call returns a new Cache object over the same directory.
        final File dir = new File(TrackerApplication.getInstance().getCacheDir() + "/" + "picasso");
        return new Cache(dir, 20 * 1024 * 1024);
    }

    @NonNull
    public static Interceptor createAuthInterceptor() {
        // The token is read from TokenHolder when each request is made, not when the interceptor
        // is created. A later setToken from rebuildServices or createOverrideRetrofit therefore
        // applies to clients that already exist. addHeader appends values rather than replacing
        // existing ones.
        return chain -> {
            String token = TokenHolder.INSTANCE.getToken();
            return chain.proceed(
                    chain.request().newBuilder()
                            .addHeader("Authorization", DataSources.bearerToken(token))
                            .addHeader("User-Agent", AppInfo.getUserAgent())
                            .build());
        };
    }

    /**
     * The cached argument is passed as the interactive header flag. true sends "interactive" and
     * false sends "non-interactive", and both send the synchronous header "true". Both variants
     * use the "3600" cache ttl and read the loggedOut field.
     */
    private RestUser createUserService(boolean cached) {
        return new Retrofit.Builder()
                .baseUrl("https://api.tracker.example")
                .addConverterFactory(GsonConverterFactory.create())
                .client(applyDefaultTimeouts(applyCache("3600", prepareBuilder(httpClient.newBuilder())))
                        .addInterceptor(authHelper.createAuthInterceptor())
                        .addInterceptor(authHelper.createRefreshInterceptor())
                        .addInterceptor(authHelper.createHeaderInterceptor(buildHeaders(true, cached, null)))
                        .authenticator(authHelper.createAuthenticator())
                        .build())
                .addCallAdapterFactory(LegacyCallAdapterFactory.create(loggedOut))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RestUser.class);
    }


    /**
     * Runs at the end of every rebuildServices, still inside its lock. Any lazy getter that
     * triggers a rebuild therefore also resets these other service singletons.
     */
    private void initServices() {
        CatalogService.getInstance().reset();
        ChallengeService.getInstance().onCleared();
        CoachMessageRepository.getInstance().resetAchievementsCache();
        HealthScoreService.getInstance().init();

        WorkoutService.getInstance().clearLinks();

        MessageCounter.getInstance().onCleared();
        SubscriptionService.getInstance().onCleared();

        ApiService.getInstance().onCleared();
    }

    /**
     * A null cache is skipped. An IOException from evictAll is logged and not rethrown, so
     * clearCaches always goes on to the second cache.
     */
    private void evictCache(@Nullable Cache cache) {
        if (cache != null) {
            try {
                cache.evictAll();
            } catch (IOException e) {
                ErrorReporter.logThrowable("Cache evict exception", e);
            }
        }
    }

    private void initCache() {
        try {
            // Response cache for the API clients, stored under the app cache directory with a 10 ×
            // 1024 × 1024 = 10,485,760 byte limit. Any exception is logged and leaves
            // cacheHolder.cache null. The later cache steps then pass null to
            // StringUtils.tryAccept.
            final File dir = new File(TrackerApplication.getInstance().getCacheDir(), "/" + "http");

            cacheHolder.cache = new Cache(dir, 10 * 1024 * 1024);
        } catch (Exception e) {
            ErrorReporter.logThrowable("Cache initialization exception", e);
        }
    }

    /**
     * Returned by getCatalogService(false). It is built by buildCatalogRetrofit(false), so it
     * sends the "non-interactive" request header.
     */
    private synchronized RestCatalog getCachedCatalogService() {
        if (cachedCatalogService == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }

        return cachedCatalogService;
    }

    /**
     * Same client settings as syncRetrofit (synchronous, interactive, with retry), but with a
     * lenient Gson converter.
     */
    public synchronized Retrofit getGsonSyncRetrofit() {
        if (gsonSyncRetrofit == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }

        return gsonSyncRetrofit;
    }

    public synchronized Retrofit getDefaultSyncRetrofit() {
        return getSyncRetrofit(true);
    }

    /**
     * true returns syncRetrofit (synchronous header, interactive, with retry). false returns
     * retryRetrofit (synchronous header, non-interactive, with retry).
     */
    public synchronized Retrofit getSyncRetrofit(boolean synchronous) {
        if (!synchronous) {
            return getRetryRetrofit();
        }

        if (syncRetrofit == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }

        return syncRetrofit;
    }

    public synchronized RestUser getDefaultSyncUserService() {
        return getSyncUserService(true);
    }

    /**
     * true returns a proxy on syncRetrofit; false returns one on retryRetrofit. Both retry on
     * connection failure and differ only in the interactive header.
     */
    public synchronized RestUser getSyncUserService(boolean synchronous) {
        if (!synchronous) {
            return getRetryUserService();
        }

        if (syncUserService == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }
        return syncUserService;
    }

    /**
     * true returns the proxy on syncNoRetryRetrofit (interactive). false returns the one on
     * noRetryRetrofit (non-interactive). Neither retries on connection failure, and resetServices
     * clears neither.
     */
    public synchronized RestUser getLegacyUserService(boolean interactive) {
        if (!interactive) {
            return getNoRetryUserService();
        }

        if (legacyUserService == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }
        return legacyUserService;
    }

    /**
     * Upload client with the long upload timeouts, the "image/jpeg" content type and the
     * interactive header.
     */
    public synchronized Retrofit getJpegRetrofit() {
        if (jpegRetrofit == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }

        return jpegRetrofit;
    }

    /**
     * Returns the live holder, so callers can install the cancel and reset hooks that
     * cancelRequests and resetServices run.
     */
    public CacheHolder getCacheHolder() {
        return cacheHolder;
    }

    /**
     * Starts from a new OkHttp builder, so it shares no dispatcher, cache or
     * DisabledPostInterceptor with the base client. The header map is empty, and it has no auth
     * interceptors. Retrofit tries call adapter factories in the order they are added, so here the
     * RxJava adapter is tried before the legacy one.
     */
    public Retrofit createPlainRetrofit() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return new Retrofit.Builder()
                .baseUrl("https://api.tracker.example")
                .addConverterFactory(GsonConverterFactory.create())
                .client(prepareBuilder(builder)
                        .addInterceptor(authHelper.createHeaderInterceptor(new HashMap<>()))
                        .build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(LegacyCallAdapterFactory.create(false))
                .build();
    }

    public synchronized RestMailChimp getMailChimpService() {
        // When the feature is off, a shared empty implementation is returned and no rebuild is
        // triggered. The flag is re-read on every call.
        if (!Settings2.isMailChimpEnabled()) {
            return EmptyMailChimpService.getInstance();
        }

        if (mailChimpService == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }

        return mailChimpService;
    }

    /**
     * true returns the proxy on the interactive no-retry client, and false the non-interactive
     * no-retry one. resetServices clears neither.
     */
    public synchronized RestMove getMoveService(boolean interactive) {
        if (!interactive) {
            return getOfflineMoveService();
        }

        if (interactiveMoveService == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }

        return interactiveMoveService;
    }

    public synchronized RestUser getDefaultInteractiveUserService() {
        return getInteractiveUserService(true);
    }

    /**
     * true returns the proxy on the interactive client with retry, and false the one on the
     * non-interactive client with retry.
     */
    public synchronized RestUser getInteractiveUserService(boolean interactive) {
        if (!interactive) {
            return getNonInteractiveUserService();
        }

        if (interactiveUserService == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }
        return interactiveUserService;
    }

    /**
     * true returns sessionUserService (interactive, no retry) and false returns offlineUserService
     * (non-interactive, no retry).
     */
    public synchronized RestUser getSessionUserService(boolean get) {
        if (!get) {
            return getOfflineUserService();
        }

        if (sessionUserService == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }

        return sessionUserService;
    }

    @NonNull
    public OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (!TrackerApplication.getInstance().getSettings().isPostingEnabled()) {
            builder = builder.addInterceptor(new DisabledPostInterceptor());
        }

        picassoCache = createCache();

        return applyUploadTimeouts(prepareBuilder(builder
                .cache(picassoCache)
                .addInterceptor(createAuthInterceptor())))
                .build();
    }

    public synchronized Retrofit getCurrentOverrideRetrofit() {
        // Only the first call builds the instance, and that call also writes the current access
        // token into TokenHolder. Later calls return the stored instance without touching
        // TokenHolder.
        if (overrideRetrofit == null) {
            return getOverrideRetrofit(AccountTokenManager.instance.getAccessToken());
        }

        return overrideRetrofit;
    }

    public RestToken createTokenService() {
        // The shared cache is attached without CacheControlInterceptor. There are no auth, refresh
        // or header interceptors and no legacy call adapter, so the calls carry only what the base
        // client and ApiHostInterceptor add.
        OkHttpClient.Builder builder = applyCacheOnly(prepareBuilder(httpClient.newBuilder()));
        return new Retrofit.Builder()
                .baseUrl("https://api.tracker.example")
                .addConverterFactory(GsonConverterFactory.create())
                .client(applyDefaultTimeouts(builder).build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RestToken.class);
    }

    public synchronized Retrofit getDefaultJpegNonInteractiveRetrofit() {
        return getJpegNonInteractiveRetrofit(true);
    }

    /**
     * true returns jpegNonInteractiveRetrofit, whose headers send "interactive". false returns
     * jpegSyncRetrofit, which sends "non-interactive".
     */
    public synchronized Retrofit getJpegNonInteractiveRetrofit(boolean synchronous) {
        if (!synchronous) {
            return getJpegSyncRetrofit();
        }

        if (jpegNonInteractiveRetrofit == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }

        return jpegNonInteractiveRetrofit;
    }

    public synchronized RestToken getDefaultTokenService() {
        return getTokenService(true);
    }

    /**
     * true returns tokenService, whose client sends only the "interactive" request header. false
     * returns the fallback, which sends "non-interactive".
     */
    public synchronized RestToken getTokenService(boolean get) {
        if (!get) {
            return getFallbackTokenService();
        }

        if (tokenService == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }
        return tokenService;
    }

    public Retrofit createNoRetryRetrofit() {
        // Its own OkHttp builder, so it has no shared dispatcher, cache or posting interceptor.
        // OkHttp runs application interceptors in the order added, so here refresh runs before the
        // header and auth interceptors, unlike the shared clients. The Rx adapter is tried before
        // the legacy one.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return new Retrofit.Builder()
                .baseUrl("https://api.tracker.example")
                .addConverterFactory(GsonConverterFactory.create())
                .client(
                        prepareBuilder(builder)
                                .addInterceptor(authHelper.createRefreshInterceptor())
                                .addInterceptor(authHelper.createHeaderInterceptor(buildHeaders(true, null, null)))
                                .addInterceptor(authHelper.createAuthInterceptor())
                                .authenticator(authHelper.createAuthenticator())
                                .retryOnConnectionFailure(false)
                                .build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(LegacyCallAdapterFactory.create(false))
                .build();
    }

    /**
     * Example: (true, false, "image/jpeg") yields X-fenveria-Synchronous "true",
     * X-fenveria-Request "non-interactive" and Content-Type "image/jpeg". (null, null, null)
     * yields only X-fenveria-Request "interactive", because a null interactive counts as
     * interactive.
     */
    private Map<String, String> buildHeaders(@Nullable Boolean sync, @Nullable Boolean interactive, @Nullable String type) {
        Map<String, String> headers = new HashMap<>();

        if (sync != null) {
            headers.put("X-fenveria-Synchronous", sync.toString());
        }

        if (interactive == null || interactive) {
            headers.put("X-fenveria-Request", "interactive");
        } else {
            headers.put("X-fenveria-Request", "non-interactive");
        }

        if (type != null) {
            headers.put("Content-Type", type);
        }

        return headers;
    }

    public synchronized RestUser getDefaultUserService() {
        return getUserService(true);
    }

    public void cancelRequests() {
        // The registered hook runs first. Then every queued and running call on the shared
        // dispatcher is cancelled; that covers clients derived from httpClient, but not those
        // built from a new OkHttpClient.Builder. Exceptions from cancelAll are logged, not thrown.
        if (cacheHolder.cancelCallback != null) {
            cacheHolder.cancelCallback.run();
        }

        try {
            httpClient.dispatcher().cancelAll();
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    /**
     * true returns userService and false returns anonymousUserService. Both come from
     * createUserService, which maps the flag to the interactive or non-interactive header.
     */
    public synchronized RestUser getUserService(boolean cached) {
        if (!cached) {
            return getAnonymousUserService();
        }

        if (userService == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }
        return userService;
    }

    /**
     * Replaces every shared client and proxy in one synchronized block. A null token marks the
     * state as logged out for the legacy call adapters. Callers may hold the lock already, because
     * Java monitors are reentrant.
     */
    public void rebuildServices(@Nullable String accessToken) {

        synchronized (this) {
            boolean loggedOut = accessToken == null;
            this.loggedOut = loggedOut;

            // Set before any client is built. Interceptors that read TokenHolder on each request
            // then use this token, including clients created earlier.
            TokenHolder.INSTANCE.setToken(accessToken);

            // Retrofit instances for the token endpoints

            tokenRetrofit = new Retrofit.Builder()
                    .baseUrl("https://api.tracker.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(applyDefaultTimeouts(
                            applyCacheOnly(prepareBuilder(httpClient.newBuilder()))
                                    .addInterceptor(authHelper.createAuthInterceptor())
                                    .addInterceptor(authHelper.createRefreshInterceptor())
                                    .addInterceptor(authHelper.createHeaderInterceptor(buildHeaders(null, null, null)))
                                    .authenticator(authHelper.createAuthenticator()))
                            .build())
                    .addCallAdapterFactory(LegacyCallAdapterFactory.create(accessToken == null))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            // Same as tokenRetrofit except that its header map sends "non-interactive". Both
            // attach the cache without CacheControlInterceptor.
            tokenRetrofitAlt = new Retrofit.Builder()
                    .baseUrl("https://api.tracker.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(applyDefaultTimeouts(
                            applyCacheOnly(prepareBuilder(httpClient.newBuilder()))
                                    .addInterceptor(authHelper.createAuthInterceptor())
                                    .addInterceptor(authHelper.createRefreshInterceptor())
                                    .addInterceptor(authHelper.createHeaderInterceptor(buildHeaders(null, false, null)))
                                    .authenticator(authHelper.createAuthenticator()))
                            .build())
                    .addCallAdapterFactory(LegacyCallAdapterFactory.create(accessToken == null))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            // These four locals cover buildClient(retry, interactive) for every combination:
            // (true, true), (false, true), (true, false) and (false, false). None sends the
            // synchronous header. Their proxies are stored in the fields, but the Retrofit objects
            // themselves are not kept.
            Retrofit retrofitInteractive = new Retrofit.Builder()
                    .baseUrl("https://api.tracker.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(buildClient(true, true))
                    .addCallAdapterFactory(LegacyCallAdapterFactory.create(accessToken == null))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            Retrofit noRetryRetrofitInteractive = new Retrofit.Builder()
                    .baseUrl("https://api.tracker.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(buildClient(false, true))
                    .addCallAdapterFactory(LegacyCallAdapterFactory.create(accessToken == null))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            Retrofit retrofitNonInteractive = new Retrofit.Builder()
                    .baseUrl("https://api.tracker.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(buildClient(true, false))
                    .addCallAdapterFactory(LegacyCallAdapterFactory.create(accessToken == null))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            Retrofit noRetryRetrofitNonInteractive = new Retrofit.Builder()
                    .baseUrl("https://api.tracker.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(buildClient(false, false))
                    .addCallAdapterFactory(LegacyCallAdapterFactory.create(accessToken == null))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            // Use application wide cache retrofit instance for group endpoints

            groupRetrofit = new Retrofit.Builder()
                    .baseUrl("https://api.tracker.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(applyDefaultTimeouts(applyCache("1", prepareBuilder(httpClient.newBuilder())))
                            .addInterceptor(authHelper.createAuthInterceptor())
                            .addInterceptor(authHelper.createRefreshInterceptor())
                            .addInterceptor(authHelper.createHeaderInterceptor(buildHeaders(true, null, null)))
                            .authenticator(authHelper.createAuthenticator())
                            .build())
                    .addCallAdapterFactory(LegacyCallAdapterFactory.create(accessToken == null))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            // Single retrofit instances for sync endpoints

            syncRetrofit = new Retrofit.Builder()
                    .baseUrl("https://api.tracker.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(buildSyncClient(true, true))
                    .addCallAdapterFactory(LegacyCallAdapterFactory.create(accessToken == null))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            // Same build as noRetryRetrofit below except that it retries on connection failure.
            // Both send synchronous "true" and "non-interactive".
            retryRetrofit = new Retrofit.Builder()
                    .baseUrl("https://api.tracker.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(applyDefaultTimeouts(applyCache("1", prepareBuilder(httpClient.newBuilder())))
                            .addInterceptor(authHelper.createAuthInterceptor())
                            .addInterceptor(authHelper.createRefreshInterceptor())
                            .addInterceptor(authHelper.createHeaderInterceptor(buildHeaders(true, false, null)))
                            .authenticator(authHelper.createAuthenticator())
                            .retryOnConnectionFailure(true)
                            .build())
                    .addCallAdapterFactory(LegacyCallAdapterFactory.create(accessToken == null))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            // Lenient Gson accepts malformed JSON that the default converter would reject. The
            // client matches syncRetrofit's settings but is a separate OkHttpClient.
            gsonSyncRetrofit = new Retrofit.Builder()
                    .baseUrl("https://api.tracker.example")
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                    .client(buildSyncClient(true, true))
                    .addCallAdapterFactory(LegacyCallAdapterFactory.create(accessToken == null))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            // Lenient variant on buildClient(true, true): interactive, with retry, and no
            // synchronous header.
            gsonRetrofit = new Retrofit.Builder()
                    .baseUrl("https://api.tracker.example")
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                    .client(buildClient(true, true))
                    .addCallAdapterFactory(LegacyCallAdapterFactory.create(accessToken == null))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            // Backs legacyUserService: synchronous, interactive, no retry on connection failure.
            syncNoRetryRetrofit = new Retrofit.Builder()
                    .baseUrl("https://api.tracker.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(buildSyncClient(false, true))
                    .addCallAdapterFactory(LegacyCallAdapterFactory.create(accessToken == null))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            // Backs noRetryUserService. It uses the same ttl "1" cache and the same headers as
            // retryRetrofit, but turns off connection-failure retry.
            noRetryRetrofit = new Retrofit.Builder()
                    .baseUrl("https://api.tracker.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(applyDefaultTimeouts(applyCache("1", prepareBuilder(httpClient.newBuilder())))
                            .addInterceptor(authHelper.createAuthInterceptor())
                            .addInterceptor(authHelper.createRefreshInterceptor())
                            .addInterceptor(authHelper.createHeaderInterceptor(buildHeaders(true, false, null)))
                            .authenticator(authHelper.createAuthenticator())
                            .retryOnConnectionFailure(false)
                            .build())
                    .addCallAdapterFactory(LegacyCallAdapterFactory.create(accessToken == null))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            // Retrofit instances for JPEG image uploads

            jpegRetrofit = new Retrofit.Builder()
                    .baseUrl("https://api.tracker.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(applyUploadTimeouts(prepareBuilder(httpClient.newBuilder()))
                            .addInterceptor(authHelper.createAuthInterceptor())
                            .addInterceptor(authHelper.createRefreshInterceptor())
                            .addInterceptor(authHelper.createHeaderInterceptor(buildHeaders(true, null, "image/jpeg")))
                            .authenticator(authHelper.createAuthenticator())
                            .build())
                    .addCallAdapterFactory(LegacyCallAdapterFactory.create(accessToken == null))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            // Built the same way as jpegRetrofit, with the same headers, but kept as a separate
            // client and Retrofit instance.
            jpegNonInteractiveRetrofit = new Retrofit.Builder()
                    .baseUrl("https://api.tracker.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(applyUploadTimeouts(prepareBuilder(httpClient.newBuilder()))
                            .addInterceptor(authHelper.createAuthInterceptor())
                            .addInterceptor(authHelper.createRefreshInterceptor())
                            .addInterceptor(authHelper.createHeaderInterceptor(buildHeaders(true, null, "image/jpeg")))
                            .authenticator(authHelper.createAuthenticator())
                            .build())
                    .addCallAdapterFactory(LegacyCallAdapterFactory.create(accessToken == null))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            // Like the other upload clients, but with the "non-interactive" header;
            // getJpegNonInteractiveRetrofit(false) returns it.
            jpegSyncRetrofit = new Retrofit.Builder()
                    .baseUrl("https://api.tracker.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(applyUploadTimeouts(prepareBuilder(httpClient.newBuilder()))
                            .addInterceptor(authHelper.createAuthInterceptor())
                            .addInterceptor(authHelper.createRefreshInterceptor())
                            .addInterceptor(authHelper.createHeaderInterceptor(buildHeaders(true, false, "image/jpeg")))
                            .authenticator(authHelper.createAuthenticator())
                            .build())
                    .addCallAdapterFactory(LegacyCallAdapterFactory.create(accessToken == null))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();

            // Retrofit instance for the MailChimp service

            if (Settings2.isMailChimpEnabled()) {
                // The base address is joined from two string resources at each rebuild.
                String mailChimpUrl = TrackerApplication.getInstance().getString(StringIds.mailchimp_url_prefix) + TrackerApplication.getInstance().getString(StringIds.mailchimp_url_suffix);

                // A '/' is appended because Retrofit rejects a base URL whose path does not end in
                // a slash. The client carries no auth, cache or header interceptors, only what the
                // base client and ApiHostInterceptor add.
                mailChimpRetrofit = new Retrofit.Builder()
                        .baseUrl(mailChimpUrl + '/')
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(prepareBuilder(httpClient.newBuilder()).build())
                        .addCallAdapterFactory(LegacyCallAdapterFactory.create(accessToken == null))
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build();
            }

            // createUserService reads the loggedOut field, which was already updated at the top of
            // this block.
            userService = createUserService(true);
            anonymousUserService = createUserService(false);

            // Each proxy is bound to the Retrofit built above in this same pass, so all of them
            // share the token and logged-out state applied here.
            syncUserService = syncRetrofit.create(RestUser.class);
            retryUserService = retryRetrofit.create(RestUser.class);
            legacyUserService = syncNoRetryRetrofit.create(RestUser.class);
            noRetryUserService = noRetryRetrofit.create(RestUser.class);

            tokenService = tokenRetrofit.create(RestToken.class);
            tokenServiceFallback = tokenRetrofitAlt.create(RestToken.class);

            groupService = groupRetrofit.create(RestGroup.class);
            // Two new catalog clients on each rebuild. null sends "interactive" and false sends
            // "non-interactive". Both use the "3600" cache ttl.
            catalogService = buildCatalogRetrofit(null).create(RestCatalog.class);
            cachedCatalogService = buildCatalogRetrofit(false).create(RestCatalog.class);

            interactiveUserService = retrofitInteractive.create(RestUser.class);
            nonInteractiveUserService = retrofitNonInteractive.create(RestUser.class);
            // The session and offline user proxies and both move proxies share the two no-retry
            // clients. sessionUserService and interactiveMoveService use the interactive one.
            sessionUserService = noRetryRetrofitInteractive.create(RestUser.class);
            offlineUserService = noRetryRetrofitNonInteractive.create(RestUser.class);

            interactiveMoveService = noRetryRetrofitInteractive.create(RestMove.class);
            offlineMoveService = noRetryRetrofitNonInteractive.create(RestMove.class);

            // Depends on mailChimpRetrofit from the same-condition block above. Both blocks read
            // the setting separately.
            if (Settings2.isMailChimpEnabled()) {
                mailChimpService = mailChimpRetrofit.create(RestMailChimp.class);
            }

            // groupRetrofit was assigned earlier in this block, so getGroupRetrofit returns it
            // directly instead of starting a nested rebuild. The earnings proxy must stay after
            // that assignment.
            earningsService = getGroupRetrofit().create(RestEarnings.class);

            // Runs inside the lock, after all fields are set. The reset singletons can then reach
            // the new services through the getters without seeing null fields.
            initServices();
        }
    }

    public void inject(Context context) {
        // Only a Context that implements Session has its storage inject this manager; any other
        // Context is ignored.
        if (context instanceof Session) {
            ((Session) context).storage().inject(this);
        }
    }

    public synchronized Retrofit getOverrideRetrofit(@Nullable String token) {
        return createOverrideRetrofit(token, false);
    }

    public synchronized Retrofit createOverrideRetrofit(@Nullable String token, boolean force) {
        // The token is written to TokenHolder on every call, even when the existing instance is
        // reused. An instance is built only when none exists or force is true. It uses a fresh
        // OkHttp builder with upload timeouts, and its legacy adapter always gets false.
        TokenHolder.INSTANCE.setToken(token);

        if (overrideRetrofit == null || force) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            overrideRetrofit = new Retrofit.Builder()
                    .baseUrl("https://api.tracker.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(
                            prepareBuilder(applyUploadTimeouts(builder))
                                    .addInterceptor(new AuthInterceptor())
                                    .addInterceptor(authHelper.createHeaderInterceptor(buildHeaders(true, null, null)))
                                    .build())
                    .addCallAdapterFactory(LegacyCallAdapterFactory.create(false))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }

        return overrideRetrofit;
    }

    public synchronized void resetServices() {
        // Only the fields listed here are cleared, and each one's next getter call triggers a full
        // rebuild. The interactive and non-interactive user, move and no-retry fields keep their
        // last instances until that rebuild replaces them.
        tokenRetrofit = null;
        tokenRetrofitAlt = null;
        groupRetrofit = null;
        syncRetrofit = null;
        retryRetrofit = null;
        jpegRetrofit = null;
        jpegNonInteractiveRetrofit = null;
        jpegSyncRetrofit = null;
        if (Settings2.isMailChimpEnabled()) {
            mailChimpRetrofit = null;
        }
        userService = null;
        anonymousUserService = null;
        syncUserService = null;
        retryUserService = null;
        tokenService = null;
        tokenServiceFallback = null;
        catalogService = null;
        cachedCatalogService = null;
        groupService = null;
        if (Settings2.isMailChimpEnabled()) {
            mailChimpService = null;
        }
        // Runs after the fields are cleared, so the hook sees the reset state.
        if (cacheHolder.resetCallback != null) {
            cacheHolder.resetCallback.run();
        }
    }

    /**
     * Removes every cached response stored for the given address.
     *
     * @return true if at least one cache entry was removed
     */
    public boolean removeCachedUrl(String path) {
        // The path is made absolute and rewritten by ApiHostInterceptor, so it matches the keys
        // under which the shared cache stored the responses.
        String url = ApiHostInterceptor.rewrite(LinkUrl.ensureAbsolute(path));
        boolean removed = false;
        try {
            // Requires the shared cache from initCache. Removing through the urls() iterator
            // evicts the cache entry. Scanning continues after a match, and an IOException is
            // logged and returns whatever was removed so far.
            Iterator<String> iterator = cacheHolder.cache.urls();
            while (iterator.hasNext()) {
                if (url.equals(iterator.next())) {
                    iterator.remove();
                    removed = true;
                }
            }
        } catch (IOException e) {
            ErrorReporter.logException(e);
        }
        return removed;
    }

    public void clearCaches() {
        // Empties the shared response cache and the image cache from the latest createHttpClient
        // call. Either can be null, which evictCache skips.
        evictCache(cacheHolder.cache);
        evictCache(picassoCache);
    }

    private OkHttpClient.Builder applyUploadTimeouts(OkHttpClient.Builder builder) {
        // The base is 5 × 60 × 1000 = 300,000 ms. Read timeout is 300,000 + 180,000 = 480,000 ms
        // (8 minutes), and write timeout is 300,000 + 90,000 = 390,000 ms (6.5 minutes). All
        // values fit in int.
        final int timeout = 5 * 60 * 1000;
        return builder
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout + timeout * 3 / 5, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout + timeout * 3 / 10, TimeUnit.MILLISECONDS);
    }

    private OkHttpClient.Builder applyCacheOnly(OkHttpClient.Builder builder) {
        // Attaches the cache without the CacheControlInterceptor that applyCache adds, so
        // responses are cached only as their own headers allow.
        StringUtils.tryAccept(cacheHolder.cache, builder::cache);
        return builder;
    }

    private synchronized RestToken getFallbackTokenService() {
        if (tokenServiceFallback == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }

        return tokenServiceFallback;
    }

    private synchronized RestUser getNoRetryUserService() {
        if (noRetryUserService == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }
        return noRetryUserService;
    }

    private synchronized RestUser getRetryUserService() {
        if (retryUserService == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }
        return retryUserService;
    }

    /**
     * Default timeouts, the ttl "1" cache, auth, refresh and header interceptors plus the
     * authenticator. There is no synchronous header. retry sets OkHttp's retryOnConnectionFailure,
     * which is true by default.
     */
    private OkHttpClient buildClient(boolean retry, boolean interactive) {
        final OkHttpClient.Builder builder = applyDefaultTimeouts(applyCache("1", prepareBuilder(httpClient.newBuilder())));
        return builder
                .addInterceptor(authHelper.createAuthInterceptor())
                .addInterceptor(authHelper.createRefreshInterceptor())
                .addInterceptor(authHelper.createHeaderInterceptor(buildHeaders(null, interactive, null)))
                .authenticator(authHelper.createAuthenticator())
                .retryOnConnectionFailure(retry)
                .build();
    }

    /**
     * Identical to buildClient except that the header map also sends X-fenveria-Synchronous
     * "true".
     */
    private OkHttpClient buildSyncClient(boolean retry, boolean interactive) {
        final OkHttpClient.Builder builder = applyDefaultTimeouts(applyCache("1", prepareBuilder(httpClient.newBuilder())));
        return builder
                .addInterceptor(authHelper.createAuthInterceptor())
                .addInterceptor(authHelper.createRefreshInterceptor())
                .addInterceptor(authHelper.createHeaderInterceptor(buildHeaders(true, interactive, null)))
                .authenticator(authHelper.createAuthenticator())
                .retryOnConnectionFailure(retry)
                .build();
    }

    private synchronized RestMove getOfflineMoveService() {
        if (offlineMoveService == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }

        return offlineMoveService;
    }

    private synchronized RestUser getOfflineUserService() {
        if (offlineUserService == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }

        return offlineUserService;
    }

    private synchronized Retrofit getRetryRetrofit() {
        if (retryRetrofit == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }

        return retryRetrofit;
    }

    private synchronized RestUser getNonInteractiveUserService() {
        if (nonInteractiveUserService == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }

        return nonInteractiveUserService;
    }

    private synchronized Retrofit getJpegSyncRetrofit() {
        if (jpegSyncRetrofit == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }

        return jpegSyncRetrofit;
    }

    // Common hook for every client builder: the API address setting (ApiHostInterceptor).
    private OkHttpClient.Builder prepareBuilder(OkHttpClient.Builder builder) {
        // Most builders call this before adding their own interceptors, so the host interceptor
        // usually runs first. createAuthorizedRetrofit adds its HeaderInterceptor before it.
        return builder.addInterceptor(new ApiHostInterceptor());
    }

    /**
     * Interactive lenient client with retry and without the synchronous header. resetServices does
     * not clear it.
     */
    public synchronized Retrofit getGsonRetrofit() {
        if (gsonRetrofit == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }

        return gsonRetrofit;
    }

    /**
     * Also backs the earnings proxy. It uses the ttl "1" cache with synchronous "true" and
     * interactive headers.
     */
    public synchronized Retrofit getGroupRetrofit() {
        if (groupRetrofit == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }

        return groupRetrofit;
    }

    public synchronized RestCatalog getDefaultCatalogService() {
        return getCatalogService(true);
    }

    public synchronized void setOverrideRetrofit(Retrofit overrideRetrofit) {
        // Replaces the stored instance without touching TokenHolder. getCurrentOverrideRetrofit
        // returns it from then on.
        this.overrideRetrofit = overrideRetrofit;
    }

    /**
     * true returns catalogService (interactive header) and false returns cachedCatalogService
     * (non-interactive header).
     */
    public synchronized RestCatalog getCatalogService(boolean cached) {
        if (!cached) {
            return getCachedCatalogService();
        }

        if (catalogService == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }

        return catalogService;
    }

    public Retrofit createAuthorizedRetrofit(@NonNull String accessToken) {
        // Independent client bound to the given token instead of TokenHolder. It has no cache, no
        // refresh or authenticator and no posting interceptor. A new instance is built on every
        // call.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return new Retrofit.Builder()
                .baseUrl("https://api.tracker.example")
                .addConverterFactory(GsonConverterFactory.create())
                .client(
                        prepareBuilder(builder
                                .addInterceptor(new HeaderInterceptor.Builder().setSynchronousHeader("true").build()))
                                .addInterceptor(chain -> {
                                    Request original = chain.request();
                                    // header() replaces any existing Authorization or negotiate
                                    // value, whereas createAuthInterceptor uses addHeader, which
                                    // appends.
                                    Request.Builder requestBuilder = original.newBuilder()
                                            .header("Authorization", DataSources.bearerToken(accessToken))
                                            .header("negotiate", "auth");
                                    return chain.proceed(requestBuilder.build());
                                }).build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(LegacyCallAdapterFactory.create(false))
                .build();
    }

    /**
     * Built from groupRetrofit during each rebuild. resetServices does not clear it.
     */
    public synchronized RestEarnings getEarningsService() {
        if (earningsService == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }

        return earningsService;
    }

    public Retrofit createRetrofit(String baseUrl) {
        // Accepts any base URL, which Retrofit validates when building. The client derives from
        // httpClient, so cancelRequests reaches it, and it sends an empty header map without auth.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(prepareBuilder(httpClient.newBuilder())
                        .addInterceptor(authHelper.createHeaderInterceptor(new HashMap<>()))
                        .build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(LegacyCallAdapterFactory.create(false))
                .build();
    }

    /**
     * resetServices clears this proxy. The next call rebuilds all services and also runs
     * initServices.
     */
    public synchronized RestGroup getGroupService() {
        if (groupService == null) {
            rebuildServices(AccountTokenManager.instance.getAccessToken());
        }
        return groupService;
    }

    /**
     * Mutable holder shared through getCacheHolder. Its fields are written without locking.
     */
    public static class CacheHolder {
        /**
         * getInterceptors returns this list itself, so callers change it in place.
         */
        private final Collection<Interceptor> interceptors = new ArrayList<>();
        private Cache cache;
        /**
         * Run by cancelRequests before the dispatcher's calls are cancelled. null means no hook.
         */
        private Runnable cancelCallback;
        /**
         * Run at the end of resetServices. null means no hook.
         */
        private Runnable resetCallback;


        @NonNull
        public Collection<Interceptor> getInterceptors() {
            return interceptors;
        }

        @Nullable
        public Cache getCache() {
            return cache;
        }

        public void setCancelCallback(Runnable cancelCallback) {
            this.cancelCallback = cancelCallback;
        }

        public void setResetCallback(Runnable resetCallback) {
            this.resetCallback = resetCallback;
        }
    }
}
