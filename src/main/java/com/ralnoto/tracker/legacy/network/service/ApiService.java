/*
 * Singleton client that turns app requests into REST calls against a hypermedia API. Most methods
 * first resolve the API root or the current user's profile, pick an href out of its link list by
 * relation name, and issue the request through one of ApiManager's RestUser services (default,
 * sync, upload, cache-flagged or deferred). Several pipelines run blocking Retrofit calls inside
 * flatMap lambdas to build composite results: notifications with their comments, tags and users,
 * points with their messages, bookings and moves, and the live map with profiles. The instance
 * field links holds the current user's links from the latest fetch helper, and the "resume"
 * branches of the paged getters read it, so a resume call depends on an earlier full call.
 * getCurrentUser serializes profile loads on a static lock and pushes the device time zone when it
 * differs from the profile's.
 */
package com.ralnoto.tracker.legacy.network.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.activeandroid.ActiveAndroid;
import com.ralnoto.tracker.legacy.auth.AccountTokenManager;
import com.ralnoto.tracker.legacy.FeatureFlags;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.terms.TermsOfUseUtils;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.common.text.ImageMarkdown;
import com.ralnoto.tracker.legacy.features.comments.CommentActions;
import com.ralnoto.tracker.legacy.holders.ChartData;
import com.ralnoto.tracker.legacy.holders.MoveItem;
import com.ralnoto.tracker.legacy.holders.MovesFeed;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.model.FullNotificationsResult;
import com.ralnoto.tracker.legacy.model.LiveMapData;
import com.ralnoto.tracker.legacy.model.beans.Article;
import com.ralnoto.tracker.legacy.model.beans.ArticleCategory;
import com.ralnoto.tracker.legacy.model.beans.ArticleTheme;
import com.ralnoto.tracker.legacy.model.beans.BMIDatum;
import com.ralnoto.tracker.legacy.model.beans.BMIRequest;
import com.ralnoto.tracker.legacy.model.beans.BMIsResult;
import com.ralnoto.tracker.legacy.model.beans.BloodPressureDatum;
import com.ralnoto.tracker.legacy.model.beans.BloodpressureEntryRequest;
import com.ralnoto.tracker.legacy.model.beans.BloodpressuresResult;
import com.ralnoto.tracker.legacy.model.beans.BloodworkDatum;
import com.ralnoto.tracker.legacy.model.beans.BloodworkRequest;
import com.ralnoto.tracker.legacy.model.beans.BloodworksResult;
import com.ralnoto.tracker.legacy.model.beans.Body;
import com.ralnoto.tracker.legacy.model.beans.BodyDatum;
import com.ralnoto.tracker.legacy.model.beans.Booking;
import com.ralnoto.tracker.legacy.model.beans.CatalogAssetResult;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.Circle;
import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.CommentsResult;
import com.ralnoto.tracker.legacy.model.beans.ConnectionDatum;
import com.ralnoto.tracker.legacy.model.beans.Count;
import com.ralnoto.tracker.legacy.model.beans.CreateChallengeRequest;
import com.ralnoto.tracker.legacy.model.beans.Custom;
import com.ralnoto.tracker.legacy.model.beans.Device;
import com.ralnoto.tracker.legacy.model.beans.EmployeesResult;
import com.ralnoto.tracker.legacy.model.beans.Feelings;
import com.ralnoto.tracker.legacy.model.beans.FollowerBody;
import com.ralnoto.tracker.legacy.model.beans.FollowerBodyMappingWrapper;
import com.ralnoto.tracker.legacy.model.beans.FollowerResult;
import com.ralnoto.tracker.legacy.model.beans.Group;
import com.ralnoto.tracker.legacy.model.beans.GroupsResult;
import com.ralnoto.tracker.legacy.model.beans.HeartrateDatum;
import com.ralnoto.tracker.legacy.model.beans.HeartrateEntryRequest;
import com.ralnoto.tracker.legacy.model.beans.HeartratesResult;
import com.ralnoto.tracker.legacy.model.beans.InitConnectionResult;
import com.ralnoto.tracker.legacy.model.beans.LifestyleResult;
import com.ralnoto.tracker.legacy.model.beans.LifestylesDatum;
import com.ralnoto.tracker.legacy.model.beans.LifestylesResult;
import com.ralnoto.tracker.legacy.model.beans.Link;
import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.model.beans.MeFeelingsResult;
import com.ralnoto.tracker.legacy.model.beans.MediaParameter;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.MediumListResult;
import com.ralnoto.tracker.legacy.model.beans.MoveSample;
import com.ralnoto.tracker.legacy.model.beans.Name;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.NotificationsResult;
import com.ralnoto.tracker.legacy.model.beans.NutritionResult;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.Parameter;
import com.ralnoto.tracker.legacy.model.beans.Permission;
import com.ralnoto.tracker.legacy.model.beans.PointDatum;
import com.ralnoto.tracker.legacy.model.beans.PointsResult;
import com.ralnoto.tracker.legacy.model.beans.PostLifestylesRequest;
import com.ralnoto.tracker.legacy.model.beans.PostNutritionRequest;
import com.ralnoto.tracker.legacy.model.beans.PostNutritionResult;
import com.ralnoto.tracker.legacy.model.beans.PostSleepRequest;
import com.ralnoto.tracker.legacy.model.beans.RelationResult;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.model.beans.ServiceDatum;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.model.beans.SleepsDatum;
import com.ralnoto.tracker.legacy.model.beans.SleepsResult;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.StubOrgEmployeeModel;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.TagResult;
import com.ralnoto.tracker.legacy.model.beans.TotalPointsResult;
import com.ralnoto.tracker.legacy.model.beans.UpdateTimeZoneRequest;
import com.ralnoto.tracker.legacy.model.beans.UploadUserBodyResult;
import com.ralnoto.tracker.legacy.model.beans.UploadWorkoutRequest;
import com.ralnoto.tracker.legacy.model.beans.UserBodyResult;
import com.ralnoto.tracker.legacy.model.beans.UserConnectionsResult;
import com.ralnoto.tracker.legacy.model.beans.UserHealthScoreResult;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserMovesResult;
import com.ralnoto.tracker.legacy.model.beans.UserPost;
import com.ralnoto.tracker.legacy.model.beans.UserPostsResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.beans.Weight;
import com.ralnoto.tracker.legacy.model.beans.WeightsResult;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.beans.coach.PostObject;
import com.ralnoto.tracker.legacy.model.beans.custom.Tenant;
import com.ralnoto.tracker.legacy.model.beans.custom.TenantResult;
import com.ralnoto.tracker.legacy.model.db.DBLifestyle;
import com.ralnoto.tracker.legacy.model.events.LatestArticlesSeenEvent;
import com.ralnoto.tracker.legacy.model.request.AcceptFriendRequest;
import com.ralnoto.tracker.legacy.model.request.BodyRequest;
import com.ralnoto.tracker.legacy.model.request.LocationRequest;
import com.ralnoto.tracker.legacy.model.request.RegistrationWeightRequest;
import com.ralnoto.tracker.legacy.model.request.SaveCoachSettingsRequest;
import com.ralnoto.tracker.legacy.model.request.UserProfileRequest;
import com.ralnoto.tracker.legacy.model.request.WeightRequest;
import com.ralnoto.tracker.legacy.model.rewards.DetailedPointsResult;
import com.ralnoto.tracker.legacy.model.rewards.PointsHolder;
import com.ralnoto.tracker.legacy.network.service.rest.RestMove;
import com.ralnoto.tracker.legacy.network.service.rest.RestToken;
import com.ralnoto.tracker.legacy.network.service.rest.RestUser;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.CallUtils;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.rx.MediaTypes;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.MediaFileUtils;
import com.ralnoto.tracker.legacy.utils.FeedUtils;
import com.ralnoto.tracker.legacy.utils.ObjectUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.model.beans.UserSubscription;
import com.ralnoto.tracker.legacy.inapp.subscription.SubscriptionHelper;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.TermsOfUseMatcher;
import com.ralnoto.tracker.legacy.utils.DateUtil;

import de.greenrobot.event.EventBus;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ApiService {

  /**
   * Static lock held by getCurrentUser and getUserProfileOrError around their blocking profile
   * fetch. Because it is static, it is shared by every ApiService instance, subclasses included,
   * so at most one of these blocking sections runs at a time.
   */
  private static final Object syncLock = new Object();

  /**
   * Most recent nutrition observable built by getNutritionsSynced or fetchNutritionsFor;
   * resetCaches sets it back to null.
   */
  private Observable<NutritionResult> nutritionObservable;
  /**
   * Most recent lifestyles observable built by fetchLifestyles, fetchLifestylesFor or the resume
   * branch of getLifestylesSynced; resetCaches sets it back to null.
   */
  private Observable<LifestylesResult> lifestylesObservable;
  /**
   * Most recent paged bodies observable built by getBodiesWithFlag or fetchBodies; resetCaches
   * sets it back to null.
   */
  private Observable<UserBodyResult> userBodyObservable;
  /**
   * Link list of the current user as seen by the last fetch helper (fetchWeights, fetchBmis,
   * fetchBodies and the others). The resume branches look up their collection href here instead of
   * loading the user again, so they need a prior non-resume call; after resetCaches it is null.
   */
  private List<Link> links;

  /**
   * volatile so that a thread reading a non-null instance in the unsynchronized first check also
   * sees the fully constructed object.
   */
  private static volatile ApiService instance;

  /**
   * Protected so subclasses can extend the service. The constructor starts from the same cleared
   * state that resetCaches produces.
   */
  protected ApiService() {
    resetCaches();
  }

  /**
   * Double-checked locking: the outer check avoids taking the class lock once the instance exists,
   * and the inner check stops two threads that both saw null from each creating an instance.
   */
  public static ApiService getInstance() {
    if (instance == null) {
      synchronized (ApiService.class) {
        if (instance == null) {
          instance = new ApiService();
        }
      }
    }

    return instance;
  }

  /**
   * Rewrites the request's user and group sharing flags as plain booleans. A flag that is null
   * becomes false, so the request sent to the server carries explicit values.
   */
  private void applySharingFlags(@NonNull CreateChallengeRequest request) {
    boolean userShared = isUserShared(request);
    boolean groupShared = isGroupShared(request);
    Sharing sharing = request.getSharing();
    if (sharing != null) {
      sharing.setUser(userShared);
      sharing.setGroup(groupShared);
    }
  }

  /**
   * Reads the request's user sharing flag, with null counting as false.
   */
  private static boolean isUserShared(CreateChallengeRequest request) {
    return StringUtils.booleanOr(request.getSharing().getUser(), Boolean.FALSE);
  }

  /**
   * Reads the request's group sharing flag, with null counting as false. createChallengeFlow calls
   * this before applySharingFlags to decide whether the group must be added as a sharing subject.
   */
  private static boolean isGroupShared(CreateChallengeRequest request) {
    return StringUtils.booleanOr(request.getSharing().getGroup(), Boolean.FALSE);
  }

  /**
   * Collects the move entries of the points result into a MovesFeed and hands it to WorkoutService
   * to load workout details. Every emission of that load is mapped back to the same result
   * instance, so downstream operators keep working on the DetailedPointsResult and not on what the
   * details call emitted.
   */
  private ObservableSource<DetailedPointsResult> attachMoveDetails(Context context, DetailedPointsResult result) throws Exception {
    MovesFeed movesFeed = toMovesFeed(result);
    return WorkoutService.getInstance().attachWorkoutDetails(context, movesFeed).flatMap(loaded -> Observable.just(result));
  }

  /**
   * Wraps the single result in an observable so loadAssets can enrich it with catalog assets.
   */
  private ObservableSource<DetailedPointsResult> withAssets(DetailedPointsResult result) throws Exception {
    return loadAssets(Observable.just(result));
  }

  /**
   * assetKeys is created once per loadAssets call and captured by the lambda, so keys gathered for
   * one emission stay in the list for any later emission of the same source.
   */
  private Observable<DetailedPointsResult> loadAssets(Observable<DetailedPointsResult> source) {
    List<String> assetKeys = new ArrayList<>();
    return source.flatMap(result -> {
      // Only holders whose object is a NotificationDatum contribute keys: the body is parsed as
      // markdown and every image link found in it is added as an asset key.
      if (!StringUtils.isNullOrEmpty(result.getData())) {
        for (PointsHolder holder : result.getData()) {
          if (holder.getObject() instanceof NotificationDatum) {
            assetKeys.addAll(ImageMarkdown.parseMarkdown(((NotificationDatum) holder.getObject()).getBody()).getImageLinks());
          }
        }
      }
      // With no image links the result passes through unchanged and no catalog request is made.
      if (!StringUtils.isNullOrEmpty(assetKeys)) {
        // Looks up catalog assets by their "key" field through PagedRequests, then stores the
        // returned assets on the result before emitting it.
        return PagedRequests.fetchByIdsKey((url, opts) -> CatalogService.getInstance().getAssets(opts),
                                         new CatalogAssetResult(), new HashMap<>(), assetKeys, 1, "key")
            .flatMap(assets -> {
              result.setAssets(assets);
              return Observable.just(result);
            });
      }
      // onErrorResumeNext(source) below means any failure while parsing or fetching assets
      // re-subscribes the original source, which emits the result without assets instead of an
      // error.
      return Observable.just(result);
    }).onErrorResumeNext(source);
  }

  @NonNull
  private MovesFeed toMovesFeed(DetailedPointsResult result) {
    // Keeps a holder only when its kind is MOVE and its object really is a MoveItem, so the cast
    // below cannot fail. An empty or null data list yields an empty feed.
    List<MoveItem> moveItems = new ArrayList<>();
    for (PointsHolder holder : StringUtils.nonNullList(result.getData())) {
      if (ObjectKind.MOVE.equals(holder.getKind()) && holder.getObject() instanceof MoveItem) {
        moveItems.add((MoveItem) holder.getObject());
      }
    }
    // The feed is built with a null second argument; it only serves as input to
    // attachWorkoutDetails.
    return new MovesFeed(moveItems, null);
  }

  /**
   * Deletes the connection through the self link taken from its own link list, without loading the
   * root first.
   */
  public Observable<Response<ResponseBody>> deleteConnection(@NonNull final ConnectionDatum connection) {
    return ApiManager.getInstance().getDefaultUserService().deleteItem(LinkUrl.findHref(connection.getLinks(), "self"));
  }

  /**
   * Asks the user's media collection for the single newest medium of the given type created before
   * now; "object" is set to "false" in the query.
   */
  public Observable<MediumListResult> fetchMediaOfType(UserProfileResult currentUser, String mediaType) {
    Map<String, String> mediaOptions = new HashMap<>();
    mediaOptions.put("types", mediaType);
    mediaOptions.put("limit", "1");
    mediaOptions.put("before", DateUtil.formatNowUtc());
    mediaOptions.put("object", "false");

    // Goes through getInstance() rather than this, so a subclass instance returned by getInstance
    // decides how images are loaded.
    return ApiService.getInstance()
        .getImages(LinkUrl.findHref(currentUser.getLinks(), "http://fenveria.com/rels#media"), mediaOptions);
  }

  /**
   * With no url, the first page is loaded from the current user's sleeps link with the given
   * options. With a url (a paging cursor), that url is requested as is and the options are not
   * sent.
   */
  public Observable<SleepsResult> getSleeps(@NonNull Map<String, String> options, @Nullable String url) {
    if (TextUtils.isEmpty(url)) {
      return fetchCurrentUser().flatMap(
          user -> ApiManager.getInstance()
                  .getDefaultUserService()
              .getSleepsObservable(LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#sleeps"), options)
      );
    } else {
      return ApiManager.getInstance().getDefaultUserService().getSleepsObservable(url);
    }
  }

  /**
   * Loads the root, then sends the location update and the custom-field update to the user link in
   * parallel through the sync Retrofit. zip waits for both and emits only the profile returned by
   * the custom update; the location update's result is dropped.
   */
  public Observable<UserProfileResult> updateLocationAndCustom(@Nullable Location location, Custom custom) {
    return fetchRoot().flatMap(root ->
                                   Observable.zip(ApiManager.getInstance().getDefaultSyncRetrofit().create(RestUser.class).updateLocation(LinkUrl.findHref(root.getLinks(), "http://fenveria.com/rels#user"), new LocationRequest(location)),
                                         ApiManager.getInstance().getDefaultSyncRetrofit().create(RestUser.class).updateUserProfileCustom(LinkUrl.findHref(root.getLinks(), "http://fenveria.com/rels#user"), new UserProfileResult.UserProfileResultCustom(custom)),
                                         (locationResult, customResult) -> customResult)
    );
  }

  /**
   * Without a stored push device token there is nothing to unregister, so the Completable finishes
   * at once without any network call.
   */
  public Completable deleteCurrentDevice() {
    final String deviceToken = TrackerApplication.getInstance().getSettings().getGcmDeviceId();
    if (TextUtils.isEmpty(deviceToken)) {
      return Completable.complete();
    }
    // Two steps: find the device registered under the token through the root's devices link, then
    // delete it through that device's self link. An error in either step fails the Completable.
    return fetchRoot().flatMap(rootResult ->
                                   ApiManager.getInstance().
                                       getDefaultUserService()
                                       .getDevice(LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#devices"), deviceToken))
        .flatMapCompletable(device ->
                                ApiManager.getInstance()
                                    .getDefaultUserService()
                                    .deleteDevice(LinkUrl.findHref(device.getLinks(), "self"))
        );
  }


  /**
   * Thin pass-through to the default user service; the url must already be a media collection
   * link.
   */
  public Observable<MediumListResult> getImages(String url, @NonNull Map<String, String> options) {
    return ApiManager.getInstance().
                         getDefaultUserService()
        .getImages(url, options);
  }

  /**
   * allowOffline is used twice: as the cache flag for the current-user lookup and to choose the
   * user service for the sleeps request.
   */
  public Observable<SleepsResult> getSleepsSynced(@NonNull Map<String, String> options, boolean allowOffline) {
    return getCurrentUser(false, allowOffline).flatMap(
        user -> ApiManager.getInstance().getUserService(allowOffline).getSleepsObservable(LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#sleeps"), options)
    );
  }

  /**
   * Sends a profile update carrying only the phone number and country calling code; fields left
   * null in the request are not set here.
   */
  public Observable<UserProfileResult> updatePhone(String phoneNumber, String countryCode) {
    UserProfileRequest data = new UserProfileRequest();
    data.setPhoneNumber(phoneNumber);
    data.setCountryCallingCode(countryCode);
    return updateUserProfile(fetchRoot(), data);
  }

  /**
   * Builds Retrofit instances for the given cluster instead of the default one. Root lookup and
   * device deletion both go to that cluster, so a device can be removed from a cluster other than
   * the current one.
   */
  public Completable deleteDeviceFor(@NonNull String cluster, @NonNull String deviceToken) {
    Observable<RootResult> rootResultObservable =
        ApiManager.getInstance().createRetrofit(cluster).create(RestToken.class).fetchRootObservable(2);
    RestUser restUser = ApiManager.getInstance().createRetrofit(cluster).create(RestUser.class);

    return rootResultObservable.flatMap(rootResult ->
                                            restUser.getDevice(LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#devices"), deviceToken))
        .flatMapCompletable(device ->
                                restUser.deleteDevice(LinkUrl.findHref(device.getLinks(), "self"))
        );
  }

  /**
   * Asks the root's media collection for at most one medium with the given id.
   */
  public Observable<NullableBox<Medium>> getMediumById(String mediumId) {
    return fetchRoot().flatMap(rootResult -> {
      HashMap<String, String> options = new HashMap<>();
      options.put("limit", "1");
      options.put("ids", mediumId);
      return ApiManager.getInstance().
                           getDefaultUserService().
                           getMedium(LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#media"), options);
    }).flatMap(mediumResult -> {
      // An empty NullableBox stands for "no medium with this id".
      if (mediumResult.getData() != null && mediumResult.getData().size() > 0) {
        return Observable.just(mediumResult.getData().get(0)).map(NullableBox::new);
      } else {
        return Observable.just(new NullableBox<Medium>());
      }
    });
  }

  /**
   * Same pattern as getSleeps: an empty url loads the current user's summaries link with options,
   * and a non-empty url is requested as is without options.
   */
  public Observable<SummariesResult> getSummaries(@NonNull Map<String, String> options, @Nullable String url) {
    if (TextUtils.isEmpty(url)) {
      return fetchCurrentUser().flatMap(
          user ->
              ApiManager.getInstance().
                  getDefaultUserService().
                  getSummaries(LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#summaries"), options)
      );
    } else {
      return ApiManager.getInstance().
                           getDefaultUserService().
                           getSummaries(url);
    }
  }

  /**
   * Deletes through the cache-enabled upload service (allowOffline true).
   */
  public Observable<Response<ResponseBody>> deleteItemCached(String url) {
    return deleteItem(url, true);
  }

  /**
   * Builds a 24-hour window ending half an hour ago. With now at 12:00, beforeTime becomes 11:30
   * today; the calendar is then moved back to 12:00 and one day earlier, so afterTime is 12:00
   * yesterday.
   */
  public Observable<LiveMapData> getLiveMapData() {
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.MINUTE, -30);
    String beforeTime = DateUtil.formatUtc(cal.getTime());
    cal.add(Calendar.MINUTE, 30);
    cal.add(Calendar.DATE, -1);
    String afterTime = DateUtil.formatUtc(cal.getTime());

    // beforeTime is sent as modifiedFrom and afterTime as from by getLiveMapMoves.
    return getLiveMapMoves(afterTime, beforeTime);
  }

  /**
   * Emits the tenant loaded from the user's tenant self link. A user without a tenant makes the
   * observable complete without emitting.
   */
  public Observable<Tenant> getUserTenant() {
    return fetchCurrentUser().flatMap(user -> {
      Tenant tenant = user.getTenant();
      if (tenant != null) {
        String tenantUrl = LinkUrl.findHref(tenant.getLinks(), "self");
        return ApiManager.getInstance().getDefaultUserService().getUserTenantObservable(tenantUrl);
      }
      return Observable.empty();
    });
  }

  /**
   * The root fetch is mapped through applyRootResult, so the server's language list is stored in
   * settings as part of this flow.
   */
  public Observable<UserProfileResult> saveRegistration(@NonNull RegistrationData registrationData) {
    UserProfileRequest data = new UserProfileRequest();
    Observable<RootResult> fetchRoot = getInstance().fetchRoot().map(rootResult -> {
      applyRootResult(rootResult);
      return rootResult;
    });
    // Name and consent are only written when present; the nickname is set even when it is null.
    if (registrationData.getName() != null) {
      data.setName(registrationData.getName());
    }
    data.setNickname(registrationData.getNickname());
    if (registrationData.getConsentGiven() != null) {
      data.setEmailConfirmed(registrationData.getConsentGiven());
    }
    // The custom block sent in the first update holds only the social ids (when social login is
    // enabled) and the newsletter choice (when newsletters are enabled).
    Custom custom = new Custom();
    if (FeatureFlags.isSocialLoginEnabled()) {
      custom.setFacebookId(registrationData.getFacebookId());
      custom.setLineId(registrationData.getLineId());
    }

    if (FeatureFlags.isNewsletterEnabled()) {
      custom.setNewsletterEnabled(registrationData.isMarketing());
    }
    data.setCustom(custom);

    // Second step, run after the profile update returns: the custom values returned by the server,
    // or a new Custom when there are none, get the city and country code and go out with the
    // location through updateLocationAndCustom. The emitted profile is the one from that last
    // update.
    return getInstance().updateUserProfile(fetchRoot, data).flatMap(userProfileResult -> {
      Custom currentCustom = userProfileResult.getCustom();
      if (currentCustom == null) {
        currentCustom = new Custom();
      }
      currentCustom.setCity(registrationData.getCity());
      currentCustom.setCountryCode(registrationData.getCountry());
      return getInstance().updateLocationAndCustom(registrationData.getLocation(), currentCustom);
    });

  }

  /**
   * allowOffline picks the upload user service variant; true means the cached or offline-capable
   * one.
   */
  public Observable<Response<ResponseBody>> deleteItem(String url, boolean allowOffline) {
    return ApiManager.getInstance().getUploadUserService(allowOffline).deleteItem(url);
  }

  /**
   * Asks for up to 250 latest moves shared with the user, starting at afterTime and modified since
   * beforeTime.
   */
  public Observable<LiveMapData> getLiveMapMoves(String afterTime, String beforeTime) {
    final Map<String, String> options = new HashMap<>();
    options.put("from", afterTime);
    options.put("latest", Boolean.TRUE.toString());
    options.put("limit", Integer.toString(250));
    options.put("modifiedFrom", beforeTime);
    options.put("shares", "user");

    return fetchCurrentUser().flatMap(currentUser -> {
      LiveMapData liveMapData = new LiveMapData();
      liveMapData.setCurrentUser(currentUser);

      // The moves request and the profile requests below are blocking calls made inside flatMap,
      // so they run on whatever scheduler the subscriber uses.
      BaseResult allMovesList = ApiManager.getInstance().
                                              getDefaultUserService().
                                              getMovesForLiveMap(LinkUrl.findHref(currentUser.getLinks(), "http://fenveria.com/rels#moves"), options);

      // The move list is placed in the result before filtering, and the loop below removes entries
      // from it.
      liveMapData.setUserMoveList(allMovesList.getData());

      // Moves without a location are removed and i is decremented so the element that slides into
      // slot i is not skipped. For every kept move the subject's full profile is fetched and
      // appended, so entry k of the user list belongs to move k.
      for (int i = 0; i < allMovesList.getData().size(); i++) {
        UserMove move = (UserMove) allMovesList.getData().get(i);
        if (move.getLocation() == null) {
          allMovesList.getData().remove(i);
          i--;
        } else {
          liveMapData.addUser(ApiManager.getInstance().
                                  getDefaultUserService().
                                  getFullUserInfoForLiveMap(LinkUrl
                                                                .findHref(((UserMove) allMovesList.getData()
                                                                      .get(i)).getSubject().getLinks(), "self")));
          Log.d("getMovesForLiveMap", String.valueOf(i));
        }
      }

      // The three map steps that follow run in order: drop the current user, keep only the current
      // data source, drop finished moves. Each removes from both lists at the same index, which
      // relies on the entry-for-entry pairing built above.
      return Observable.just(liveMapData);
    }).map(data -> removeCurrentUser(data))
        .map(data -> filterBySource(data))
        .map(data -> removeEndedMoves(data));
  }

  /**
   * Filters with the data source the app currently uses.
   */
  private LiveMapData filterBySource(LiveMapData data) throws Exception {
    return filterMovesBySource(data, DataSources.getCurrentSource());
  }

  @NonNull
  private LiveMapData filterMovesBySource(@NonNull LiveMapData data, String source) {
    if (data != null && data.getUserList() != null) {
      for (int i = data.getUserMoveList().size() - 1; i >= 0; i--) {
        if (!TextUtils.equals(source, ((UserMove) data.getUserMoveList().get(i)).getSource())) {
          data.getUserList().remove(i);
          data.getUserMoveList().remove(i);
        }
      }
    }
    return data;
  }

  @NonNull
  private LiveMapData removeEndedMoves(@NonNull LiveMapData data) {
    if (data != null && data.getUserMoveList() != null) {
      for (int i = data.getUserMoveList().size() - 1; i >= 0; i--) {
        UserMove move = (UserMove) data.getUserMoveList().get(i);
        if (!StringUtils.isNullOrEmpty(move.getSamples())) {
          Iterator<MoveSample> iterator = move.getSamples().iterator();
          while (iterator.hasNext()) {
            if (!iterator.next().hasLocation()) {
              iterator.remove();
            }
          }
        }
        if (!TextUtils.isEmpty(move.getEndTime())) {
          data.getUserList().remove(i);
          data.getUserMoveList().remove(i);
        }
      }
    }
    return data;
  }

  @NonNull
  private LiveMapData removeCurrentUser(@NonNull LiveMapData data) {
    if (data != null && data.getUserList() != null) {
      for (int i = data.getUserMoveList().size() - 1; i >= 0; i--) {
        if (((UserProfileResult) data.getUserList().get(i)).getId().equals(data.getCurrentUser().getId())) {
          data.getUserList().remove(i);
          data.getUserMoveList().remove(i);
        }
      }
    }
    return data;
  }

  /**
   * The ids string is sent unchanged as the "ids" query option on the root's users link.
   */
  public Observable<UserProfilesResult> getUserProfilesByIds(String ids) {
    Map<String, String> options = new HashMap<>();
    options.put("ids", ids);
    return fetchRoot().flatMap(rootResult ->
                                   ApiManager.getInstance().getDefaultUserService().getUserProfiles(LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#users"), options)
    );
  }

  /**
   * Cache-enabled profile update against the user link of a fresh root fetch.
   */
  public Observable<UserProfileResult> updateProfile(UserProfileRequest userProfileRequest) {
    return updateUserProfile(fetchRoot(), userProfileRequest);
  }


  /**
   * The url is turned into a relative path before use, so callers can pass the absolute self link
   * they received.
   */
  public Observable<Response<ResponseBody>> deleteSyncItem(String url) {
    return ApiManager.getInstance().getDefaultSyncUserService().deleteItem(LinkUrl.toRelative(url));
  }

  /**
   * Looks up a single message by id in the current user's messages collection (limit 1).
   */
  public Observable<NotificationsResult> getNotificationById(String id) {
    HashMap<String, String> options = new HashMap<>();
    options.put("limit", "1");
    options.put("ids", id);
    return fetchCurrentUser().flatMap(user -> ApiManager.getInstance()
        .getDefaultUserService()
        .getMessages(LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#messages"), options));
  }

  /**
   * "counts" set to "*" asks the weights endpoint for counts rather than entries.
   */
  public Observable<Count> getCounts() {
    final Map<String, String> options = new HashMap<>();
    options.put("counts", "*");

    return fetchCurrentUser().flatMap(currentUser -> fetchWeightsCount(options, currentUser));
  }

  /**
   * Also refreshes the shared links field from the user it was given.
   */
  private ObservableSource fetchWeightsCount(Map<String, String> options, UserProfileResult currentUser) throws Exception {
    links = currentUser.getLinks();
    return ApiManager.getInstance().getDefaultUserService().getWeightsCount(LinkUrl.findHref(links, "http://fenveria.com/rels#weights"), options);
  }

  /**
   * Cache-enabled variant of updateUserProfileSync.
   */
  public Observable<UserProfileResult> updateUserProfile(Observable<RootResult> rootResult, UserProfileRequest data) {
    return updateUserProfileSync(rootResult, data, true);
  }

  /**
   * Both flags are passed to ApiManager.getDeferredUserService to choose the service; the item is
   * made relative first.
   */
  public Observable<Response<ResponseBody>> deleteItemWithFlags(String item, boolean shouldUseCache, boolean deferredSync) {
    return ApiManager.getDeferredUserService(shouldUseCache, deferredSync).deleteItem(LinkUrl.toRelative(item));
  }

  /**
   * Options are only filled for the first page: 10 social messages, limited either by a fixed
   * orderBefore value or by before=now depending on the feature flag. With a cursor the options
   * stay empty, because fetchNotificationsFor requests the cursor url alone.
   */
  public Observable<FullNotificationsResult> getNotifications(String cursor) {
    HashMap<String, String> options = new HashMap<>();

    if (TextUtils.isEmpty(cursor)) {
      options.put("limit", "10");
      options.put("categories", Category.SOCIAL.getCategoryString());
      if (FeatureFlags.useOrderBefore()) {
        options.put("orderBefore", "9999999999999");
      } else {
        options.put("before", DateUtil.formatNowUtc());
      }
    }

    return fetchNotifications(cursor, options);
  }

  /**
   * Cache-enabled weights lookup.
   */
  public Observable<WeightsResult> getWeightsResult(Map<String, String> options) {
    return getWeights(options, true);
  }

  /**
   * The root observable is supplied by the caller, so the caller decides how the root is loaded;
   * shouldUseCache picks the upload service variant.
   */
  public Observable<UserProfileResult> updateUserProfileSync(Observable<RootResult> rootResult, UserProfileRequest data,
                                                    boolean shouldUseCache) {
    return rootResult.flatMap(root -> ApiManager.getInstance().getUploadUserService(shouldUseCache)
        .updateUserProfile(LinkUrl.findHref(root.getLinks(), "http://fenveria.com/rels#user"), data));
  }

  /**
   * Loads every page of leaders filtered to this one user id. An empty result turns into an error;
   * otherwise the relation link of the first match is deleted through the sync service.
   */
  public Observable<Response> removeLeader(String userId) {
    final Map<String, String> options = new HashMap<>();
    options.put("leaderIds", userId);
    return getLeaders(options).flatMap(followerResult -> {
      RestUser restUser = ApiManager.getInstance().getDefaultSyncUserService();
      return StringUtils.isNullOrEmpty(followerResult.getData())
          ? Observable.error(new NullPointerException("data is null"))
          :
          restUser.deleteItem(LinkUrl
                                  .findHref(followerResult.getData().get(0).getLinks(), "http://fenveria.com/rels#relation"));
    });
  }

  /**
   * Loads the current user, then builds the full notifications result for that user.
   */
  public Observable<FullNotificationsResult> fetchNotifications(String cursor, HashMap<String, String> options) {
    return fetchCurrentUser().flatMap(currentUser -> fetchNotificationsFor(cursor, options, currentUser));
  }

  /**
   * Runs blocking calls in a fixed order, each depending on the last. resolveComments parses
   * comment links and returns the subject ids of the loaded comments, resolveTags appends tag
   * subject ids to the same builder, and resolveUsers adds user ids found in the texts and loads
   * all those profiles in one request. A page with no notifications returns before the root is
   * fetched.
   */
  private ObservableSource fetchNotificationsFor(String cursor, HashMap<String, String> options, UserProfileResult currentUser) throws Exception {
    FullNotificationsResult fullResult = new FullNotificationsResult();
    fullResult.setCurrentUser(currentUser);
    // An empty cursor means the first page from the user's messages link with options; otherwise
    // the cursor url is used as is.
    NotificationsResult notifications = TextUtils.isEmpty(cursor)
        ? ApiManager.getInstance().getDefaultUserService()
            .getNotifications(LinkUrl.findHref(currentUser.getLinks(), "http://fenveria.com/rels#messages"), options)
        : ApiManager.getInstance().getDefaultUserService().getNotifications(cursor);
    fullResult.setNotificationsResult(notifications);
    if (notifications.getData().isEmpty()) {
      return Observable.just(fullResult);
    }
    RootResult rootResult = ApiManager.getInstance().getDefaultUserService().fetchRoot(2);
    StringBuilder subjectIds = resolveComments(fullResult, notifications, rootResult);
    resolveTags(fullResult, notifications, rootResult, subjectIds);
    resolveUsers(currentUser, fullResult, notifications, rootResult, subjectIds);
    return Observable.just(fullResult);
  }

  /**
   * Marks comment and relation notifications, loads the referenced comments and returns the
   * comma separated ids of their subjects.
   */
  @NonNull
  private StringBuilder resolveComments(FullNotificationsResult fullResult, NotificationsResult notifications,
                                        RootResult rootResult) {
    // The comments map is handed to fullResult before it is filled, so entries put later are
    // visible through the result.
    Map<String, Comment> comments = new HashMap<>();
    StringBuilder commentIds = new StringBuilder();
    CommentsResult commentsResult = null;
    // position only numbers the log lines.
    int position = 0;
    for (NotificationDatum datum : notifications.getData()) {
      String text = null;
      if (datum != null) {
        text = FeedUtils.buildNotificationText(datum);
        ErrorReporter.logInfo("NotificationDatum Receive position=" + position + " and body=>" + datum.getBody() + " kind=>"
                                  + datum.getKind());
        position++;
      }
      if (!TextUtils.isEmpty(text)) {
        // For a text like "x [Title](/comments/abc)", afterComments is "abc)", the id is "abc",
        // the link title is "Title" and the message is "x ". A "?" id counts as no id.
        if (text.contains("/comments/")) {
          String afterComments = text.split("/comments/")[1];
          if (!TextUtils.isEmpty(afterComments)) {
            String commentId = afterComments.substring(0, afterComments.indexOf(")"));
            if (!TextUtils.isEmpty(commentId) && !commentId.equals("?")) {
              commentIds.append(commentId);
              commentIds.append(",");
              datum.setLinkTitle(text.substring(text.indexOf("[") + 1, text.indexOf("]")));
              datum.setMessage(text.substring(0, text.indexOf("[")));
              datum.setCommentId(commentId);
              datum.setType(NotificationDatum.TYPE.COMMENT);
              ErrorReporter.logInfo("NotificationDatum Added " + datum.getBody());
            }
          }
          // Texts containing a comments link skip the checks below even when no id could be
          // parsed, so they are never typed as relation or simple message.
          continue;
        }
        // For "a [Bob](/users/u1) c" the link title becomes "Bob" and the message "a // c": the
        // text before the bracket, a "//" marker, and the text after the closing parenthesis.
        if (text.contains("/users/")) {
          datum.setLinkTitle(text.substring(text.indexOf("[") + 1, text.indexOf("]")));
          datum.setMessage(text.substring(0, text.indexOf("[")) + "//"
                               + text.substring(text.indexOf(")") + 1, text.length()));
          datum.setType(NotificationDatum.TYPE.RELATION);
        }
        // Any other non-empty text keeps whatever type it already had.
        continue;
      }
      // Only notifications whose built text is empty become simple messages.
      if (datum != null) {
        datum.setType(NotificationDatum.TYPE.SIMPLE_MESSAGE);
      }
    }
    StringBuilder subjectIds = new StringBuilder();
    // Drops the trailing comma left by the loop, so "a,b," becomes "a,b" before the ids are sent.
    if (!TextUtils.isEmpty(commentIds)) {
      commentIds.delete(commentIds.length() - 1, commentIds.length());
      Map<String, String> options = new HashMap<>();
      options.put("deleted", "true");
      // A failed comment request is logged and leaves the comments map empty; the notifications
      // are still returned.
      try {
        commentsResult = ApiManager.getInstance().getGsonRetrofit().create(RestMove.class)
            .getCommentsWithoutObservable(LinkUrl.findRelativeUrl(rootResult.getLinks(), "http://fenveria.com/rels#comments"),
                                          commentIds.toString(), options);
      } catch (Exception e) {
        ErrorReporter.logException(e);
      }
      fullResult.setCommentsMap(comments);
      if (commentsResult != null) {
        // Deleted comments are included (deleted=true), so notifications about removed comments
        // can still be resolved.
        Collection collection = StringUtils.nonNullList(commentsResult.getData());
        for (Comment comment : (Collection<Comment>) collection) {
          comments.put(comment.getId(), comment);
        }
        ErrorReporter.logInfo("CommentsResult=> " + commentIds.toString());
        ErrorReporter.logInfo("CommentsResult=> " + String.valueOf(collection.size()));
        for (Comment comment : (Collection<Comment>) collection) {
          // Subject ids are joined with a trailing comma; resolveUsers removes the last character
          // before sending the combined list.
          if (comment.getSubject() != null) {
            subjectIds.append(comment.getSubject().getId());
            subjectIds.append(",");
          }
        }
      }
    }
    return subjectIds;
  }

  /**
   * Parses "/tag/" links the same way comments are parsed, setting link title and message, but
   * leaves the notification type unchanged.
   */
  private void resolveTags(FullNotificationsResult fullResult, NotificationsResult notifications, RootResult rootResult,
                           StringBuilder subjectIds) {
    List<String> tagIds = new ArrayList<>();
    for (NotificationDatum datum : notifications.getData()) {
      if (datum != null) {
        String text = FeedUtils.buildNotificationText(datum);
        if (!TextUtils.isEmpty(text) && text.contains("/tag/")) {
          String afterTag = text.split("/tag/")[1];
          if (!TextUtils.isEmpty(afterTag)) {
            String tagId = afterTag.substring(0, afterTag.indexOf(")"));
            if (!TextUtils.isEmpty(tagId) && !tagId.equals("?")) {
              tagIds.add(tagId);
              datum.setLinkTitle(text.substring(text.indexOf("[") + 1, text.indexOf("]")));
              datum.setMessage(text.substring(0, text.indexOf("[")));
            }
          }
        }
      }
    }
    // Tag lookup runs only when at least one id was found. blockingSubscribe makes it finish
    // before resolveUsers reads the shared builder.
    if (!StringUtils.isNullOrEmpty(tagIds)) {
      Map<String, String> options = new HashMap<>();
      options.put("deleted", "true");
      try {
        PagedRequests.fetchByIds((url, opts) -> ApiManager.getInstance().getGsonRetrofit().create(RestUser.class)
                                     .getTags(LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#tags"), opts),
                                 new TagResult(), options, tagIds).blockingSubscribe(tagResult -> {
          // The map set on the result is filled inside the subscriber, and subjects of tags with a
          // non-blank id are appended to the subject id list.
          Map<String, Tag> tags = new HashMap<>();
          fullResult.setTagsMap(tags);
          if (tagResult != null) {
            for (Tag tag : StringUtils.nonNullList(tagResult.getData())) {
              tags.put(tag.getId(), tag);
              if (tag.getSubject() != null && !ObjectUtils.isBlank(tag.getSubject().getId())) {
                subjectIds.append(tag.getSubject().getId());
                subjectIds.append(",");
              }
            }
          }
        }, ErrorReporter::logException);
      } catch (Exception e) {
        ErrorReporter.logException(e);
      }
    }
  }

  /**
   * userIds is the builder already holding comment and tag subject ids; ids found in "/users/"
   * texts are added so one request loads every profile the page needs.
   */
  private void resolveUsers(UserProfileResult currentUser, FullNotificationsResult fullResult,
                            NotificationsResult notifications, RootResult rootResult, StringBuilder userIds) {
    for (NotificationDatum datum : notifications.getData()) {
      if (datum != null) {
        String text = FeedUtils.buildNotificationText(datum);
        if (!TextUtils.isEmpty(text) && text.contains("/users/")) {
          String userId = null;
          try {
            // user ids have the same length as the current user's id
            int start = text.indexOf("/users/") + 7;
            // With a current user id 5 characters long and text "see /users/abcdeXYZ", start
            // points after "/users/" and the id read is "abcde". A text too short for that length
            // throws, which is logged and leaves userId null.
            userId = text.substring(start, currentUser.getId().length() + start);
          } catch (Exception e) {
            ErrorReporter.logException(e);
          }
          if (!TextUtils.isEmpty(userId)) {
            // The duplicate check is a substring test on the joined string, so an id that occurs
            // inside an id already listed is not added again.
            if (!userIds.toString().contains(userId)) {
              userIds.append(userId);
              userIds.append(",");
            }
            // The parsed id is stored on the notification even when it was already in the list.
            datum.setUserId(userId);
          }
        }
      }
    }
    // The users map is set on the result only when there were ids to look up; otherwise the result
    // carries no users map from this step.
    Map<String, UserProfileResult> users = new HashMap<>();
    if (!TextUtils.isEmpty(userIds)) {
      userIds.delete(userIds.length() - 1, userIds.length());
      Map<String, String> options = new HashMap<>();
      options.put("deleted", "true");
      try {
        // One blocking request for all ids, deleted users included. A failure is logged and leaves
        // the map empty.
        UserProfilesResult profiles = ApiManager.getInstance().getDefaultUserService()
            .getUserProfilesWithoutObservable(LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#users"),
                                              userIds.toString(), options);
        if (StringUtils.hasItems(profiles.getData())) {
          ErrorReporter.logInfo("UserProfilesResult=> " + String.valueOf(profiles.getData().size()));
          for (UserProfileResult profile : profiles.getData()) {
            users.put(profile.getId(), profile);
          }
        }
      } catch (Exception e) {
        ErrorReporter.logException(e);
      }
      fullResult.setUsersMap(users);
      ErrorReporter.logInfo("UserProfilesResult=> " + userIds.toString());
    }
  }

  /**
   * When the options carry "resume", the request goes straight to the weights href in the stored
   * links without loading the user; that needs an earlier non-resume call to have filled links.
   */
  public Observable<WeightsResult> getWeights(Map<String, String> options, boolean cacheEnabled) {
    if (options != null && options.get("resume") != null) {
      return ApiManager.getInstance().getUserService(cacheEnabled).getWeights(LinkUrl.findHref(links, "http://fenveria.com/rels#weights"), options);
    }

    // Null options become an empty map so the request can still be built.
    final Map<String, String> finalOptions = options != null ? options : new HashMap<>();

    return fetchCurrentUser().flatMap(currentUser -> fetchWeights(cacheEnabled, finalOptions, currentUser)
    );
  }

  /**
   * Stores the user's links for later resume calls, then requests the weights collection with the
   * given cache flag.
   */
  private ObservableSource fetchWeights(boolean cacheEnabled, Map<String, String> finalOptions, UserProfileResult currentUser) throws Exception {
    links = currentUser.getLinks();
    return ApiManager.getInstance()
        .getUserService(cacheEnabled)
        .getWeights(LinkUrl.findHref(links, "http://fenveria.com/rels#weights"), finalOptions);
  }

  /**
   * Writes the step update to the self link of the move the caller re-fetched, through the sync
   * service.
   */
  public Observable<UserMove> updateWorkoutSteps(@NonNull UserMove refetchedMove, UploadWorkoutRequest request) {
    return ApiManager.getInstance().getDefaultSyncUserService()
        .updateWorkoutSteps(LinkUrl.findHref(refetchedMove.getLinks(), "self"), request);
  }

  /**
   * Deletes through the default service with the url as given, without making it relative.
   */
  public Observable<Response<ResponseBody>> deleteItemByUrl(String item) {
    return ApiManager.getInstance().getDefaultUserService().deleteItem(item);
  }

  /**
   * Clears the cached observables and the stored links; a resume call made after this has no
   * stored links to use.
   */
  public void resetCaches() {
    nutritionObservable = null;
    lifestylesObservable = null;
    userBodyObservable = null;
    links = null;
  }

  /**
   * Called when the services are rebuilt; subclasses drop their own state too.
   */
  public void onCleared() {
    resetCaches();
  }

  /**
   * Two requests inside one flatMap. First a medium record of kind "header" is created on the
   * challenge's media link (blocking), then the compressed JPEG bytes are uploaded to that
   * medium's self link through the JPEG Retrofit. The emitted Medium is the one returned by the
   * byte upload.
   */
  public Observable<Medium> uploadChallengeBitmap(@NonNull final CreateChallengeRequest request, @NonNull final SocialChallenge challenge, @NonNull final Bitmap challengeBitmap) {
    return Observable.just(LinkUrl.findHref(challenge.getLinks(), "http://fenveria.com/rels#media"))
        .flatMap(mediaPostLink -> {
                   Medium medium = ApiManager.getInstance()
                       .getDefaultUserService()
                       .uploadImageWithoutObservable(mediaPostLink, new MediaParameter(request.getTime(),
                                                                                       "header"));
                   byte[] imageData = MediaFileUtils.compressBitmapToBytes(challengeBitmap);
                   RequestBody photo = RequestBody.create(MediaTypes.imageJpeg, imageData);
                   return ApiManager.getInstance()
                       .getJpegRetrofit()
                       .create(RestUser.class)
                       .uploadImage(LinkUrl.findHref(medium.getLinks(), "self"), photo);
                 }
        );
  }

  /**
   * Loads the current user first, with deferredSync as its cache flag, and only then deletes; the
   * user value itself is not used for the delete.
   */
  public Observable<Response<ResponseBody>> deleteItemAfterAuth(String url, boolean shouldUseCache, boolean deferredSync) {
    return getCurrentUser(false, deferredSync)
        .flatMap(
            user ->
                ApiManager
                    .getDeferredUserService(shouldUseCache, deferredSync)
                    .deleteItem(url)
        );
  }

  /**
   * The SMS code goes into the query options of the root's sms-code link. The call runs blocking
   * and its HTTP status code is emitted whatever it is, so callers must check the code themselves;
   * only an IOException becomes an error.
   */
  public Single<Integer> confirmPhoneCode(@Nullable final String phoneCode) {
    final CallUtils.CallCanceller canceller = new CallUtils.CallCanceller();
    return fetchRoot().flatMap(rootResult -> {
      final HashMap<String, String> options = new HashMap<>();
      options.put("code", phoneCode);
      Call<Void> call = ApiManager.getInstance()
          .getDefaultUserService()
          .getPhoneVerificationCodeConfirmationWithCall(LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#smscode"),
                                                        options);
      // Tracking the call lets doOnDispose below cancel it when the Single is disposed before it
      // finishes.
      canceller.track(call);
      Response<Void> execute;
      try {
        execute = call.execute();
        return Observable.just(execute.code());
      } catch (IOException e) {
        ErrorReporter.logException(e);
        return Observable.error(e);
      }
    }).singleOrError().doOnDispose(canceller::cancelAll);
  }

  /**
   * Posts the service-specific init parameters from DataSources to the connection's initiate link
   * and emits the raw response.
   */
  public Observable<Response<InitConnectionResult>> initiateConnection(@NonNull Context context,
                                                              ConnectionDatum connection) {
    return ApiManager.getInstance().getDefaultUserService().
                         initializeConnection(LinkUrl.findHref(connection.getLinks(), "http://fenveria.com/rels#initiate"),
                                              DataSources.buildInitParams(context, connection.getService()));
  }

  /**
   * Deletes the account through the root's user link using the sync service.
   */
  public Observable<Response<ResponseBody>> deleteUser() {
    return fetchRoot().flatMap(
        root -> ApiManager.getInstance().getDefaultSyncUserService()
            .deleteItem(LinkUrl.findHref(root.getLinks(), "http://fenveria.com/rels#user"))
    );
  }

  /**
   * The current user is loaded in both cases; with an explicit url (a paging cursor) its links are
   * not used and options are not sent.
   */
  public Observable<PointsResult> getPoints(@Nullable final String url, final Map<String, String> options) {
    return fetchCurrentUser().flatMap(user -> {
      if (TextUtils.isEmpty(url)) {
        return ApiManager.getInstance().
                             getDefaultUserService().
                             getPoints(LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#rewards"), options);
      } else {
        return ApiManager.getInstance().
                             getDefaultUserService().
                             getPoints(url);
      }
    });
  }

  /**
   * Replaces the newest medium of the given type. The listing request below is blocking and runs
   * when this method is called, not when the result is subscribed.
   */
  public Observable<Medium> uploadMediaPhoto(UserProfileResult user, String mediaType, RequestBody photo) {
    Map<String, String> options = new HashMap<>();
    options.put("types", mediaType);
    options.put("limit", "1");
    options.put("before", DateUtil.formatNowUtc());
    options.put("object", "false");

    final MediumListResult mediumListResult = ApiManager.getInstance().
                                                            getDefaultUserService().
                                                            getImagesWithoutObservable(LinkUrl.findHref(user.getLinks(),
                                                                                                        "http://fenveria.com/rels#media"),
                                                                                       options);

    // The medium record is created with the current time, the media type and a true flag; the
    // photo bytes follow in a second request.
    final MediaParameter mediaParameter = new MediaParameter(DateUtil.formatNowUtc(), mediaType, true);

    return ApiManager.getInstance().getDefaultSyncUserService()
        .uploadImage(LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#media"), mediaParameter)
        .flatMap(medium -> {
          // Uploads the bytes blocking through the JPEG Retrofit to the new medium's self link.
          Medium media = ApiManager.getInstance()
              .getJpegRetrofit()
              .create(RestUser.class)
              .uploadImageWithoutObservable(LinkUrl.findHref(medium.getLinks(), "self"), photo);

          // When several listed media share the type, the last one seen wins; with limit 1 there
          // is at most one.
          String previousMediaUrl = null;
          if (mediumListResult.getData() != null) {
            for (Medium existingMedium : mediumListResult.getData()) {
              ErrorReporter.logInfo("PHOTO_TYPE=" + existingMedium.getType());
              if (existingMedium.getType().equals(mediaType)) {
                previousMediaUrl = LinkUrl.findHref(existingMedium.getLinks(), "self");
              }
            }
          }

          // The previous medium is deleted only after the new bytes were uploaded, so a failed
          // upload leaves the old medium in place.
          if (!TextUtils.isEmpty(previousMediaUrl)) {
            ApiManager.getInstance()
                .getJpegRetrofit()
                .create(RestUser.class)
                .deleteItemMediaWithoutObservable(previousMediaUrl);
          }

          return Observable.just(media);
        });
  }

  /**
   * Queries the root's relations collection with the caller's options.
   */
  public Observable<BaseResult<RelationResult>> getRelations(Map<String, String> options) {
    return fetchRoot().flatMap(rootResult -> {
      String relationsUrl = LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#relations");
      return ApiManager.getInstance()
          .getDefaultUserService()
          .getRelations(relationsUrl, options);
    });
  }

  /**
   * Cache-enabled form of uploadImageWithFlag.
   */
  public Observable<Medium> uploadImageSync(String mediumUrl, String type, String imagetext, RequestBody requestBody) {
    return uploadImageWithFlag(mediumUrl, type, imagetext, requestBody, true);
  }

  /**
   * zip waits for three sources and emits only the root. The root comes from a cleaning fetch; the
   * other two look up catalog uris for the wellbeing link (only when the feature is enabled,
   * otherwise a constant false) and the reward shop.
   */
  public Observable<RootResult> fetchRootWithWellbeing() {
    return Observable.zip(getInstance().fetchRootWithOptions(true),

                 FeatureFlags.isWellbeingEnabled()
                     ? CatalogService.getInstance()
                     .getUri("wellbeing_link")
                     .doOnNext(wellbeingLink -> TrackerApplication.getInstance().getSettings().setWellbeingLinkExists((URLUtil.isValidUrl((String) wellbeingLink.value))))
                     .doOnError(ex -> {
                       ErrorReporter.logException(ex);
                       // A network error keeps the previously stored flag; any other error marks
                       // the link as missing. doOnError does not consume the error, so it still
                       // fails the zip.
                       if (!ApiErrorUtils.isNetworkError(ex)) {
                         TrackerApplication.getInstance().getSettings().setWellbeingLinkExists(false);
                       }
                     })
                     :
                     Observable.just(Boolean.FALSE)
                 ,
                 CatalogService.getInstance()
                     .getUri("rewardshop")
                     .doOnNext(value -> TrackerApplication.getInstance().getSettings().setShopLinkExists((URLUtil.isValidUrl((String) value.value))))
                     .doOnError(ex -> {
                       ErrorReporter.logException(ex);
                       if (!ApiErrorUtils.isNetworkError(ex)) {
                         TrackerApplication.getInstance().getSettings().setShopLinkExists(false);
                       }
                     }),
                 (rootResult, wellbeing, rewardShop) -> rootResult
    );
  }

  /**
   * Creates the medium record with type and text at mediumUrl, then uploads the bytes to the
   * record's self link using the non-interactive JPEG Retrofit chosen by the same cache flag.
   */
  public Observable<Medium> uploadImageWithFlag(String mediumUrl, String type, String imagetext, RequestBody requestBody, boolean shouldUseCache) {
    return ApiManager.getInstance().getUserService(shouldUseCache)
        .uploadImage(mediumUrl, new MediaParameter(type, imagetext))
        .flatMap(medium -> ApiManager.getInstance().getJpegNonInteractiveRetrofit(shouldUseCache)
            .create(RestUser.class)
            .uploadImage(LinkUrl.findHref(medium.getLinks(), "self"), requestBody));
  }

  /**
   * final, so every fetchRoot call in this class uses the default user service even in subclasses.
   */
  public final Observable<RootResult> fetchRoot() {
    return ApiManager.getInstance().getDefaultUserService().fetchRootObservable(2);
  }

  @NonNull
  public Observable<Medium> uploadFile(final Context context, final Uri tempFile, final String mediaType, final Uri path) {
    // actualFile is the file behind the path uri when that uri is a valid file URI, otherwise
    // null; actualImage is resolved separately through MediaFileUtils.
    File actualImage;
    File actualFile;
    try {
      actualFile = new File(new URI(path.toString()));
    } catch (URISyntaxException e) {
      ErrorReporter.logException(e);
      actualFile = null;
    }
    actualImage = MediaFileUtils.getFile(context, path);

    // Without a readable image nothing is sent and the observable completes empty.
    if (actualImage != null) {
      // OkHttp reads a file-backed body when the request is written, so the image file must
      // survive until the upload; cleanup therefore runs only on completion or error.
      final RequestBody photo = RequestBody.create(MediaTypes.imageJpeg, actualImage);
      final File finalActualImage = actualImage;
      final File finalActualFile = actualFile;
      return getInstance().fetchCurrentUser()
          .flatMap(user -> getInstance().uploadMediaPhoto(user, mediaType, photo))
          .filter(media -> StringUtils.hasItems(media.getFormats()))
          .doOnComplete(() -> cleanupUploadFiles(context, tempFile, finalActualImage, finalActualFile))
          .doOnError(error -> cleanupOnError(context, tempFile, finalActualImage, finalActualFile, error));
    } else {
      return Observable.empty();
    }
  }

  /**
   * Completion path of uploadFile: removes the temporary media-store entry and both local files.
   */
  private void cleanupUploadFiles(Context context, Uri tempFile, File image, File file) throws Exception {
    deleteUploadFiles(context, tempFile, image, file);
  }

  /**
   * Error path of uploadFile: the same cleanup as on completion; the error itself still reaches
   * the subscriber.
   */
  private void cleanupOnError(Context context, Uri tempFile, File image, File file, Throwable error) throws Exception {
    deleteUploadFiles(context, tempFile, image, file);
  }

  /**
   * Returns true when anything was removed. A non-null uri counts as removed once the media-store
   * delete was attempted, an image counts only if File.delete succeeded, and a deleted thumbnail
   * returns true at once. With no uri, a failed image delete and no thumbnail, the result is
   * false.
   */
  private boolean deleteUploadFiles(Context context, Uri uri, File image, File thumbnail) {
    boolean anyDeleted;
    if (uri != null) {
      MediaFileUtils.deleteFromMediaStore(context, new File(MediaFileUtils.queryFilePath(context, uri)));
      anyDeleted = true;
    } else {
      anyDeleted = false;
    }
    if (image != null) {
      if (!image.delete()) {
        ErrorReporter.logWarning("ApiService", "Loading photo was't removed");
      } else {
        anyDeleted = true;
      }
    }
    if (thumbnail != null) {
      if (thumbnail.delete()) {
        return true;
      }
      ErrorReporter.logWarning("ApiService", "Thumbnail photo was't removed");
    }
    return anyDeleted;
  }

  /**
   * Runs three full paged searches, by first name, last name and display name; zip waits for all
   * three.
   */
  public Observable<UserProfilesResult> getUserProfilesByName(String query, String name) {
    Observable<UserProfilesResult> firstNameProfiles = fetchUserProfilesPaged(query, "firstName", name);
    Observable<UserProfilesResult> lastNameProfiles = fetchUserProfilesPaged(query, "lastName", name);
    Observable<UserProfilesResult> nicknameProfiles = fetchUserProfilesPaged(query, "displayName", name);

    return Observable.zip(firstNameProfiles, lastNameProfiles, nicknameProfiles, (firName, lastName1, nickName) -> {
      List<UserProfileResult> profiles = new ArrayList<>();
      if (firName != null) {
        profiles.addAll(firName.getData());
      }
      if (lastName1 != null) {
        profiles.addAll(lastName1.getData());
      }
      if (nickName != null) {
        profiles.addAll(nickName.getData());
      }
      // Duplicates are merged through a HashSet, so deduplication depends on UserProfileResult's
      // equals and hashCode and the original order is lost.
      ArrayList<UserProfileResult> uniqueUserList = new ArrayList<>(new HashSet<>(profiles));
      UserProfilesResult result = new UserProfilesResult();
      result.addData(uniqueUserList);
      return result;
    });
  }

  /**
   * The argument is passed on as withClean, while shouldUseCache is fixed to true.
   */
  public final Observable<RootResult> fetchRootWithOptions(boolean shouldUseCache) {
    return fetchRootWithFlags(shouldUseCache, true);
  }

  /**
   * With withClean the root is fetched once to learn its self href, that href is prefixed with the
   * API base url and removed from the response cache, and the root is fetched again with the
   * chosen cache flag, giving two root requests. Without it, one request with the chosen flag.
   */
  public final Observable<RootResult> fetchRootWithFlags(boolean withClean, boolean shouldUseCache) {
    if (withClean) {
      return getInstance().fetchRoot().flatMap(root -> {
        final String cleanedEndpoint = "https://api.tracker.example/" + LinkUrl.findHref(root.getLinks(), "self");
        ApiManager.getInstance().removeCachedUrl(cleanedEndpoint);
        return ApiManager.getInstance().getUserService(shouldUseCache).fetchRootObservable(2);
      }
      );
    } else {
      return ApiManager.getInstance()
          .getUserService(shouldUseCache).fetchRootObservable(2);
    }
  }

  /**
   * Loads the first page, then follows "next" links with blocking calls until none is left,
   * appending each page's data to a single holder.
   */
  private Observable<UserProfilesResult> fetchUserProfilesPaged(String query, String validationLinkTag, String tagContent) {
    Map<String, String> options = singletonMap(validationLinkTag, tagContent);
    final UserProfilesResult userProfilesResult = new UserProfilesResult();
    return getUserProfiles(query, options).flatMap(userProfilesResult1 -> {
      userProfilesResult.setData(userProfilesResult1.getData());

      // The next link is taken as a relative url without decoding.
      String nextLink = LinkUrl.findRelativeUrlOptionalDecode(userProfilesResult1.getLinks(), "next", false);
      while (!TextUtils.isEmpty(nextLink)) {

        UserProfilesResult next =
            ApiManager.getInstance().getDefaultUserService().getUserProfilesWithoutObservable(nextLink);
        userProfilesResult.addData(next.getData());

        nextLink = LinkUrl.findRelativeUrlOptionalDecode(next.getLinks(), "next", false);
      }
      return Observable.just(userProfilesResult);
    }).defaultIfEmpty(userProfilesResult);
  }

  /**
   * Returns a mutable HashMap with one entry, so callees can still add options.
   */
  private Map<String, String> singletonMap(final String key, final String value) {
    Map<String, String> options = new HashMap<>();
    options.put(key, value);
    return options;
  }

  /**
   * Removes, in place, every post whose object is null and logs each removal, so later code can
   * rely on post.getObject() being set. A null or empty data list passes through unchanged.
   */
  @NonNull
  private static Function<UserPostsResult, Observable<? extends UserPostsResult>> dropPostsWithoutObject() {
    return result -> {
      List<UserPost> data = result.getData();
      if (StringUtils.isNullOrEmpty(data)) {
        return Observable.just(result);
      }
      Iterator<UserPost> iterator = data.iterator();
      while (iterator.hasNext()) {
        if (iterator.next().getObject() == null) {
          ErrorReporter.logWarning("ApiService", "User post object is null. Skipping...");
          iterator.remove();
        }
      }
      return Observable.just(result);
    };
  }

  /**
   * The email filter is used only when there is no query url; with a query, the query url alone is
   * requested.
   */
  public Observable<UserProfilesResult> getUserProfilesByEmail(String query, String email) {
    Map<String, String> options = new HashMap<>();
    if (TextUtils.isEmpty(query)) {
      options.put("emails", email);
    }
    return getUserProfiles(query, options);
  }

  /**
   * The cached copy of the user is removed before a blocking reload, so the check sees the
   * server's current terms state.
   */
  public Single<Boolean> isTermsAccepted() {
    return getInstance().fetchRootWithOptions(true).flatMap(rootResult -> {
      String userLink = LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#user");
      ApiManager.getInstance().removeCachedUrl(LinkUrl.resolve("https://api.tracker.example", userLink));
      UserProfileResult user = ApiManager.getInstance().getDefaultUserService().getUserWithoutObservable(userLink);

      // When the root names no terms and terms are optional, the answer is true without comparing
      // versions.
      if (rootResult.getTermsOfUse() == null && FeatureFlags.isTermsOfUseOptional()) {
        return Observable.just(true);
      } else {
        // Otherwise the root's terms version, or an empty string when the root has none, is
        // matched against the user's accepted terms; isSubsetOf decides the answer.
        TermsOfUseMatcher termsOfUseMatcher = new TermsOfUseMatcher(
            (rootResult.getTermsOfUse() != null) ? rootResult.getTermsOfUse().getVersion() : "",
            user.getTermsOfUse());
        if (termsOfUseMatcher.isSubsetOf()) {
          return Observable.just(true);
        } else {
          return Observable.just(false);
        }

      }
    }).singleOrError();
  }

  /**
   * Without a query url the name becomes a lowercase wildcard pattern, e.g. "Ann" gives "*ann*",
   * under nickname or displayName depending on the feature flag, with the requested limit.
   */
  public Observable<UserProfilesResult> searchUserProfiles(String query, int limit, String name) {

    Map<String, String> options = new HashMap<>();
    if (TextUtils.isEmpty(query)) {
      final String nameProperty = FeatureFlags.useNicknameSearch() ? "nickname" : "displayName";
      options.put(nameProperty, String.format("*%s*", name.toLowerCase()));
      options.put("limit", String.valueOf(limit));
    }

    return getUserProfiles(query, options);
  }

  /**
   * Uses a cleaning root fetch but does not clear the cached user before loading it.
   */
  public Single<Boolean> isTermsAcceptedSync() {
    return checkTermsAccepted(getInstance().fetchRootWithOptions(true), false);
  }

  /**
   * An empty query means the root's users link with parameters; a non-empty query is itself the
   * url and the parameters are not sent.
   */
  public Observable<UserProfilesResult> getUserProfiles(String query, Map<String, String> parameters) {
    return fetchRoot().flatMap(rootResult -> {
      if (TextUtils.isEmpty(query)) {
        String profileLink = LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#users");
        return ApiManager.getInstance().getDefaultUserService().getUserProfiles(profileLink, parameters);
      } else {
        return ApiManager.getInstance().getDefaultUserService().getUserProfiles(query);
      }
    });
  }

  /**
   * Like isTermsAccepted, but the user call is cancellable on dispose and an unsuccessful HTTP
   * response yields false instead of an error. Only an IOException becomes an error.
   */
  public Single<Boolean> checkTermsAccepted(Observable<RootResult> rootResultObservable, boolean withClean) {
    final CallUtils.CallCanceller canceller = new CallUtils.CallCanceller();
    return rootResultObservable.flatMap(rootResult -> {
      String userLink = LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#user");
      // withClean removes the cached user entry first so the terms come from the server.
      if (withClean) {
        ApiManager.getInstance().removeCachedUrl(LinkUrl.resolve("https://api.tracker.example", userLink));
      }
      Call<UserProfileResult> userProfileResultCall =
          ApiManager.getInstance().getDefaultUserService().getUserWithCall(userLink);
      canceller.track(userProfileResultCall);
      Response<UserProfileResult> execute;
      try {
        execute = userProfileResultCall.execute();
        if (execute.isSuccessful()) {
          UserProfileResult user = execute.body();
          if (rootResult.getTermsOfUse() == null && FeatureFlags.isTermsOfUseOptional()) {
            return Observable.just(true);
          } else {
            TermsOfUseMatcher termsOfUseMatcher = new TermsOfUseMatcher(
                rootResult.getTermsOfUse() != null ? rootResult.getTermsOfUse().getVersion() : "",
                user.getTermsOfUse());
            if (termsOfUseMatcher.isSubsetOf()) {
              return Observable.just(true);
            }
          }
        }
        return Observable.just(false);
      } catch (IOException e) {
        ErrorReporter.logException(e);
        return Observable.error(e);
      }
    }).singleOrError().doOnDispose(canceller::cancelAll);
  }

  /**
   * Reloads the user uncached and compares agent ids. An unchanged id emits the loaded user
   * without writing; otherwise only the custom block, with the new agent id, is sent through the
   * sync service and the updated profile is emitted.
   */
  public Observable<UserProfileResult> updateAgentId(@NonNull String agentId) {
    return fetchRoot().flatMap(rootResult -> {
      String userLink = LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#user");
      ApiManager.getInstance().removeCachedUrl(LinkUrl.resolve("https://api.tracker.example", userLink));
      UserProfileResult user = ApiManager.getInstance().getDefaultUserService().getUserWithoutObservable(userLink);
      final UserProfileResult.UserProfileResultCustom updatedUserCustom = new UserProfileResult.UserProfileResultCustom(user.getCustom());
      // A user with no custom data gets an empty Custom so the agent id has somewhere to go.
      if (updatedUserCustom.getCustom() == null) {
        updatedUserCustom.setCustom(new Custom());
      }
      if (agentId.equals(updatedUserCustom.getCustom().getAgentId())) {
        return Observable.just(user);
      } else {
        updatedUserCustom.getCustom().setAgentId(agentId);
        return ApiManager.getInstance().getDefaultSyncUserService().updateUserProfileCustom(LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#user"),
                                                                                        updatedUserCustom);
      }
    });
  }

  /**
   * Emits true when the user already accepted the current terms. Otherwise the current version is
   * written to the profile and the returned profile is checked again, so false means the server
   * did not record the new version.
   */
  public Observable<Boolean> updateTermsOfUse() {
    return getInstance().fetchRootWithOptions(true).flatMap(rootResult -> {
      String userLink = LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#user");
      ApiManager.getInstance().removeCachedUrl(LinkUrl.resolve("https://api.tracker.example", userLink));
      UserProfileResult user = ApiManager.getInstance().getDefaultUserService().getUserWithoutObservable(userLink);
      if (rootResult.getTermsOfUse() == null && FeatureFlags.isTermsOfUseOptional()) {
        return Observable.just(true);
      } else {
        String newTOCVersion = rootResult.getTermsOfUse() != null ? rootResult.getTermsOfUse().getVersion() : "";
        TermsOfUseMatcher termsOfUseMatcher = new TermsOfUseMatcher(newTOCVersion, user.getTermsOfUse());
        if (termsOfUseMatcher.isSubsetOf()) {
          return Observable.just(true);
        } else {
          final UserProfileRequest data = new UserProfileRequest();
          data.setTermsOfUse(newTOCVersion);
          // The cached user is removed again before the write so a later read does not return the
          // pre-update copy.
          ApiManager.getInstance().removeCachedUrl(LinkUrl.resolve("https://api.tracker.example", userLink));
          return ApiManager.getInstance().getDefaultSyncRetrofit().create(RestUser.class).updateUserProfile(userLink, data)
              .map(updatedUser -> new TermsOfUseMatcher(newTOCVersion, updatedUser.getTermsOfUse()).isSubsetOf());
        }
      }
    });
  }

  /**
   * Up to 250 catalog articles of one category.
   */
  public Observable<List<Article>> getArticlesByCategory(String categoryId) {
    Map<String, String> options = new HashMap<>();
    options.put("limit", String.valueOf(250));
    options.put("categoryIds", categoryId);
    return CatalogService.getInstance().getArticles(options);
  }

  /**
   * Emits the first theme with the given key in a box, or an empty box when the catalog has none.
   */
  public Observable<NullableBox<ArticleTheme>> getArticleTheme(@NonNull final String themeKey) {
    final Map<String, String> options = new HashMap<>();
    options.put("key", themeKey);
    return CatalogService.getInstance().getArticleThemes(options).map(list -> {
      if (list.size() > 0) {
        return new NullableBox<>(list.get(0));
      } else {
        return new NullableBox<>();
      }
    });
  }

  /**
   * Up to 250 article categories of one theme.
   */
  public Observable<List<ArticleCategory>> getArticleCategories(String themeKey) {
    Map<String, String> options = new HashMap<>();
    options.put("limit", String.valueOf(250));
    options.put("themeKey", themeKey);
    return CatalogService.getInstance().getArticleCategories(options);
  }

  /**
   * Sums points over the whole lifetime period from the user's statements link; withClean forces a
   * fresh user load first.
   */
  public Observable<TotalPointsResult> getTotalPoints(boolean withClean) {
    Map<String, String> options = new HashMap<>();
    options.put("periods", "lifetime");
    return loadCurrentUser(withClean).flatMap(user ->
                                                  ApiManager.getInstance().
                                                      getDefaultUserService().
                                                      getTotalPointsEarned(LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#statements"), options));
  }

  /**
   * Gathers all pages of unseen social messages created before now, 250 per page, into one result.
   */
  public Observable<NotificationsResult> getSocialNotifications() {
    HashMap<String, String> options = new HashMap<>();
    options.put("limit", String.valueOf(250));
    options.put("categories", Category.SOCIAL.getCategoryString());
    options.put("before", DateUtil.formatNowUtc());
    options.put("seen", Boolean.FALSE.toString());

    return fetchCurrentUser().flatMap(currentUser ->
                                          PagedRequests.loadAllPages(cursor -> {
                                            // The first page (empty cursor) comes from the user's
                                            // messages link with options; later pages come from
                                            // the cursor url alone.
                                            if (TextUtils.isEmpty(cursor)) {
                                              return ApiManager.getInstance()
                                                  .getDefaultUserService()
                                                  .getMessages(LinkUrl.findHref(currentUser.getLinks(), "http://fenveria.com/rels#messages"), options);
                                            } else {
                                              return ApiManager.getInstance()
                                                  .getDefaultUserService()
                                                  .getMessages(cursor);
                                            }
                                          }, new NotificationsResult())
    );

  }

  /**
   * Current user with cache and without clearing the cached user entry.
   */
  public Observable<UserProfileResult> fetchCurrentUser() {
    return loadCurrentUser(false);
  }

  /**
   * Cache-enabled bodies lookup.
   */
  public Observable<UserBodyResult> getBodies(Map<String, String> options) {
    return getBodiesWithFlag(options, true);
  }

  /**
   * Passes the root's users link and the user id to getUser.
   */
  public Observable<UserProfileResult> getUser(String userId) {
    return fetchRoot().flatMap(rootResult
                                   -> ApiManager.getInstance()
                                   .getDefaultUserService()
                                   .getUser(LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#users"), userId));
  }

  /**
   * With "resume" in the options the paged request starts at the bodies href in the stored links,
   * without loading the user.
   */
  public Observable<UserBodyResult> getBodiesWithFlag(Map<String, String> options, boolean shouldUseCache) {
    if (options != null && options.get("resume") != null) {
      userBodyObservable =
          PagedRequests.fetchAllPages(LinkUrl.findHref(links, "http://fenveria.com/rels#bodies"),
                                      (nextLink, opts) -> ApiManager.getInstance().getUserService(shouldUseCache).getBodiesObservable(nextLink, opts),
                                      new UserBodyResult(),
                                      options);

      return userBodyObservable;
    }

    // A non-null caller map is reused and gets "limit" set to 250, so the caller sees that change.
    final Map<String, String> preprocessedOptions = (options != null) ? options : new HashMap<>();

    preprocessedOptions.put("limit", String.valueOf(250));

    // Loads every page of bodies for the current user.
    return getCurrentUser(false, shouldUseCache).flatMap(currentUser
                                                             -> fetchBodies(shouldUseCache, preprocessedOptions, currentUser)
    );
  }

  /**
   * Stores the user's links for resume calls and builds the paged bodies observable, remembering
   * it in userBodyObservable.
   */
  private ObservableSource fetchBodies(boolean shouldUseCache, Map<String, String> finalOptions, UserProfileResult currentUser) throws Exception {
    links = currentUser.getLinks();
    userBodyObservable =
        PagedRequests.fetchAllPages(LinkUrl.findHref(links, "http://fenveria.com/rels#bodies"),
                                    (nextLink, opts) -> ApiManager.getInstance().getUserService(shouldUseCache).getBodiesObservable(nextLink, opts),
                                    new UserBodyResult(),
                                    finalOptions);
    return userBodyObservable;
  }

  /**
   * Cache-enabled current user; withClean decides whether the cached user entry is dropped first
   * and the profile is saved to the local database.
   */
  public Observable<UserProfileResult> loadCurrentUser(boolean withClean) {
    return getCurrentUser(withClean, true);
  }

  /**
   * Fire-and-forget: the chain is subscribed here on ApiManager's scheduler and nothing is
   * returned.
   */
  public void updateArticleSeenTime(@NonNull String seenTime) {
    fetchRoot().flatMap(rootResult -> {
      String userLink = LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#user");
      ApiManager.getInstance().removeCachedUrl(LinkUrl.resolve("https://api.tracker.example", userLink));
      UserProfileResult user = ApiManager.getInstance().getDefaultUserService().getUserWithoutObservable(userLink);
      final UserProfileResult.UserProfileResultCustom updatedUserCustom = new UserProfileResult.UserProfileResultCustom(user.getCustom());
      if (updatedUserCustom.getCustom() == null) {
        updatedUserCustom.setCustom(new Custom());
      }
      // When the stored seen time already matches, no write is made and the loaded user is passed
      // on.
      if (seenTime.equals(updatedUserCustom.getCustom().getArticleSeenTime())) {
        return Observable.just(user);
      }
      updatedUserCustom.getCustom().setArticleSeenTime(seenTime);
      return ApiManager.getInstance().getDefaultSyncUserService().updateUserProfileCustom(LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#user"),
                                                                                      updatedUserCustom);
    }).map(NullableBox::new).subscribeOn(ApiManager.getScheduler()).onErrorReturn(error -> {
      ErrorReporter.logException(error);
      return new NullableBox<>();
    }).subscribe(optionalUser -> {
      UserProfileResult user = (UserProfileResult) optionalUser.value;
      TrackerApplication application = TrackerApplication.getInstance();
      // Only a user with custom data updates the local last-seen time and posts a sticky
      // LatestArticlesSeenEvent that later subscribers can still receive.
      if (application != null && user != null && user.getCustom() != null) {
        application.getSettings().setArticlesLastSeenTime(user.getCustom().getArticleSeenTime());
        EventBus.getDefault().postSticky(new LatestArticlesSeenEvent());
      }
    }, ErrorReporter::logException);
  }

  /**
   * Sends the new status to the relation link, made relative, through the sync service.
   */
  public Observable<RelationResult> acceptFriend(String relationLink, FollowerBody.Status status) {
    return ApiManager.getInstance().getDefaultSyncUserService().acceptFriend(LinkUrl.toRelative(relationLink), new AcceptFriendRequest(status));
  }

  /**
   * Loads the given user profiles and adds an id-only profile for every id the server did not return.
   */
  Observable<UserProfilesResult> fetchUserProfilesWithPlaceholders(RootResult rootResult, List<String> userIds,
                                                          Map<String, String> options) {
    // For ids [a, b] where the server returns only a, a profile holding just id b is appended, so
    // callers get one entry per requested id. A null or empty result starts from
    // UserProfilesResult.empty().
    return fetchUserProfilesFor(rootResult, userIds, options).flatMap(profiles -> {
      if (profiles == null || StringUtils.isNullOrEmpty(profiles.getData())) {
        profiles = UserProfilesResult.empty();
      }
      for (String userId : userIds) {
        boolean found = false;
        // Linear search for every id, so the cost grows with ids times profiles.
        for (UserProfileResult profile : profiles.getData()) {
          if (TextUtils.equals(userId, profile.getId())) {
            found = true;
            break;
          }
        }
        if (!found) {
          profiles.getData().add(new UserProfileResult.UserProfileResultBuilder().id(userId).build());
        }
      }
      return Observable.just(profiles);
    });
  }

  /**
   * The root is fetched without clearing it; all user work below runs under the static lock with
   * blocking calls.
   */
  public Observable<UserProfileResult> getCurrentUser(boolean withClean,
                                             boolean shouldUseCache) {
    final CallUtils.CallCanceller canceller = new CallUtils.CallCanceller();
    return getInstance().fetchRootWithFlags(false, shouldUseCache)
        .flatMap(rootResult -> {
          synchronized (syncLock) {
            String userLink = LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#user");
            if (withClean) {
              ApiManager.getInstance().removeCachedUrl(LinkUrl.resolve("https://api.tracker.example", userLink));
            }
            // shouldUseCache picks the service for the user request; withClean has already removed
            // the cached entry.
            Call<UserProfileResult> userProfileResultCall =
                ApiManager.getInstance().getUserService(shouldUseCache).getUserWithCall(userLink);
            try {
              canceller.track(userProfileResultCall);
              // A null body fails at the time zone comparison below and is reported as an error
              // through the catch block.
              UserProfileResult userProfileResult = userProfileResultCall.execute().body();
              // When the profile's zone differs from the device's, e.g. profile UTC and device
              // Europe/Berlin, the device zone id is posted. The post runs blocking before the
              // user is emitted and its response is not inspected.
              if (!TextUtils.equals(userProfileResult.getTimezone(), TimeZone.getDefault().getID())) {
                Call<Object> timezoneCall = ApiManager.getInstance().getDefaultUserService()
                    .postUserTimeZone(userLink, new UpdateTimeZoneRequest(TimeZone.getDefault().getID()));
                canceller.track(timezoneCall);
                timezoneCall.execute();
              }
              // Only clean loads save the profile to the local database.
              if (withClean) {
                LegacyDbUtils.saveUserProfile(userProfileResult, shouldUseCache);
              }
              // Terms are checked against the root for every load; an exception thrown here
              // becomes the observable's error.
              TermsOfUseUtils.validateTermsOfUse(rootResult, userProfileResult);
              return Observable.just(userProfileResult);
            } catch (Throwable e) {
              ErrorReporter.logException(e);
              return Observable.error(e);
            }
          }
        }).doFinally(canceller::cancelAll);
  }

  /**
   * Contest images use the "contest" type, the cache-enabled upload and the quality-25 JPEG path
   * (no preprocessing).
   */
  public Observable<Medium> uploadContestImage(Context context, String object, String uri, Uri tempFile, boolean deleteFiles) {
    return uploadMedia(context, object, uri, tempFile, "contest", deleteFiles, true, false);
  }

  /**
   * Posts the BMI entry to the user's bmis link through the sync Retrofit.
   */
  public Observable<BMIDatum> addBmi(BMIRequest request) {
    return fetchCurrentUser().flatMap(user ->
                                          ApiManager.getInstance()
                                              .getDefaultSyncRetrofit()
                                              .create(RestUser.class)
                                              .addBMI(LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#bmis"), request));
  }

  /**
   * Loads the achievement from the current user when userId is null, otherwise from that user. The
   * first match is emitted, or an empty PostObject when there is none.
   */
  public Observable<PostObject> getUserAchievement(String achievementId, @Nullable String userId) {
    final Map<String, String> queries = new HashMap<>();
    queries.put("ids", achievementId);

    return (userId == null ? fetchCurrentUser() : getUser(userId)).flatMap(user -> ApiManager.getInstance().getDefaultUserService()
        .getUserAchievements(LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#achievements"), queries))
        .flatMap(postObjectListResult -> {
          if (postObjectListResult != null && StringUtils.hasItems(postObjectListResult.getData())) {
            return Observable.just(postObjectListResult.getData().get(0));
          } else {
            return Observable.just(new PostObject());
          }
        });
  }

  /**
   * Posts the circle to the root's circles collection.
   */
  public Observable<Circle> createCircle(@NonNull Circle circle) {
    return fetchRoot()
        .flatMap(
            rootResult -> ApiManager.getInstance().getDefaultUserService()
                .postCircle(LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#circles"), circle));
  }

  /**
   * Posts the entry to the user's blood pressures link through the sync Retrofit.
   */
  public Observable<BloodPressureDatum> addBloodPressure(BloodpressureEntryRequest request) {
    return fetchCurrentUser().flatMap(user ->
                                          ApiManager.getInstance()
                                              .getDefaultSyncRetrofit()
                                              .create(RestUser.class)
                                              .addBloodpressure(LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#bloodpressures"), request));
  }

  /**
   * Cache-enabled BMI lookup.
   */
  public Observable<BMIsResult> getBmis(Map<String, String> options) {
    return getBmisSynced(options, true);
  }

  /**
   * Returns wantedItems minus maxItems, capped at 250. getHealthScores passes maxItems 0, so a
   * limit of 30 stays 30 and 400 becomes 250; a negative difference passes through unchanged.
   */
  private int clampLimit(int maxItems, int wantedItems) {
    int amount = wantedItems - maxItems;

    int limit;
    if (amount > 250) {
      limit = 250;
    } else {
      limit = amount;
    }
    return limit;
  }

  /**
   * Clean load of the current user, which also saves the profile to the local database.
   */
  public Observable<UserProfileResult> refreshCurrentUser() {
    return loadCurrentUser(true);
  }

  /**
   * Posts the coach settings to the user's self link.
   */
  public Observable<Object> saveCoachSettings(SaveCoachSettingsRequest request) {
    return fetchCurrentUser().flatMap(user -> ApiManager.getInstance().getDefaultUserService().postCoachSettings(
        LinkUrl.findHref(user.getLinks(), "self"), request));
  }

  /**
   * Posts the blood work entry to the user's bloodworks link through the sync Retrofit.
   */
  public Observable<BloodworkDatum> addBloodwork(BloodworkRequest request) {
    return fetchCurrentUser().flatMap(user ->
                                          ApiManager.getInstance()
                                              .getDefaultSyncRetrofit()
                                              .create(RestUser.class)
                                              .addBloodwork(LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#bloodworks"), request));
  }

  /**
   * Stores the user's links for resume calls and requests the BMI collection.
   */
  private ObservableSource fetchBmis(boolean shouldUseCache, Map<String, String> finalOptions, UserProfileResult currentUser) throws Exception {
    links = currentUser.getLinks();
    return ApiManager.getInstance()
        .getUserService(shouldUseCache)
        .getBMIs(LinkUrl.findHref(links, "http://fenveria.com/rels#bmis"), finalOptions);
  }

  /**
   * A "resume" option sends the options to the stored BMI href without loading the user; otherwise
   * the user is loaded with the same cache flag.
   */
  public Observable<BMIsResult> getBmisSynced(Map<String, String> options, boolean shouldUseCache) {
    if (options != null && options.get("resume") != null) {
      return ApiManager.getInstance().
                           getUserService(shouldUseCache).
                           getBMIs(LinkUrl.findHref(links, "http://fenveria.com/rels#bmis"), options);
    }

    final Map<String, String> finalOptions = options != null ? options : new HashMap<>();

    return getCurrentUser(false, shouldUseCache).flatMap(currentUser -> fetchBmis(shouldUseCache, finalOptions, currentUser)
    );
  }

  /**
   * Lists the current user's service connections with the caller's options.
   */
  public Observable<UserConnectionsResult> getConnections(@NonNull Map<String, String> options) {
    return fetchCurrentUser().flatMap(user ->
                                          ApiManager.getInstance().getDefaultUserService().getUserConnections(
                                              LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#connections"), options));
  }

  /**
   * The root is loaded first but the comment goes to the circle's own comments link.
   */
  public Observable<Comment> addCircleComment(@NonNull Circle circle, @NonNull Comment comment) {
    return fetchRoot()
        .flatMap(
            rootResult -> ApiManager.getInstance().getDefaultUserService()
                .postCircleComment(LinkUrl.findHref(circle.getLinks(), "http://fenveria.com/rels#comments"), comment));
  }

  /**
   * Posts the body entry to the user's bodies link through the sync Retrofit.
   */
  public Observable<Body> addBody(BodyRequest request) {
    return fetchCurrentUser().flatMap(user ->
                                          ApiManager.getInstance()
                                              .getDefaultSyncRetrofit()
                                              .create(RestUser.class)
                                              .addBody(LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#bodies"), request));
  }

  /**
   * Cache-enabled blood pressure lookup.
   */
  public Observable<BloodpressuresResult> getBloodPressures(Map<String, String> options) {
    return getBloodPressuresSynced(options, true);
  }

  /**
   * Stores the user's links for resume calls and requests the blood pressure collection.
   */
  private ObservableSource fetchBloodPressures(boolean shouldUseCache, Map<String, String> finalOptions, UserProfileResult currentUser) throws Exception {
    links = currentUser.getLinks();
    return ApiManager.getInstance()
        .getUserService(shouldUseCache)
        .getBloodPressures(LinkUrl.findHref(links, "http://fenveria.com/rels#bloodpressures"), finalOptions);
  }

  /**
   * An empty userId loads the current user's followers with options; a non-empty one is passed as
   * is to getUserFollowers and the options are not sent.
   */
  public Observable<FollowerResult> getFollowers(String userId, Map<String, String> options) {
    return fetchCurrentUser().flatMap(currentUser -> {
      if (TextUtils.isEmpty(userId)) {
        String followersLink = LinkUrl.findHref(currentUser.getLinks(), "http://fenveria.com/rels#followers");
        return ApiManager.getInstance().getDefaultUserService()
            .getUserFollowers(followersLink, options);
      } else {
        return ApiManager.getInstance().getDefaultUserService()
            .getUserFollowers(userId);
      }
    });
  }

  /**
   * Mutates the caller's object: the time becomes now in UTC, and id, kind, modification time,
   * sharing and valid are cleared before posting to the user's feelings link.
   */
  public Observable<Feelings> postFeelings(Feelings feelings) {
    Date date = new Date(System.currentTimeMillis());
    feelings.setTime(DateUtil.formatUtc(date));
    feelings.setId(null);
    feelings.setKind(null);
    feelings.setModificationTime(null);
    feelings.setSharing(null);
    feelings.setValid(null);

    return fetchCurrentUser()
        .flatMap(
            rootResult -> ApiManager.getInstance().getDefaultSyncUserService()
                .postMeFeelings(LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#feelings"), feelings));
  }

  /**
   * Registers the push token with its type and the language the API supports for the current
   * locale.
   */
  Observable<Device> registerDevice(Device.Type type, String token) {
    return fetchCurrentUser().flatMap(currentUser -> {
      final Device.Builder builder = new Device
          .Builder()
          .token(token)
          .type(type.getType())
          .language(LocaleUtils.getApiSupportedLanguage());

      return ApiManager.getInstance().getDefaultUserService()
          .postDevices(LinkUrl.findHref(currentUser.getLinks(), "http://fenveria.com/rels#devices"), builder.build());
    });
  }

  /**
   * Same resume and non-resume split as getBmisSynced, for blood pressures.
   */
  public Observable<BloodpressuresResult> getBloodPressuresSynced(Map<String, String> options, boolean shouldUseCache) {
    if (options != null && options.get("resume") != null) {
      return ApiManager.getInstance().
                           getUserService(shouldUseCache).
                           getBloodPressures(LinkUrl.findHref(links, "http://fenveria.com/rels#bloodpressures"), options);
    }

    final Map<String, String> finalOptions = options != null ? options : new HashMap<>();

    return getCurrentUser(false, shouldUseCache).flatMap(currentUser -> fetchBloodPressures(shouldUseCache, finalOptions, currentUser)
    );
  }

  /**
   * Loads every page of the current user's followers.
   */
  public Observable<FollowerResult> getFollowersOfUser(Map<String, String> options) {
    return fetchCurrentUser().flatMap(currentUser ->
                                          getFollowersByUrl(LinkUrl.findHref(currentUser.getLinks(), "http://fenveria.com/rels#followers"),
                                                            options)
    );
  }

  /**
   * The message is posted to the root's messages link with "/" and the notification id appended.
   */
  public Observable<NotificationDatum> postMessage(@NonNull NotificationDatum message, String notificationId) {
    return fetchRoot()
        .flatMap(
            rootResult -> ApiManager.getInstance().getDefaultSyncUserService()
                .postMessage(LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#messages") + "/" + notificationId, message));
  }

  /**
   * Cache-enabled heart rate upload.
   */
  public Observable<HeartrateDatum> addHeartrate(HeartrateEntryRequest request) {
    return addHeartrateSynced(request, true);
  }

  /**
   * A "resume" option uses the stored bloodworks href and the caller's options as they are.
   */
  public Observable<BloodworksResult> getBloodworksSynced(Map<String, String> options, boolean shouldUseCache) {
    if (options != null && options.get("resume") != null) {
      return ApiManager.getInstance().
                           getUserService(shouldUseCache).
                           getBloodworks(LinkUrl.findHref(links, "http://fenveria.com/rels#bloodworks"), options);
    }

    // Otherwise the request asks for 10 entries modified since the last blood work sync stored in
    // settings; a stored 0 gives the start of the epoch. A caller map is modified in place.
    final Map<String, String> finalOptions = options != null ? options : new HashMap<>();
    finalOptions.put("limit", "10");
    finalOptions.put("modifiedFrom", DateUtil.formatUtc(new Date(TrackerApplication.getInstance().getSettings().getBloodworksLastSync().longValue())));

    return getCurrentUser(false, shouldUseCache).flatMap(
        user -> fetchBloodworks(shouldUseCache, finalOptions, user));
  }

  /**
   * Stores the user's links for resume calls and requests the blood work collection.
   */
  private ObservableSource fetchBloodworks(boolean shouldUseCache, Map<String, String> finalOptions, UserProfileResult currentUser) throws Exception {
    links = currentUser.getLinks();
    return ApiManager.getInstance()
        .getUserService(shouldUseCache)
        .getBloodworks(LinkUrl.findHref(links, "http://fenveria.com/rels#bloodworks"), finalOptions);
  }

  /**
   * Reads the user's permissions and keeps the ids of group subjects on which the user may edit
   * challenges. No permissions or no such groups complete without emitting; otherwise the groups
   * are loaded through a new GroupService.
   */
  public Observable<GroupsResult> getGroups(@NonNull final String currentUserId) {
    return ChallengeService.getInstance().fetchUserPermissions(currentUserId).flatMap(result -> {
      List<String> groupIds = new ArrayList<>();
      List data = result.getData();
      if (StringUtils.isNullOrEmpty(data)) {
        return Observable.empty();
      }

      for (int index = 0; index < data.size(); index++) {
        Permission permission = (Permission) data.get(index);
        Subject subject = permission.getSubject();

        if (Subject.Kind.GROUP.getKind().equals(subject.getKind())) {
          String targetUserId = subject.getId();

          if (ChallengeUtils.hasChallengeEditPermission(currentUserId, permission)) {
            // The contains check keeps each group id once even when several permissions name it.
            if (!groupIds.contains(targetUserId)) {
              groupIds.add(subject.getId());
            }
          }
        }
      }

      if (StringUtils.isNullOrEmpty(groupIds)) {
        return Observable.empty();
      }

      return new GroupService().getGroups(groupIds);
    });
  }

  /**
   * Posts the permission to the circle's permissions link; the root loaded first is not used for
   * the url.
   */
  public Observable<Permission> addCirclePermission(@NonNull Circle circle,
                                           @NonNull Permission permissionRequest) {
    return fetchRoot()
        .flatMap(
            rootResult -> ApiManager.getInstance().getDefaultUserService().postCirclePermission(LinkUrl
                                                                                                    .findHref(circle.getLinks(),
                                                                                                              "http://fenveria.com/rels#permissions"), permissionRequest));
  }

  /**
   * Adds a heart rate entry through the sync Retrofit chosen by the cache flag.
   */
  public Observable<HeartrateDatum> addHeartrateSynced(HeartrateEntryRequest request, boolean shouldUseCache) {
    return getCurrentUser(false, shouldUseCache)
        .flatMap(
            user -> ApiManager.getInstance().getSyncRetrofit(shouldUseCache)
                .create(RestUser.class)
                .addHeartrate(LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#heartrates"), request));
  }

  /**
   * Emits the external id of the first employee record for the user, or an empty string when there
   * is none.
   */
  public Observable<String> getEmployeeExternalId(String employeeUserID) {

    return getEmployees(employeeUserID).flatMap(employees -> {
      if (employees != null && !StringUtils.isNullOrEmpty(employees.getData())
          && employees.getData().get(0) != null && !TextUtils.isEmpty(((EmployeesResult.EmployeesDatum) employees.getData().get(0)).getExternalId())) {
        return Observable.just(((EmployeesResult.EmployeesDatum) employees.getData().get(0)).getExternalId());
      }
      return Observable.just("");
    });
  }

  /**
   * The per-request limit comes from clampLimit, so at most 250 entries per page.
   */
  public Observable<UserHealthScoreResult> getHealthScores(int limit, long before) {
    Map<String, String> options = new HashMap<>();
    options.put("limit", Integer.toString(clampLimit(0, limit)));
    options.put("before", DateUtil.formatUtc(new Date(before)));

    return fetchCurrentUser().flatMap(currentUser -> {
      UserHealthScoreResult latestItems =
          ApiManager.getInstance().getDefaultUserService()
              .getUserHS(LinkUrl.findHref(currentUser.getLinks(),
                                          "http://fenveria.com/rels#healthscores"),
                         options);

      // Follows "next" links blocking while the last page had data and fewer than limit entries
      // were gathered. An empty page stops the loop by setting nextLink to null.
      String nextLink = LinkUrl.findHref(latestItems.getLinks(), "next");
      while (nextLink != null && StringUtils.hasItems(latestItems.getData()) && latestItems
          .getData()
          .size() < limit) {

        UserHealthScoreResult nextItems =
            ApiManager.getInstance().getDefaultUserService().getUserHS(nextLink);
        latestItems.getData().addAll(nextItems.getData());
        nextLink = StringUtils.hasItems(nextItems.getData()) ? LinkUrl.findHref(nextItems.getLinks(), "next") : null;
      }

      int oldsize = latestItems.getData().size();

      // Trims the extra entries of the last page: for limit 30 and pages of 25 and 25, entries 30
      // to 49 are removed.
      if (limit < oldsize) {
        latestItems.getData().subList(limit, oldsize).clear();
      }

      return Observable.just(latestItems);
    });
  }

  /**
   * The stream is opened with try-with-resources, so it is closed even when decoding or the upload
   * setup throws.
   */
  public Observable<Medium> uploadMedia(final Context context,
                               String category, String title, final Uri tempFile, String mediaType,
                               boolean shouldDeleteFiles, boolean shouldUseCache, boolean preProcess) {

    try (InputStream imageStream = context.getContentResolver().openInputStream(tempFile)) {
      Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);

      byte[] imageData;
      // preProcess uses MediaFileUtils.compressBitmapToBytes. Otherwise the bitmap is JPEG-compressed at quality
      // 25, and an undecodable stream, which gives a null bitmap, produces a zero-length body. Any
      // exception in this block is logged and results in an empty observable instead of an error.
      if (preProcess) {
        imageData = MediaFileUtils.compressBitmapToBytes(selectedImage);
      } else {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (selectedImage != null) {
          selectedImage.compress(Bitmap.CompressFormat.JPEG, 25, bytes);
        }
        imageData = bytes.toByteArray();
      }
      imageStream.close();

      RequestBody photo = RequestBody.create(MediaTypes.imageJpeg, imageData);

      // Positional hand-off to uploadImageWithFlag; the media store entry is removed only after
      // the upload completes, and only when shouldDeleteFiles is set.
      return uploadImageWithFlag(category, title, mediaType, photo, shouldUseCache)
          .doOnComplete(() -> {
            if (tempFile != null && shouldDeleteFiles) {
              MediaFileUtils.deleteFromMediaStore(context, new File(MediaFileUtils.queryFilePath(context, tempFile)));
            }
          });
    } catch (Exception e) {
      ErrorReporter.logException(e);
      return Observable.empty();
    }

  }

  /**
   * Looks up org employee records by user id on the root's org employees link.
   */
  public Observable<EmployeesResult> getEmployees(String employeeUserID) {
    return fetchRoot().flatMap(rootResult -> {
      String employeesLink = LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#orgemployees");
      Map<String, String> options = new HashMap<>();
      options.put("userIds", employeeUserID);
      return ApiManager.getInstance().getDefaultUserService().getEmployeesObservable(employeesLink, options);
    });
  }

  /**
   * With withClean, the cache entry for the health score link is removed before the request.
   */
  public Observable<UserHealthScoreResult> getHealthScore(UserProfileResult currentUser, @NonNull Map<String, String> options,
                                                 boolean withClean) {
    String healthScoreLink = LinkUrl.findHref(currentUser.getLinks(), "http://fenveria.com/rels#healthscores");
    if (withClean) {
      ApiManager.getInstance().removeCachedUrl(healthScoreLink);
    }
    return ApiManager.getInstance().getDefaultUserService()
        .getUserHealthScore(healthScoreLink, options);
  }

  /**
   * Cache-enabled body upload.
   */
  public Observable<UploadUserBodyResult> uploadBody(BodyRequest data) {
    return uploadBodySynced(data, true);
  }

  /**
   * Follows a user by creating a follower relation whose subject is that user.
   */
  public Observable<FollowerBody> addLeader(String leaderID) {
    return addFollowerRelation(leaderID, Subject.Kind.USER);
  }

  /**
   * Builds a relation naming only the subject id and kind and posts it to the current user's
   * leaders link through the sync service.
   */
  private Observable<FollowerBody> addFollowerRelation(String subjectId, Subject.Kind kind) {
    return fetchCurrentUser()
        .flatMap(user -> ApiManager.getInstance().getDefaultSyncUserService()
            .addLeader(LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#leaders"),
                       new FollowerBody.FollowerBodyBuilder()
                           .setSubject(new Subject.SubjectBuilder().id(subjectId).kind(kind.getKind()).build()).build()));
  }

  /**
   * Fills one RegistrationData across three nested requests: a clean load of the user, the user's
   * bodies before now, then the user's weights.
   */
  public Observable<RegistrationData> getRegistrationData() {
    final RegistrationData registrationData = new RegistrationData();

    return refreshCurrentUser().flatMap(user -> {
      registrationData.setName(new Name(user.getFirstName(), user.getLastName()));
      registrationData.setNickname(user.getNickname());
      registrationData.setLocation(user.getLocation());
      Custom userProfileResultCustom = user.getCustom();
      if (userProfileResultCustom != null) {
        registrationData.setCity(userProfileResultCustom.getCity());
        registrationData.setCountry(userProfileResultCustom.getCountryCode());
        registrationData.setCounty(userProfileResultCustom.getCounty());
      }

      final Map<String, String> options = new HashMap<>();
      options.put("before", DateUtil.formatNowUtc());
      // getBodies puts "limit" 250 into this options map, and the same map is then reused for the
      // weights request below.
      return getInstance().getBodies(options).flatMap(userBodyResult -> {
        List<BodyDatum> bodies = userBodyResult.getData();
        // Only the first body entry is read; sex is set when present, and a missing height becomes
        // 0.0.
        if (StringUtils.hasItems(bodies)) {
          BodyDatum data = bodies.get(0);
          String sex = data.getSex();
          if (!TextUtils.isEmpty(sex)) {
            registrationData.setSex(RegistrationData.Gender.fromLabel(sex));
          }
          registrationData.setBirthday(data.getDateOfBirth());
          registrationData.setHeight(StringUtils.doubleOr(data.getHeight(), 0.0d));
        }
        return getInstance().getWeightsResult(options).flatMap(weightsResult -> {
          List<Weight> weights = weightsResult.getData();
          // Only the first weight entry is read for the mass.
          if (StringUtils.hasItems(weights)) {
            Weight weight = weights.get(0);
            registrationData.setWeight(weight.getMass());
          }
          return Observable.just(registrationData);
        });
      });
    });
  }

  /**
   * The caller decides which user's health scores are loaded by passing that user's observable.
   */
  public Observable<UserHealthScoreResult> getHealthScoreFor(Observable<UserProfileResult> userResult, @NonNull Map<String, String> options) {
    return userResult.flatMap(
        user -> ApiManager.getInstance().getDefaultUserService().getUserHealthScore(
            LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#healthscores"),
            options));
  }

  /**
   * Uploads a body entry through the upload service chosen by the cache flag.
   */
  public Observable<UploadUserBodyResult> uploadBodySynced(BodyRequest data, boolean shouldUseCache) {
    return getCurrentUser(false, shouldUseCache)
        .flatMap(
            user -> ApiManager.getInstance().getUploadUserService(shouldUseCache)
                .uploadBody(LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#bodies"),
                            data));
  }

  /**
   * An empty cursor loads the first page from the user's posts link with options; a cursor url is
   * requested alone. Either way posts without an object are removed and every post gets a chart
   * holder.
   */
  public Observable<UserPostsResult> getUserPosts(UserProfileResult currentUser, Context context, String cursor,
                                         Map<String, String> options) {

    return (TextUtils.isEmpty(cursor) ?
        ApiManager.getInstance()
            .getDefaultUserService()
            .getUserPosts(LinkUrl.findHref(currentUser.getLinks(), "http://fenveria.com/rels#posts"),
                          options)
            .flatMap(dropPostsWithoutObject())
        :
        ApiManager.getInstance()
            .getDefaultUserService()
            .getUserPosts(cursor)
            .flatMap(dropPostsWithoutObject())
    )
        .map(postsResult -> {
          for (UserPost post : postsResult.getData()) {
            applyUserPost(post);
          }
          return postsResult;
        });
  }

  /**
   * Health scores of the current user with the caller's options.
   */
  public Observable<UserHealthScoreResult> getCurrentHealthScores(@NonNull Map<String, String> options) {
    return fetchCurrentUser().flatMap(
        user -> ApiManager.getInstance().getDefaultUserService()
            .getUserHealthScore(LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#healthscores"),
                                options));
  }

  /**
   * Uploads a lifestyle entry through the upload service chosen by the cache flag.
   */
  public Observable<LifestyleResult> uploadLifestylesSynced(PostLifestylesRequest request, boolean shouldUseCache) {
    return getCurrentUser(false, shouldUseCache)
        .flatMap(
            user -> ApiManager.getInstance().getUploadUserService(shouldUseCache)
                .uploadLifestyleObservable(LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#lifestyles"),
                                           request));
  }

  /**
   * Posts the registration weight to the user's weights link through the sync Retrofit.
   */
  public Observable<Weight> addRegistrationWeight(RegistrationWeightRequest request) {
    return fetchCurrentUser().flatMap(user ->
                                          ApiManager.getInstance()
                                              .getDefaultSyncRetrofit()
                                              .create(RestUser.class)
                                              .addWeight(LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#weights"), request));
  }

  /**
   * The map step runs blocking requests per point: messages and bookings are fetched one by one
   * through their self links, while moves are collected and loaded together in one request.
   */
  public Observable<DetailedPointsResult> getDetailedPoints(final Context context, final String cursor, @NonNull final Map<String, String> options, boolean cacheEnabled) {
    Observable<DetailedPointsResult> observable = getPoints(cursor, options).
                                             map(pointsResult -> {
                                               List<PointsHolder> pointsHolders = new ArrayList<>();
                                               List<PointDatum> points = pointsResult.getData();
                                               if (points != null) {
                                                 HashMap<String, PointDatum> pointsMapList = new HashMap<>();
                                                 List<String> moveIds = new ArrayList<>();
                                                 for (PointDatum point : points) {
                                                   com.ralnoto.tracker.legacy.model.beans.Object object = point.getObject();
                                                   String objectId = null;
                                                   // Points whose object is missing or has no links are
                                                   // left out of the result.
                                                   if (object != null && StringUtils.hasItems(object.getLinks())) {
                                                     objectId = LinkUrl.findHref(object.getLinks(), "self");
                                                     if (ObjectKind.MESSAGE.getKind().equals(object.getKind())) {
                                                       NotificationDatum noticationDatum;
                                                       try {
                                                         noticationDatum = ApiManager.getInstance()
                                                             .getDefaultUserService()
                                                             .getSingleNotification(objectId);
                                                       } catch (Throwable e) {
                                                         ErrorReporter.logException(e);
                                                         noticationDatum = new NotificationDatum.Builder().build();
                                                       }
                                                       pointsHolders.add(new PointsHolder(point, noticationDatum));
                                                     } else if (ObjectKind.MOVE.getKind().equals(object.getKind())) {
                                                       // Move points are remembered by object id so each
                                                       // loaded move can be paired back with its point.
                                                       moveIds.add(object.getId());
                                                       pointsMapList.put(object.getId(), point);
                                                     } else if (ObjectKind.BOOKING.getKind().equals(object.getKind())) {
                                                       Booking booking;
                                                       try {
                                                         booking = ApiManager.getInstance()
                                                             .getDefaultUserService()
                                                             .getBooking(objectId);
                                                       } catch (Throwable e) {
                                                         // A booking that cannot be loaded is replaced by an
                                                         // empty Booking.
                                                         ErrorReporter.logException(e);
                                                         booking = new Booking();
                                                       }
                                                       pointsHolders.add(new PointsHolder(point, booking));
                                                     } else {
                                                       // Points of any other kind are kept with a null
                                                       // object.
                                                       pointsHolders.add(new PointsHolder(point, null));
                                                     }
                                                   }
                                                 }
                                                 RootResult rootResult = ApiManager.getInstance().getDefaultUserService().fetchRoot(2);
                                                 Iterator<String> iterator = moveIds.iterator();
                                                 StringBuilder sb = new StringBuilder();
                                                 // Joins the move ids with commas, e.g. [m1, m2]
                                                 // gives "m1,m2".
                                                 while (iterator.hasNext()) {
                                                   if (sb.length() > 0) {
                                                     sb.append(',');
                                                   }
                                                   sb.append(iterator.next());
                                                 }
                                                 Map<String, String> getOptions = new HashMap<>();

                                                 // The "deleted" option is passed on only when the
                                                 // caller set it to "true".
                                                 String deleted = options.get("deleted");
                                                 if (deleted != null && deleted.equals("true")) {
                                                   getOptions.put("deleted", deleted);
                                                 }
                                                 getOptions.put("ids", sb.toString());
                                                 BaseResult<UserMove> moves = ApiManager.getInstance()
                                                     .getDefaultUserService()
                                                     .getMoves(LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#moves"), getOptions);
                                                 if (moves != null) {
                                                   for (UserMove move : moves.getData()) {
                                                     PointDatum pointDatum = pointsMapList.get(move.getId());
                                                     MoveItem movesItem = new MoveItem(move);
                                                     pointsHolders.add(new PointsHolder(pointDatum, movesItem));
                                                   }
                                                 }
                                               }
                                               // Sorts newest first: a point at 11:00 comes before
                                               // one at 10:00, and equal times keep their relative
                                               // order.
                                               Collections.sort(pointsHolders, (o1, o2) -> {
                                                 Calendar c1 = Calendar.getInstance();
                                                 Calendar c2 = Calendar.getInstance();
                                                 c1.setTime(DateUtil.parseUtcDate(o1.getPoint().getTime()));
                                                 c2.setTime(DateUtil.parseUtcDate(o2.getPoint().getTime()));
                                                 if (c1.after(c2)) {
                                                   return -1;
                                                 } else if (c1.before(c2)) {
                                                   return 1;
                                                 } else {
                                                   return 0;
                                                 }
                                               });
                                               return new DetailedPointsResult(pointsHolders, pointsResult.getLinks());
                                             })
                                             .flatMap(detailedPointsResult -> attachMoveDetails(context, detailedPointsResult))
                                             .flatMap(detailedPointsResult -> withAssets(detailedPointsResult))
                                             .flatMap(CommentActions::loadPointsCommentCounts);

    // With caching, CacheManager wraps the pipeline keyed by the analytics event, cursor and
    // options.
    if (cacheEnabled) {
      return CacheManager.instance.loadSince(observable, AnalyticsEvent.GET_FULL_POINTS, cursor, options);
    }

    return observable;
  }

  /**
   * Loads every page of the current user's leaders with the caller's options.
   */
  public Observable<FollowerResult> getLeaders(Map<String, String> options) {
    return fetchCurrentUser().flatMap(currentUser ->
                                          PagedRequests.fetchAllPages(LinkUrl.findHref(currentUser.getLinks(), "http://fenveria.com/rels#leaders"),
                                                                      (nextLink, opts) -> ApiManager.getInstance().getDefaultUserService().getUserLeaders(nextLink, opts),
                                                                      new FollowerResult(), options));
  }

  /**
   * The upload runs blocking through the sync service; the returned entry is then stored as a
   * DBLifestyle row inside an ActiveAndroid transaction.
   */
  public Observable<LifestyleResult> uploadLifestyleAndCache(PostLifestylesRequest request) {
    return fetchCurrentUser().flatMap(user -> {
      LifestyleResult result = ApiManager.getInstance()
          .getDefaultSyncUserService()
          .uploadLifestyle(LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#lifestyles"), request);

      ActiveAndroid.beginTransaction();
      try {
        new DBLifestyle.LifestyleBuilder()
            .alcohol(result.getAlcohol())
            .coffee(result.getCoffee())
            .expirationTime(result.getExpirationTime())
            .exerciseLevel(result.getExerciseLevel())
            .smokingEver(result.getSmokingEver())
            .smokingNow(result.getSmokingNow())
            .smokingProduct(result.getSmokingProduct())
            .smokingQuantity(result.getSmokingQuantity())
            .smokingQuit(result.getSmokingQuit())
            .smokingStart(result.getSmokingStart())
            .time(result.getTime())
            .diet(result.getCustom() == null ? "" : result.getCustom().getDiet())
            .build()
            .save();
        // If save throws, this line is skipped and endTransaction in the finally block rolls the
        // write back; the exception then fails the observable.
        ActiveAndroid.setTransactionSuccessful();
      } finally {
        ActiveAndroid.endTransaction();
      }
      return Observable.just(result);
    });
  }

  public Observable<Weight> addWeight(WeightRequest request) {
    return addWeightWithFlag(request, true);
  }

  /**
   * Followers and leaders are both restricted to accepted or pending users, 250 per page.
   */
  public Observable<List<FollowerBodyMappingWrapper>> getFollowerBodyWrappers() {
    final HashMap<String, String> options = new HashMap<>();
    options.put("statuses", "accepted,pending");
    options.put("limit", String.valueOf(250));
    options.put("followerKinds", "user");
    Observable<FollowerResult> followersObservable = getInstance().getFollowersOfUser(options);

    final HashMap<String, String> leaderOptions = new HashMap<>();
    leaderOptions.put("statuses", "accepted,pending");
    leaderOptions.put("limit", String.valueOf(250));
    leaderOptions.put("leaderKinds", "user");
    Observable<FollowerResult> leadersObservable = getInstance().getLeaders(leaderOptions);

    // zip waits for both lists. Followers are tagged 0 and listed first, leaders are tagged 1 and
    // follow.
    return Observable.zip(followersObservable, leadersObservable, new io.reactivex.functions.BiFunction<FollowerResult, FollowerResult, List<FollowerBodyMappingWrapper>>() {
      @Override
      public List<FollowerBodyMappingWrapper> apply(FollowerResult followers, FollowerResult leaders) {
        List<FollowerBodyMappingWrapper> wrapperList = new ArrayList<>();

        if (followers != null && StringUtils.hasItems(followers.getData())) {
          for (FollowerBody follower : followers.getData()) {
            wrapperList.add(new FollowerBodyMappingWrapper(0, follower));
          }
        }
        if (leaders != null && StringUtils.hasItems(leaders.getData())) {
          for (FollowerBody leader : leaders.getData()) {
            wrapperList.add(new FollowerBodyMappingWrapper(1, leader));
          }
        }
        return wrapperList;
      }
    });
  }

  /**
   * Same locked, cancellable user load as getCurrentUser, but without the time zone update, the
   * database save and the terms check.
   */
  public Observable<UserProfileResult> getUserProfileOrError(boolean withClean, boolean shouldUseCache) {
    final CallUtils.CallCanceller canceller = new CallUtils.CallCanceller();
    return getInstance().fetchRootWithFlags(false, shouldUseCache)
        .flatMap(rootResult -> {
          synchronized (syncLock) {
            String userLink = LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#user");
            if (withClean) {
              ApiManager.getInstance().removeCachedUrl(LinkUrl.resolve("https://api.tracker.example", userLink));
            }
            Call<UserProfileResult> userProfileResultCall =
                ApiManager.getInstance().getUserService(shouldUseCache).getUserWithCall(userLink);
            try {
              canceller.track(userProfileResultCall);
              UserProfileResult userProfileResult = userProfileResultCall.execute().body();
              return Observable.just(userProfileResult);
            } catch (Throwable e) {
              ErrorReporter.logException(e);
              return Observable.error(e);
            }
          }
        }).doFinally(canceller::cancelAll);
  }

  /**
   * Both branches load the current user first; an explicit nutrition url is used directly instead
   * of the user's nutritions link.
   */
  public Observable<PostNutritionResult> uploadNutritions(@Nullable String nutritionUrl,
                                                 PostNutritionRequest request, boolean shouldUseCache) {
    if (TextUtils.isEmpty(nutritionUrl)) {
      return getCurrentUser(false, shouldUseCache)
          .flatMap(
              user -> ApiManager.getInstance().getUploadUserService(shouldUseCache)
                  .uploadNutritions(LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#nutritions"), request));
    } else {
      return getCurrentUser(false, shouldUseCache).flatMap(
          user -> ApiManager.getInstance().getUploadUserService(shouldUseCache)
              .uploadNutritions(nutritionUrl, request));
    }
  }

  /**
   * Adds a weight through the sync Retrofit chosen by the cache flag.
   */
  public Observable<Weight> addWeightWithFlag(WeightRequest request, boolean cacheEnabled) {
    return getCurrentUser(false, cacheEnabled)
        .flatMap(
            user -> ApiManager.getInstance().getSyncRetrofit(cacheEnabled)
                .create(RestUser.class)
                .addWeight(LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#weights"), request));
  }

  /**
   * Modifies the caller's map: only user followers, 250 per page.
   */
  public Observable<FollowerResult> getGroupFollowers(String groupId, Map<String, String> options) {
    RestUser defaultUserService = ApiManager.getInstance().getDefaultUserService();
    options.put("followerKinds", "user");
    options.put("limit", String.valueOf(250));

    final FollowerResult followerResult = new FollowerResult();
    // Loads the first page, then follows "next" links blocking and appends every page to one
    // holder; defaultIfEmpty emits the empty holder when nothing arrives.
    return defaultUserService.getGroupFollowers(groupId, options).flatMap(result -> {
      followerResult.setData(result.getData());

      String nextLink = LinkUrl.findRelativeUrlOptionalDecode(result.getLinks(), "next", false);
      while (!TextUtils.isEmpty(nextLink)) {

        BaseResult next = defaultUserService.getGroupFollowersWithoutObservable(nextLink);
        followerResult.addData(next.getData());

        nextLink = LinkUrl.findRelativeUrlOptionalDecode(next.getLinks(), "next", false);
      }
      return Observable.just(followerResult);
    }).defaultIfEmpty(followerResult);
  }

  /**
   * Lifestyles of the current user with the caller's options.
   */
  public Observable<LifestylesResult> getLifestyles(@NonNull final Map<String, String> options) {
    return fetchCurrentUser().flatMap(user -> fetchLifestyles(options, user));
  }

  /**
   * Stores the user's links and remembers the built observable in lifestylesObservable.
   */
  private ObservableSource fetchLifestyles(Map<String, String> finalOptions, UserProfileResult currentUser) throws Exception {
    links = currentUser.getLinks();
    lifestylesObservable = ApiManager.getInstance()
        .getDefaultUserService()
        .getLifestylesObservable(LinkUrl.findHref(links, "http://fenveria.com/rels#lifestyles"), finalOptions);
    return lifestylesObservable;
  }

  /**
   * defaultCache and cacheEnabled both go to getDeferredUserService to choose the service;
   * cacheEnabled also drives the user lookup.
   */
  public Observable<SleepsDatum> uploadSleep(PostSleepRequest request, boolean defaultCache, boolean cacheEnabled) {
    return getCurrentUser(false, cacheEnabled)
        .flatMap(
            user -> ApiManager
                .getDeferredUserService(defaultCache, cacheEnabled)
                .uploadSleep(LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#sleeps"), request));
  }

  /**
   * Cancels the relation at the given link, made relative, through the sync service.
   */
  public Observable<Response<ResponseBody>> cancelFriendRelation(String additionalLink) {
    return ApiManager.getInstance().getDefaultSyncUserService().cancelFriendRelation(LinkUrl.toRelative(additionalLink));
  }

  /**
   * Cache-enabled heart rate lookup.
   */
  public Observable<HeartratesResult> getHeartRates(Map<String, String> options) {
    return getHeartRatesSynced(options, true);
  }

  /**
   * A "resume" call writes "limit" 10 into the caller's map and uses the stored lifestyles href.
   */
  public Observable<LifestylesResult> getLifestylesSynced(Map<String, String> options, boolean cacheEnabled) {
    if (options != null && options.get("resume") != null) {
      options.put("limit", "10");

      lifestylesObservable = ApiManager.getInstance()
          .getUserService(cacheEnabled)
          .getLifestylesObservable(LinkUrl.findHref(links, "http://fenveria.com/rels#lifestyles"),
                                   options);
      return lifestylesObservable;
    }

    // A non-resume call does not use the caller's options: it asks for 10 entries modified since
    // the last lifestyle sync stored in settings.
    final Map<String, String> finalOptions = new HashMap<>();

    finalOptions.put("limit", "10");
    finalOptions.put("modifiedFrom", DateUtil.formatUtc(new Date(TrackerApplication.getInstance().getSettings().getLifestyleLastSync().longValue())));

    return getCurrentUser(false, cacheEnabled).flatMap(
        user -> fetchLifestylesFor(cacheEnabled, finalOptions, user));
  }

  /**
   * Compresses the bitmap and hands the bytes to uploadImageSync; any exception is logged and the
   * observable completes empty.
   */
  public Observable<Medium> uploadBitmap(String category, String title, String mediaType, final Bitmap selectedImage) {

    try {
      byte[] imageData = MediaFileUtils.compressBitmapToBytes(selectedImage);

      RequestBody photo = RequestBody.create(MediaTypes.imageJpeg, imageData);

      return uploadImageSync(category, title, mediaType, photo);
    } catch (Exception e) {
      ErrorReporter.logException(e);
      return Observable.empty();
    }

  }

  /**
   * Stores the user's links and remembers the lifestyles observable built with the chosen cache
   * flag.
   */
  private ObservableSource fetchLifestylesFor(boolean defaultCache, Map<String, String> finalOptions, UserProfileResult currentUser) throws Exception {

    links = currentUser.getLinks();
    lifestylesObservable = ApiManager.getInstance()
        .getUserService(defaultCache)
        .getLifestylesObservable(LinkUrl.findHref(links, "http://fenveria.com/rels#lifestyles"),
                                 finalOptions);
    return lifestylesObservable;
  }

  /**
   * Stores the user's links and requests the heart rate collection.
   */
  private ObservableSource fetchHeartRates(boolean defaultCache, Map<String, String> finalOptions, UserProfileResult user) throws Exception {
    this.links = user.getLinks();
    return ApiManager.getInstance()
        .getUserService(defaultCache)
        .getHeartRates(LinkUrl.findHref(links, "http://fenveria.com/rels#heartrates"), finalOptions);
  }

  /**
   * Same resume and non-resume split as getBmisSynced, for heart rates.
   */
  public Observable<HeartratesResult> getHeartRatesSynced(Map<String, String> options, boolean cacheEnabled) {
    if (options != null && options.get("resume") != null) {
      return ApiManager.getInstance().
                           getUserService(cacheEnabled).
                           getHeartRates(LinkUrl.findHref(links, "http://fenveria.com/rels#heartrates"), options);
    }

    final Map<String, String> finalOptions = options != null ? options : new HashMap<>();

    return getCurrentUser(false, cacheEnabled).flatMap(
        user -> fetchHeartRates(cacheEnabled, finalOptions, user));
  }

  /**
   * Moves of the current user with the caller's options.
   */
  public Observable<UserMovesResult> getMoves(Map<String, String> options) {
    return fetchCurrentUser().flatMap(
        user -> ApiManager.getInstance()
            .getDefaultUserService()
            .getMovesObservable(LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#moves"), options));
  }

  /**
   * Photos use the "photo" type and the MediaFileUtils compression path.
   */
  public Observable<Medium> uploadPhoto(Context context, String category, String title, final Uri imagePath, boolean deleteFiles, boolean shouldUseCache) {
    return uploadMedia(context, category, title, imagePath, "photo", deleteFiles, shouldUseCache, true);
  }

  /**
   * Posts an empty body to the connection's connect link.
   */
  public Observable<Response<ResponseBody>> completeConnection(@NonNull ConnectionDatum connection) {
    return ApiManager.getInstance().getDefaultUserService().
                         completeConnection(
                             LinkUrl.findHref(connection.getLinks(), "http://fenveria.com/rels#connect"), "");

  }

  /**
   * Nutrition entries of the current user, without touching the cached observable field.
   */
  public Observable<NutritionResult> getNutritions(@NonNull final Map<String, String> options) {
    return fetchCurrentUser().flatMap(user -> {
      String nutritionsLink = LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#nutritions");
      return ApiManager.getInstance().getDefaultUserService().getNutritionObservable(nutritionsLink, options);
    });
  }

  /**
   * Stores the user's links and remembers the nutrition observable.
   */
  private ObservableSource fetchNutritionsFor(boolean cacheEnabled, Map<String, String> finalOptions, UserProfileResult currentUser) throws Exception {
    links = currentUser.getLinks();
    nutritionObservable = ApiManager.getInstance()
        .getUserService(cacheEnabled)
        .getNutritionObservable(LinkUrl.findHref(links, "http://fenveria.com/rels#nutritions"), finalOptions);
    return nutritionObservable;
  }

  /**
   * Posts an empty body to the connection's pull link to ask the server to fetch data from the
   * connected service.
   */
  public Observable<Response<ResponseBody>> pullConnectionData(@NonNull ConnectionDatum connection) {

    return ApiManager.getInstance().
                         getDefaultUserService().
                         pullConnectionData(
                             LinkUrl.findHref(connection.getLinks(), "http://fenveria.com/rels#pull"), "");

  }

  public Observable<NullableBox<BloodpressuresResult>> wrapBloodPressures(@Nullable BloodpressuresResult bloodPressuresResult) {
    // Null input becomes an empty NullableBox. Otherwise each entry's deletable flag is set
    // from its creator; blood pressures and heart rates pass no origin id.
    if (bloodPressuresResult == null) {
      return Observable.just(new NullableBox());
    } else {
      List<BloodPressureDatum> data = ObjectUtils.emptyIfNull(bloodPressuresResult.getData());

      for (BloodPressureDatum bloodPressureDatum : data) {
        bloodPressureDatum.setDeletable(!DataSources.isNonUserCreator(bloodPressureDatum.getCreator(), null));
      }

      return Observable.just(bloodPressuresResult).map(NullableBox<BloodpressuresResult>::new);
    }
  }

  /**
   * Requests at most one lifestyle entry and stores whatever entries come back in one
   * ActiveAndroid transaction before emitting the result.
   */
  public Observable<LifestylesResult> cacheLifestyles() {
    return fetchCurrentUser().flatMap(user -> {
      Map<String, String> options = new HashMap<>();
      options.put("limit", "1");

      LifestylesResult lifestyles =
          ApiManager.getInstance().getDefaultUserService()
              .getLifestyles(LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#lifestyles"), options);

      ActiveAndroid.beginTransaction();
      try {
        List<LifestylesDatum> data = lifestyles.getData();
        for (int i = 0; i < data.size(); i++) {
          LifestylesDatum lifestyle = data.get(i);
          new DBLifestyle.LifestyleBuilder()
              .alcohol(lifestyle.getAlcohol())
              .coffee(lifestyle.getCoffee())
              .expirationTime(lifestyle.getExpirationTime())
              .exerciseLevel(lifestyle.getExerciseLevel())
              .smokingEver(lifestyle.getSmokingEver())
              .smokingNow(lifestyle.getSmokingNow())
              .smokingProduct(lifestyle.getSmokingProduct())
              .smokingQuantity(lifestyle.getSmokingQuantity())
              .smokingQuit(lifestyle.getSmokingQuit())
              .smokingStart(lifestyle.getSmokingStart())
              .time(lifestyle.getTime())
              .diet(lifestyle.getCustom() == null ? "" : lifestyle.getCustom().getDiet())
              .build()
              .save();
        }

        // Reached only when every save succeeded; otherwise endTransaction discards the rows.
        ActiveAndroid.setTransactionSuccessful();
      } finally {
        ActiveAndroid.endTransaction();
      }
      return Observable.just(lifestyles);
    });
  }

  /**
   * Same split as getLifestylesSynced: resume writes "limit" 10 into the caller's map, and a
   * non-resume call builds its own options from the stored nutrition sync time.
   */
  public Observable<NutritionResult> getNutritionsSynced(Map<String, String> options, boolean cacheEnabled) {
    if (options != null && options.get("resume") != null) {
      options.put("limit", "10");

      nutritionObservable = ApiManager.getInstance()
          .getUserService(cacheEnabled)
          .getNutritionObservable(LinkUrl.findHref(links, "http://fenveria.com/rels#nutritions"),
                                  options);

      return nutritionObservable;
    }

    final Map<String, String> finalOptions = new HashMap<>();

    finalOptions.put("limit", "10");
    finalOptions.put("modifiedFrom", DateUtil.formatUtc(new Date(TrackerApplication.getInstance().getSettings().getNutritionLastSync().longValue())));

    return getCurrentUser(false, cacheEnabled).flatMap(
        user -> fetchNutritionsFor(cacheEnabled, finalOptions, user));

  }

  /**
   * Loads the current user and runs the whole challenge creation with blocking calls in
   * createChallengeFlow.
   */
  public Observable<SocialChallenge> createChallenge(final Context context, final CreateChallengeRequest request, final Group group, final Uri imagePath, final List<String> teams) {
    return fetchCurrentUser().flatMap(user -> createChallengeFlow(request, group, imagePath, context, teams, user)
    );
  }

  private ObservableSource createChallengeFlow(CreateChallengeRequest request, Group group, Uri imagePath, Context context,
                                List<String> teams, UserProfileResult user) throws Exception {
    // The group flag is read before applySharingFlags normalizes it, since the normalized request
    // must still know whether to add the group.
    boolean groupShared = isGroupShared(request);
    applySharingFlags(request);
    if (groupShared) {
      shareWithGroup(group, request);
    }
    // The challenge is created first because the image upload and the teams both need its links.
    SocialChallenge challenge = ApiManager.getInstance().getDefaultUserService()
        .createChallenge(LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#challenges"), request);
    if (imagePath != null) {
      uploadChallengeImage(context, request, challenge, imagePath);
    }
    // Teams are created one request per name, after the image.
    createTeams(teams, challenge, group, request, groupShared);
    return Observable.just(challenge);
  }

  /**
   * Creates a "header" medium record on the challenge, then uploads the compressed image from the
   * file behind the uri and sets it as the challenge's only medium.
   */
  private void uploadChallengeImage(Context context, CreateChallengeRequest request, SocialChallenge challenge, Uri imagePath) {
    String mediaPostLink = LinkUrl.findHref(challenge.getLinks(), "http://fenveria.com/rels#media");
    Medium medium = ApiManager.getInstance().getDefaultUserService()
        .uploadImageWithoutObservable(mediaPostLink, new MediaParameter(request.getTime(), "header"));
    String filePath = MediaFileUtils.queryFilePath(context, imagePath);
    // A uri that does not resolve to a file path stops here with a NullPointerException carrying
    // this message.
    Objects.requireNonNull(filePath, "file path cannot be null");
    File file = new File(filePath);
    BitmapFactory.Options options = new BitmapFactory.Options();
    byte[] imageData = MediaFileUtils.compressBitmapToBytes(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
    RequestBody photo = RequestBody.create(MediaTypes.imageJpeg, imageData);
    challenge.setMedia(Collections.singletonList(ApiManager.getInstance().getJpegRetrofit().create(RestUser.class)
                                                     .uploadImageWithoutObservable(LinkUrl.findHref(medium.getLinks(), "self"), photo)));
    // After the upload the media store entry and the local file are removed; a failed file delete
    // is only logged.
    String realPath = MediaFileUtils.queryFilePath(context, imagePath);
    if (!TextUtils.isEmpty(realPath)) {
      MediaFileUtils.deleteFromMediaStore(context, new File(realPath));
    }
    if (!file.delete()) {
      ErrorReporter.logWarning("ApiService", "Challenge photo wasn't removed");
    }
  }

  /**
   * Sets the request's sharing subjects to a one-element list naming the group.
   */
  private void shareWithGroup(Group group, CreateChallengeRequest request) {
    Sharing sharing = request.getSharing();
    sharing.setSubjects(toGroupSubjects(group));
    request.setSharing(sharing);
  }

  /**
   * Builds a single subject from the group's id and kind.
   */
  private static List<Subject> toGroupSubjects(@NonNull Group group) {
    List<Subject> subjects = new ArrayList<>(1);
    subjects.add(new Subject.SubjectBuilder().id(group.getId()).kind(group.getKind()).build());
    return subjects;
  }

  /**
   * Nothing happens for a null or empty team list. With group sharing, every team carries the
   * request's sharing with the group as subject.
   */
  private void createTeams(List<String> teams, SocialChallenge challenge, Group group, CreateChallengeRequest request,
                           boolean groupShared) {
    if (StringUtils.isNullOrEmpty(teams)) {
      return;
    }
    for (String teamName : teams) {
      ChallengeTeam team;
      if (groupShared) {
        shareWithGroup(group, request);
        team = new ChallengeTeam.Builder().name(teamName).sharing(request.getSharing()).build();
      } else {
        team = new ChallengeTeam.Builder().name(teamName).build();
      }
      ApiManager.getInstance().getDefaultUserService()
          .createChallengeTeam(LinkUrl.findHref(challenge.getLinks(), "http://fenveria.com/rels#challengeteams"), team);
    }
  }

  /**
   * The second argument is sent as the categoryIds option, with at most maxResults articles
   * created before now.
   */
  public Observable<List<Article>> getArticles(int maxResults, String excludedCategoryIds) {
    Map<String, String> options = new HashMap<>();
    options.put("limit", String.valueOf(maxResults));
    options.put("categoryIds", excludedCategoryIds);
    options.put("creationDateBefore", DateUtil.formatNowUtc());
    return CatalogService.getInstance().getArticles(options);
  }

  /**
   * Org employee records from the current user's org employees link.
   */
  public Observable<BaseResult<StubOrgEmployeeModel>> getOrgEmployees() {
    return fetchCurrentUser()
        .flatMap(
            currentUser -> ApiManager.getInstance().getDefaultUserService()
                .getOrgEmployees(LinkUrl.findHref(currentUser.getLinks(), "http://fenveria.com/rels#orgemployees")));
  }

  /**
   * Observable.just evaluates its argument at once, so the files are deleted when this method is
   * called, not when it is subscribed.
   */
  public Observable<Boolean> cleanupUri(Context context, Uri imagePath) {
    return Observable.just(deleteUploadFiles(context, imagePath, null, null));
  }

  /**
   * Loads only the first page of social notifications, with orderBefore or before=now as in
   * getNotifications.
   */
  public Observable<FullNotificationsResult> getNotificationsPage(int maxResults) {
    HashMap<String, String> options = new HashMap<>();
    options.put("limit", String.valueOf(maxResults));
    options.put("categories", Category.SOCIAL.getCategoryString());
    if (FeatureFlags.useOrderBefore()) {
      options.put("orderBefore", "9999999999999");
    } else {
      options.put("before", DateUtil.formatNowUtc());
    }

    // The filter passes every result; it is used to sort the page's notifications in place by
    // their seen flag.
    return fetchNotifications(null, options).filter(result -> {

      BaseResult notificationsResult = result.getNotificationsResult();
      if (notificationsResult != null) {
        List data = notificationsResult.getData();
        if (data != null) {
          CollectionUtils.sortBy(data, NotificationDatum::getSeen);
        }
      }

      return true;
    });
  }

  /**
   * The single post is loaded through CacheManager's default caching and given a chart holder.
   */
  public Observable<UserPost> getUserPost(final Context context, final String postId, Map<String, String> options) {
    Observable<UserPost> observable = ApiManager.getInstance()
        .getDefaultUserService()
        .getUserPost(postId, options);

    return CacheManager.instance.loadDefault(observable, AnalyticsEvent.GET_USER_POSTS, options)
        .map(post -> {
          applyUserPost(post);
          return post;
        });
  }

  /**
   * Every service parameter is put into the settings with its default; "boolean" defaults are
   * parsed with Boolean.valueOf, so only "true" in any letter case gives true. The new connection
   * has status "created".
   */
  public Observable<ConnectionDatum> createConnection(ServiceDatum serviceDatum, @Nullable ConnectionDatum datum) {
    Map<String, Object> settings = new HashMap<>();
    for (Parameter parameter : serviceDatum.getParameters()) {
      if ("boolean".equals(parameter.getType())) {
        settings.put(parameter.getKey(), Boolean.valueOf(parameter.getDefault()));
      } else {
        settings.put(parameter.getKey(), parameter.getDefault());
      }
    }
    final ConnectionDatum.DatumBuilder builder = new ConnectionDatum.DatumBuilder();
    builder.service(serviceDatum.getKey()).status("created").settings(settings);

    // An existing datum is posted to its own self link; without one the connection is posted to
    // the user's connections collection.
    if (datum != null) {
      String url = LinkUrl.findHref(datum.getLinks(), "self");
      return ApiManager.getInstance().getDefaultUserService().createConnection(url, builder.build());
    } else {
      return fetchCurrentUser().flatMap(user -> {
        final String linkUrl = LinkUrl.findHref(user.getLinks(), "http://fenveria.com/rels#connections");
        return ApiManager.getInstance().getDefaultUserService().createConnection(linkUrl, builder.build());
      });

    }
  }

  /**
   * Loads every page of the user's leaders of kind tenant, 250 per page.
   */
  public Observable<FollowerResult> getLeadersOfTenant() {
    Map<String, String> options = new HashMap<>();
    options.put("leaderKinds", Subject.Kind.TENANT.getKind());
    options.put("limit", Integer.toString(250));

    return fetchCurrentUser().
                                 flatMap(currentUser ->
                                             PagedRequests.fetchAllPages(LinkUrl.findHref(currentUser.getLinks(), "http://fenveria.com/rels#leaders"),
                                                                         (nextLink, opts) -> ApiManager.getInstance().getDefaultUserService().getUserLeaders(nextLink, opts),
                                                                         new FollowerResult(), options)
                                 );
  }

  /**
   * Emits the first post matching the options in a box, or an empty box when none matches.
   */
  public Observable<NullableBox<UserPost>> getPost(final Map<String, String> options) {
    return fetchRoot().flatMap(rootResult -> {
      String postsLink = LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#posts");

      return ApiManager.getInstance().getDefaultUserService()
          .getPost(postsLink, options);
    }).flatMap(userPostsResult -> {

      if (userPostsResult != null && userPostsResult.getData() != null && userPostsResult.getData().size() > 0) {
        return Observable.just(userPostsResult.getData().get(0)).map(NullableBox::new);
      } else {
        return Observable.just(new NullableBox<UserPost>());
      }
    });
  }

  /**
   * Same as wrapBloodPressures for heart rates: null gives an empty box, and each entry is
   * deletable unless a non-user creator made it.
   */
  public Observable<NullableBox<HeartratesResult>> wrapHeartRates(HeartratesResult optimalValue) {
    if (optimalValue == null) {
      return Observable.just(new NullableBox());
    } else {
      List<HeartrateDatum> data = ObjectUtils.emptyIfNull(optimalValue.getData());

      for (HeartrateDatum entry : data) {
        entry.setDeletable(!DataSources.isNonUserCreator(entry.getCreator(), null));
      }

      return Observable.just(optimalValue).map(NullableBox<HeartratesResult>::new);
    }
  }

  /**
   * Emits the subject id of the first tenant leader, or an empty string when any step of the chain
   * is missing.
   */
  public Observable<String> getTenantId() {
    return getLeadersOfTenant().flatMap(followerResult -> {
      if (followerResult != null && followerResult.getData() != null && !followerResult.getData().isEmpty() &&
          followerResult.getData().get(0) != null && followerResult.getData().get(0).getSubject() != null &&
          followerResult.getData().get(0).getSubject().getId() != null) {
        return Observable.just(followerResult.getData().get(0).getSubject().getId());
      }
      return Observable.just("");
    });
  }

  /**
   * The first page comes from the current user's posts link; a cursor url is requested alone.
   * Posts without an object are dropped before caching.
   */
  public Observable<UserPostsResult> getPosts(final String cursor, final Map<String, String> options) {
    Observable<UserPostsResult> observable;

    if (TextUtils.isEmpty(cursor)) {
      observable = fetchCurrentUser().flatMap(currentUser -> {
        String linkUrl = LinkUrl.findHref(currentUser.getLinks(), "http://fenveria.com/rels#posts");
        return ApiManager.getInstance()
            .getDefaultUserService()
            .getUserPosts(linkUrl, options);
      }).flatMap(dropPostsWithoutObject());
    } else {
      observable = ApiManager.getInstance()
          .getDefaultUserService()
          .getUserPosts(cursor)
          .flatMap(dropPostsWithoutObject());
    }

    // CacheManager keys the cache by event, cursor and options; chart holders are added after the
    // cache step, so cached results get them too.
    return CacheManager.instance.loadSince(observable, AnalyticsEvent.GET_USER_POSTS, cursor, options)
        .map(postsResult -> {
          for (UserPost post : postsResult.getData()) {
            applyUserPost(post);
          }
          return postsResult;
        });

  }

  /**
   * Marks articles as seen at the current UTC time.
   */
  public void updateArticleSeenTimeNow() {
    updateArticleSeenTime(DateUtil.formatNowUtc());
  }

  /**
   * Chain: tenant id from the leaders, then the tenant by id, then the first tenant's name; an
   * empty string when any piece is missing.
   */
  public Observable<String> getTenantName() {
    return getTenant().flatMap(optionalValue -> {
      if (optionalValue.value != null && !StringUtils.isNullOrEmpty(optionalValue.value.getData()) && optionalValue.value.getData().get(0) != null
          && !TextUtils.isEmpty(optionalValue.value.getData().get(0).getName())) {
        return Observable.just(optionalValue.value.getData().get(0).getName());
      }
      return Observable.just("");
    });
  }

  /**
   * PagedRequests supplies the options for each page; the lambda always requests the root's users
   * link and does not use the nextLink argument.
   */
  public Observable<UserProfilesResult> fetchUserProfilesFor(final RootResult rootResult, final List<String> userIds, Map<String, String> options) {
    Observable<UserProfilesResult> observable = PagedRequests.fetchByIds(
        (nextLink, opts) -> ApiManager.getInstance().getDefaultUserService()
            .getUserProfiles(LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#users"), opts),
        new UserProfilesResult(),
        options,
        userIds);

    // The result is cached by the requested user ids and options.
    return CacheManager.instance.loadByKeys(observable, AnalyticsEvent.GET_USER_PROFILES, userIds, options);
  }

  /**
   * Same settings as createConnection, but the status is "connected" and the request goes to the
   * connection's self link.
   */
  public Observable<ConnectionDatum> connectService(final ServiceDatum serviceDatum, @NonNull final ConnectionDatum connection) {
    Map<String, Object> settings = new HashMap<>();
    for (Parameter parameter : serviceDatum.getParameters()) {
      if ("boolean".equals(parameter.getType())) {
        settings.put(parameter.getKey(), Boolean.valueOf(parameter.getDefault()));
      } else {
        settings.put(parameter.getKey(), parameter.getDefault());
      }
    }
    final ConnectionDatum.DatumBuilder builder = new ConnectionDatum.DatumBuilder();
    builder.service(serviceDatum.getKey()).status("connected").settings(settings);
    final String url = LinkUrl.findHref(connection.getLinks(), "self");
    return ApiManager.getInstance().getDefaultUserService().createConnection(url, builder.build());
  }

  /**
   * Unlike blood pressures and heart rates, bodies pass their origin id when deciding whether a
   * non-user creator made them.
   */
  public Observable<NullableBox<UserBodyResult>> wrapBodies(@Nullable UserBodyResult current) {
    if (current == null) {
      return Observable.just(new NullableBox());
    } else {
      List<BodyDatum> data = ObjectUtils.emptyIfNull(current.getData());

      for (BodyDatum datum : data) {
        boolean deletable = !DataSources.isNonUserCreator(datum.getCreator(), datum.getOriginId());
        datum.setDeletable(deletable);
      }

      return Observable.just(current).map(NullableBox<UserBodyResult>::new);
    }
  }

  /**
   * Loads one sleeps page from a cursor url with the chosen cache flag.
   */
  public Observable<SleepsResult> getSleepsPage(String cursor, boolean cacheEnabled) {
    return ApiManager.getInstance()
        .getUserService(cacheEnabled)
        .getSleepsObservable(cursor);
  }

  /**
   * Loads the root only for its tenants link; the tenant id comes from getTenantId.
   */
  public Observable<NullableBox<TenantResult>> getTenant() {
    return fetchRoot().flatMap(rootResult -> fetchTenantsSingle(rootResult));
  }

  private ObservableSource fetchTenantsSingle(RootResult rootResult) throws Exception {
    // The tenants link is read from the root before the tenant id request runs.
    String tenantsLink = LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#tenants");
    return getTenantId().flatMap(tenantId -> {
      // An empty tenant id gives an empty NullableBox without a tenants request.
      if (TextUtils.isEmpty(tenantId)) {
        return Observable.just(new NullableBox());
      }
      HashMap options = new HashMap<>();
      options.put("ids", tenantId);
      return ApiManager.getInstance().getDefaultUserService().getTenantObservable(tenantsLink, options).map(NullableBox::new);
    });
  }

  /**
   * Loads the root, then the profiles for the ids through the cached, paged lookup.
   */
  public Observable<UserProfilesResult> getProfilesByIds(final List<String> ids, Map<String, String> options) {
    return fetchRoot().flatMap(rootResult -> fetchUserProfilesFor(rootResult, ids, options));
  }


  /**
   * The uri is normalized and made relative before the sleep is posted through the deferred
   * service.
   */
  public Observable<SleepsDatum> uploadSleepFor(String uri, PostSleepRequest request, boolean shouldUseCache, boolean cacheEnabled) {
    return getCurrentUser(false, cacheEnabled)
        .flatMap(
            user -> ApiManager
                .getDeferredUserService(shouldUseCache, cacheEnabled)
                .uploadSleep(LinkUrl.toRelative(LinkUrl.normalize(uri)), request));
  }

  /**
   * Weights are marked deletable unless a non-user creator with the given origin id made them;
   * null input gives an empty box.
   */
  public Observable<NullableBox<WeightsResult>> wrapWeights(@Nullable WeightsResult result) {
    if (result == null) {
      return Observable.just(new NullableBox());
    } else {
      List<Weight> data = ObjectUtils.emptyIfNull(result.getData());

      for (Weight weight : data) {
        boolean deletable = !DataSources.isNonUserCreator(weight.getCreator(), weight.getOriginId());
        weight.setDeletable(deletable);
      }

      return Observable.just(result).map(NullableBox<WeightsResult>::new);
    }
  }


  /**
   * Reloads the user cleanly and emits the custom legal-check flag, or false when the user, custom
   * data or flag is missing.
   */
  public Observable<Boolean> getLegalCheck() {
    return loadCurrentUser(true).flatMap(user -> {
      if (user != null) {
        Custom custom = user.getCustom();
        if (custom != null && custom.getLegalcheck() != null) {
          return Observable.just(custom.getLegalcheck());
        }
      }
      return Observable.just(Boolean.FALSE);
    });
  }

  /**
   * Splits the ids into chunks of 25 and sends one blocking request per chunk, deleted users
   * included: 60 ids become requests of 25, 25 and 10. The pages are combined into one result.
   */
  public Observable<NullableBox<UserProfilesResult>> getProfilesChunked(@NonNull final List<String> ids) {
    return fetchRoot().flatMap(rootResult -> {
      UserProfilesResult data = new UserProfilesResult();
      Map<String, String> options = new HashMap<>();
      options.put("deleted", "true");
      List<List<String>> chunks = CollectionUtils.partition(ids, 25);
      for (List<String> chunk : chunks) {

        UserProfilesResult pageResult = ApiManager.getInstance().
                                           getDefaultUserService()
            .getUserProfilesWithoutObservable(LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#users"),
                                              PagedRequests.joinIds(chunk),
                                              options);
        List<UserProfileResult> subData = pageResult.getData();
        data.addData(subData);
      }
      return Observable.just(new NullableBox<>(data));
    }).defaultIfEmpty(new NullableBox<>());
  }

  /**
   * Posts the heart rate to the given uri, normalized and made relative, through the sync
   * Retrofit.
   */
  public Observable<HeartrateDatum> addHeartrateFor(@NonNull String uri, HeartrateEntryRequest request) {
    return fetchCurrentUser().flatMap(user ->
                                          ApiManager.getInstance().
                                              getDefaultSyncRetrofit().
                                              create(RestUser.class).
                                              addHeartrate(LinkUrl.toRelative(LinkUrl.normalize(uri)), request));
  }

  /**
   * Asks the current user's feelings link with a count argument of 1.
   */
  public Observable<MeFeelingsResult> getFeelings() {
    return fetchCurrentUser()
        .flatMap(
            rootResult -> ApiManager.getInstance().getDefaultUserService()
                .getUserFeelings(LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#feelings"), 1));
  }

  /**
   * Sends a new Custom holding only the insurance id, or a null insurance id when the argument is
   * empty, through the sync service.
   */
  public Observable<UserProfileResult> updateInsuranceId(@Nullable String insuranceId) {
    return fetchRoot().flatMap(rootResult -> {
      final Custom custom = new Custom();
      if (TextUtils.isEmpty(insuranceId)) {
        custom.setInsuranceId(null);
      } else {
        custom.setInsuranceId(insuranceId);
      }
      final UserProfileResult.UserProfileResultCustom customWrapper = new UserProfileResult.UserProfileResultCustom(custom);
      return ApiManager.getInstance()
          .getDefaultSyncUserService().updateUserProfileCustom(LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#user"), customWrapper);
    });
  }

  // Entry points in the forms the callers use; each goes to the request above that does the job.

  /**
   * Deletes the device registered under deviceToken with the given access token (a token queued
   * for revocation) instead of the current one.
   */
  public Maybe<Void> deleteDevice(@NonNull String accessToken, @NonNull String deviceToken) {
    // The Retrofit carries the given access token, so root lookup, device lookup and delete all
    // run with that token.
    Retrofit retrofit = ApiManager.getInstance().createAuthorizedRetrofit(accessToken);
    RestUser restUser = retrofit.create(RestUser.class);
    return retrofit.create(RestToken.class).fetchRootObservable(2)
        .flatMap(rootResult -> restUser.getDevice(LinkUrl.findHref(rootResult.getLinks(), "http://fenveria.com/rels#devices"), deviceToken))
        .flatMapCompletable(device -> restUser.deleteDevice(LinkUrl.findHref(device.getLinks(), "self")))
        .toMaybe();
  }

  /** The profiles of the given users in a box, fetched in chunks; empty when nothing came back. */
  public Observable<NullableBox<UserProfilesResult>> getUserProfiles(List<String> ids) {
    return getProfilesChunked(ids);
  }

  /** Every page of the followers behind the given link, e.g. a group's followers. */
  public Observable<FollowerResult> getFollowersByUrl(String url, Map<String, String> options) {
    // Each page is requested with the next link and options handed over by
    // PagedRequests.fetchAllPages, which merges them into one FollowerResult.
    return PagedRequests.fetchAllPages(url,
                                       (nextLink, opts) -> ApiManager.getInstance().getDefaultUserService().getUserFollowers(nextLink, opts),
                                       new FollowerResult(),
                                       options);
  }

  /** The current user's posts: the first page from the user's posts link, later pages from cursor. */
  public Observable<UserPostsResult> getUserPosts(String cursor, Map<String, String> options) {
    // A null context is passed, so the user posts overload does not get one.
    return fetchCurrentUser().flatMap(user -> getUserPosts(user, null, cursor, options));
  }

  // Entry points in the forms the sync tasks use.

  public Observable<Response<Void>> deleteBloodPressure(String selfLink) {
    // Deletes the entry at the self link and emits a response without a body.
    return ApiManager.getInstance().getDefaultUserService().deleteItemWithoutBody(selfLink);
  }

  /**
   * Delegates to wrapBodies, which marks each body as deletable or not.
   */
  public Observable<NullableBox<UserBodyResult>> createUserBodiesDeletable(@Nullable UserBodyResult result) {
    return wrapBodies(result);
  }

  /** Gives every post of the page a chart holder, as getUserPosts does. */
  static void applyUserPostsResult(UserPostsResult result) {
    for (UserPost post : StringUtils.nonNullList(result.getData())) {
      applyUserPost(post);
    }
  }

  /**
   * Creates the chart holder only when the post has none, so calling this again keeps the existing
   * one.
   */
  static void applyUserPost(UserPost post) {
    if (post.getChartHolder() == null) {
      post.setChartHolder(new ChartData());
    }
  }

  /** Stores the server's language list, as saveRegistration does with the root it fetches. */
  static void applyRootResult(RootResult rootResult) {
    TrackerApplication.getInstance().getSettings().saveLanguages(rootResult.getConfiguration().getLanguages());
  }

  /** Keeps the end date of the subscription the box holds, if any. */
  static void applyRootSubscription(RootResult rootResult, java.lang.Object value, NullableBox box) {
    // Only a box holding a UserSubscription stores an end date; a null box or other content does
    // nothing.
    if (box != null && box.value instanceof UserSubscription) {
      SubscriptionHelper.saveSubscriptionEndDate((UserSubscription) box.value);
    }
  }

  /**
   * The location and custom updates of updateLocationAndCustom run in parallel; the location the
   * first one stored goes into the profile the second one returned.
   */
  static void mergeProfiles(UserProfileResult locationResult, UserProfileResult customResult) {
    // The location is copied only when both profiles exist and the location update returned a
    // location.
    if (locationResult != null && customResult != null && locationResult.getLocation() != null) {
      customResult.setLocation(locationResult.getLocation());
    }
  }

  /** The blood work entry at its self link, as the raw response. */
  public Observable<Response<ResponseBody>> getBloodworkByUrl(String url) {
    // Returns the raw response for the blood work url without parsing it.
    return ApiManager.getInstance().getDefaultUserService().getBloodworkByUrl(url);
  }

  /** True when the picked image can be read and decoded; the bounds alone are decoded. */
  public Observable<Boolean> validateImage(Context context, Uri uri) {
    return Observable.fromCallable(() -> {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // inJustDecodeBounds reads only the image header, so no pixel memory is allocated. Android
      // sets outWidth and outHeight to -1 when decoding fails, which makes the check false; a
      // stream that cannot be opened fails the observable.
      options.inJustDecodeBounds = true;
      try (InputStream imageStream = context.getContentResolver().openInputStream(uri)) {
        BitmapFactory.decodeStream(imageStream, null, options);
      }
      return options.outWidth > 0 && options.outHeight > 0;
    });
  }

  /** Revokes the stored external link token through the oauth2-revoke link. */
  public Completable revokeExternalLink() {
    // ignoreElements turns the revoke result into a Completable that finishes when the revoke
    // finishes.
    return new TokenService().revokeTokens(Collections.singletonList(
        TrackerApplication.getInstance().getSettings().getExternalLinkToken())).ignoreElements();
  }

  /**
   * Runs the full friends sync (followers, leaders, groups) and completes when it is done.
   */
  public Observable<kotlin.Unit> syncFriends(boolean interactive) {
    // A new SocialSyncAction is created for every call; the observable it returns drives the sync.
    return new com.ralnoto.tracker.legacy.sync.SocialSyncAction().observe();
  }

  /** Follows the action link of a notification. */
  public Observable<Response<ResponseBody>> requestLink(String url) {
    // Sends a request to the notification's action url through the default service and emits the
    // raw response.
    return ApiManager.getInstance().getDefaultUserService().requestLink(url);
  }

  /**
   * Tells the server that the workout at selfUrl is no longer valid (it was deleted here).
   * Auto-recording has no part in this patch.
   */
  public Observable<UserMove> patchWorkout(String selfUrl, boolean startAutoRecording, boolean interactive) {
    // interactive picks the move service; the patch body is a single "valid" entry set to false.
    return ApiManager.getInstance().getMoveService(interactive)
        .patchMove(selfUrl, Collections.singletonMap("valid", false));
  }

  /** The sign-in side: the account's token manager, whose refreshLogin renews the tokens. */
  public AccountTokenManager getAuthService() {
    // Returns the shared AccountTokenManager instance, not a new one.
    return AccountTokenManager.instance;
  }
}
