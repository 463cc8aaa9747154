/*
 * Wraps the REST API for social challenges in RxJava observables: listing and counting challenges,
 * fetching one challenge and its media, managing the current user's participation and teams,
 * reading group permissions and resolving creator names. Almost every request first resolves a
 * link relation from the root resource or the current user's profile (fetchRoot,
 * fetchCurrentUser), then calls the ApiManager user service with that relative URL and a query
 * map. Challenges the user takes part in are found in two steps: the user's participant records
 * first, then the challenges named by those records' object ids. Joining posts a participant
 * record and, on HTTP 409, posts it again to the existing record's own link. One lazily created
 * instance is shared through getInstance, and several methods change the beans they are given or
 * receive in place.
 */
package com.ralnoto.tracker.legacy.network.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.Settings2;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.features.challenges.photo.PhotoChallengeUtils;
import com.ralnoto.tracker.legacy.model.beans.ChallengeLeaderboardUser;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipant;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipantResult;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeamsResult;
import com.ralnoto.tracker.legacy.model.beans.ChallengesResult;
import com.ralnoto.tracker.legacy.model.beans.Custom;
import com.ralnoto.tracker.legacy.model.beans.Group;
import com.ralnoto.tracker.legacy.model.beans.GroupsResult;
import com.ralnoto.tracker.legacy.model.beans.MediaParameter;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.model.beans.Name;
import com.ralnoto.tracker.legacy.model.beans.Permission;
import com.ralnoto.tracker.legacy.model.beans.PermissionsResult;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.Team;
import com.ralnoto.tracker.legacy.model.beans.UpdateChallengeRequest;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.rx.MediaTypes;
import com.ralnoto.tracker.legacy.network.service.rest.RestUser;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.MediaFileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.joda.time.DateTime;

import retrofit2.Response;

/**
 * Service to work with challenges
 */
public class ChallengeService extends ApiService {

	/**
	 * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
	 * constructed object, as double-checked locking needs.
	 */
	private volatile static ChallengeService instance;

	/**
	 * The second null check inside the lock stops two threads that both passed the first check
	 * from each building an instance; after the first call, no lock is taken.
	 */
	public static ChallengeService getInstance() {
		if (instance == null) {
			synchronized (ChallengeService.class) {
				if (instance == null) {
					instance = new ChallengeService();
				}
			}
		}
		return instance;
	}

	@Override
	public void onCleared() {
		super.onCleared();
	}

	@NonNull
	private Observable<String> getUserDisplayName(@NonNull final String path) {
		// Loads the profile at the given relative path and maps it to its display name, giving an
		// empty string when the profile result is null.
		return ApiManager.getInstance().getDefaultUserService()
				.getUserByPath(path)
				.map(new Function<UserProfileResult, String>() {
					@Override
					public String apply(UserProfileResult userProfileResult) throws Exception {
						return userProfileResult != null ? userProfileResult.getDisplayName() : "";
					}
				});
	}

	//<editor-fold desc="Challenge list">
	public Observable<ChallengesResult> fetchChallengesFromLinks(final Map<String, String> params) {
		// Takes the challenges link from the current user's profile rather than from the root
		// resource and sends the caller's params unchanged, so the server decides which challenges
		// this user link exposes.
		return fetchCurrentUser()
				.flatMap(new Function<UserProfileResult, Observable<ChallengesResult>>() {
					@Override
					public Observable<ChallengesResult> apply(UserProfileResult userProfileResult) throws Exception {
						return ApiManager.getInstance().getDefaultUserService()
								.getChallenges(LinkUrl.findRelativeUrl(userProfileResult.getLinks(), "http://fenveria.com/rels#challenges"), params);
					}
				});
	}

	public Observable<ChallengesResult> fetchActiveChallenges(final @IntRange(from = 1, to = 250) int limit,
													 final @Nullable Comparator<SocialChallenge> sortComparator) {
		// Query for challenges the user takes part in that have not ended: endFrom is today and
		// deleted records are excluded. With limit 20 the map holds "limit" = "20"; showBefore is
		// added only when Settings2 turns the feature on.
		final HashMap<String, String> params = new HashMap<>();
		params.put("limit", Integer.toString(limit));
		params.put("endFrom", DateUtil.formatToday());
		params.put("deleted", "false");
		if (Settings2.isShowBeforeEnabled()) {
			params.put("showBefore", DateUtil.formatNowUtc());
		}
		return fetchSortedChallenges(params, sortComparator);
	}

	public Observable<ChallengesResult> getChallengesForDisplay(final @IntRange(from = 1, to = 250) int limit,
													   final @Nullable Comparator<SocialChallenge> sortComparator, String showBefore) {
		// Unlike fetchActiveChallenges, there is no deleted filter here and showBefore comes from
		// the caller rather than the clock.
		final HashMap<String, String> params = new HashMap<>();
		params.put("limit", Integer.toString(limit));
		params.put("endFrom", DateUtil.formatToday());
		if (Settings2.isShowBeforeEnabled()) {
			params.put("showBefore", showBefore);
		}
		// keeps only challenges the user does not take part in yet
		return Observable.zip(fetchSortedChallenges(params, null),
				fetchChallenges(params),
				(participating, all) -> {
					// zip waits for one emission from each source; the combined result is the same
					// "all" object, with its data list changed in place.
					final List<SocialChallenge> data = all.getData();
					if (StringUtils.isNullOrEmpty(data)) {
						return all;
					}
					final List<SocialChallenge> joined = participating.getData();
					// When the user has joined nothing, nothing is removed, but the list is still
					// sorted so callers get the same order either way.
					if (StringUtils.isNullOrEmpty(joined)) {
						if (sortComparator != null) {
							Collections.sort(data, sortComparator);
						}
						return all;
					}
					// removeAll depends on SocialChallenge equality. Example: all holds A, B, C
					// and participating holds B, so A and C stay and are then sorted.
					data.removeAll(joined);
					if (sortComparator != null && !data.isEmpty()) {
						Collections.sort(data, sortComparator);
					}
					return all;
				});
	}

	private Observable<ChallengesResult> fetchSortedChallenges(final @NonNull Map<String, String> params,
													  final @Nullable Comparator<SocialChallenge> sortComparator) {
		// Two steps: the user's participant records matching params, then the challenges whose ids
		// those records point to, sorted when a comparator is given.
		return fetchParticipants(params)
				.flatMap(pg -> loadSortedChallenges(params, sortComparator, pg));
	}

	private Observable<ChallengeParticipantResult> fetchParticipants(final Map<String, String> params) {
		// Participant records come from the current user's participants link, so they are this
		// user's participations only, filtered by the same params used for the challenges.
		return fetchCurrentUser()
				.flatMap(rr -> ApiManager.getInstance().getDefaultUserService()
						.getChallengeParticipants(LinkUrl.findRelativeUrl(rr.getLinks(), "http://fenveria.com/rels#challengeparticipants"), params));
	}

	public Observable<ChallengesResult> getChallengesByIds(final @NonNull List<String> challengeIds) {
		// A null or empty id list returns an empty result at once, with no request and no cache
		// lookup.
		if (StringUtils.isNullOrEmpty(challengeIds)) {
			return Observable.just(new ChallengesResult());
		}
		Map<String, String> params = new HashMap<>();
		// fetchByIds splits the ids across requests through fetchChallengesByPage; loadByKeys then
		// caches the combined result under the ids and the same params map.
		final Observable<ChallengesResult> challenges = PagedRequests.fetchByIds(this::fetchChallengesByPage, new ChallengesResult(),
				params, challengeIds);
		return CacheManager.instance.loadByKeys(challenges, AnalyticsEvent.GET_CHALLENGES, challengeIds, params);
	}

	private Observable<ChallengesResult> fetchChallengesByPage(String url, Map<String, String> param) {
		// The url argument is ignored; every page goes through the root challenges link with the
		// params that PagedRequests passes in.
		return fetchChallenges(param);
	}

	public Observable<Integer> countChallengesSince(String showFrom) {
		// Same filter as fetchActiveChallenges with the maximum limit of 250, plus showFrom, so
		// only challenges shown since the given time are counted.
		Map<String, String> params = new HashMap<>();
		params.put("limit", String.valueOf(250));
		params.put("endFrom", DateUtil.formatToday());
		params.put("deleted", "false");
		if (Settings2.isShowBeforeEnabled()) {
			params.put("showBefore", DateUtil.formatNowUtc());
		}
		params.put("showFrom", showFrom);
		// The same params map is sent to both the participant and the challenge request;
		// defaultIfEmpty yields 0 when the chain completes without emitting.
		return fetchParticipants(params)
				.flatMap(result -> countNewChallenges(params, result))
				.defaultIfEmpty(0);
	}

	private ObservableSource countNewChallenges(Map<String, String> params,
									   ChallengeParticipantResult result) throws Exception {
		// The ids of challenges the user already takes part in; a null from getObjectIds becomes
		// an empty collection, so nothing is subtracted.
		final Collection<String> existingIds = StringUtils.emptyIfNull(getObjectIds(result));
		return fetchChallenges(params).flatMap(page -> {
			final List<SocialChallenge> data = page.getData();
			if (data != null) {
				// Counts only one page of up to 250 challenges. Example: page ids a, b, c with
				// existing b gives a count of 2; a null data list counts as 0.
				final List<String> ids = CollectionUtils.mapNonNull(data, SocialChallenge::getId);
				ids.removeAll(existingIds);
				return Observable.just(ids.size());
			}
			return Observable.just(0);
		});
	}

	private Observable<ChallengesResult> fetchChallenges(Map<String, String> params) {
		// Resolves the challenges link from the root resource on every call, then queries it with
		// params.
		return fetchRoot()
				.flatMap(new Function<RootResult, Observable<ChallengesResult>>() {
					@Override
					public Observable<ChallengesResult> apply(RootResult rootResult) throws Exception {
						return ApiManager.getInstance().getDefaultUserService()
								.getChallenges(LinkUrl.findRelativeUrl(rootResult.getLinks(), "http://fenveria.com/rels#challenges"), params);
					}
				});
	}

	/**
	 * Returns null rather than an empty list when there are no records, so callers wrap it with
	 * emptyIfNull or test isNullOrEmpty. Every record must have a non-null object.
	 */
	@Nullable
	private static List<String> getObjectIds(ChallengeParticipantResult pg) {
		List<ChallengeParticipant> data = pg.getData();
		if (data != null && !data.isEmpty()) {
			List<String> ids = new ArrayList<>();
			for (ChallengeParticipant p : data) {
				ids.add(p.getObject().getId());
			}
			return ids;
		} else {
			return null;
		}
	}

	public Observable<SocialChallenge> refreshChallenge(final @NonNull SocialChallenge challenge) {
		// Re-reads the challenge from its own self link, bypassing the id cache used by
		// getChallengeById.
		return ApiManager.getInstance().getDefaultUserService().getChallenge(LinkUrl.findRelativeUrl(challenge.getLinks(), "self"));
	}

	public Observable<SocialChallenge> getChallenge(final String challengeId) {
		return getChallengeById(challengeId, false);
	}

	public Observable<SocialChallenge> getChallengeById(String challengeId, boolean loadMedia) {
		// The challenge is requested from the collection link with an ids filter, and CacheManager
		// keys the response on that single id and the params.
		Map<String, String> params = new HashMap<>();
		params.put("ids", challengeId);
		Observable<SocialChallenge> challenges = fetchRoot()
				.flatMap(rr -> CacheManager.instance.loadByKeys(ApiManager.getInstance().getDefaultUserService()
								.getChallenge(LinkUrl.findRelativeUrl(rr.getLinks(), "http://fenveria.com/rels#challenges"), params), AnalyticsEvent.GET_CHALLENGE,
						Collections.singletonList(challengeId), params).map(cr -> {
							// A null response, an empty data list or a null first item each become
							// an IllegalArgumentException, which ends the stream with an error
							// instead of emitting null.
							if (cr == null) {
								throw new IllegalArgumentException("Cannot get challenge");
							} else {
								List<SocialChallenge> challengeList = cr.getData();
								if (StringUtils.isNullOrEmpty(challengeList)) {
									throw new IllegalArgumentException("Cannot get challenge");
								} else {
									SocialChallenge challenge = challengeList.get(0);
									if (challenge == null) {
										throw new IllegalArgumentException("Challenge is null");
									} else {
										return challenge;
									}
								}
							}
						})
				);
		if (loadMedia) {
			challenges.flatMap((Function<SocialChallenge, Observable<SocialChallenge>>) this::loadChallengeMedia);
		}
		return challenges;
	}

	public Observable<ChallengesResult> refreshChallenges(final @NonNull ChallengesResult result) {
		// loadChallengeMedia returns its media results directly and changes each challenge in
		// place while it is being called, so this blocks the calling thread once per challenge and
		// then emits the same result object.
		if (!StringUtils.isNullOrEmpty(result.getData())) {
			for (final SocialChallenge challenge : result.getData()) {
				loadChallengeMedia(challenge);
			}
		}
		return Observable.just(result);
	}

	public Observable<SocialChallenge> refreshChallengeById(final @NonNull SocialChallenge challenge) {
		// Re-reads the challenge from its self link, then sets its status from the user's
		// participant records.
		return ApiManager.getInstance().getDefaultUserService()
				.getChallenge(LinkUrl.findRelativeUrl(challenge.getLinks(), "self"))
				.flatMap(this::refreshChallengeStatus);
	}

	public Observable<SocialChallenge> refreshChallengeByIdString(@NonNull String challengeId) {
		// Goes through the cached getChallenge path before setting the status.
		return getChallenge(challengeId).flatMap(this::refreshChallengeStatus);
	}

	public Observable<ChallengesResult> getChallengesSharedWith(@NonNull String subjectId) {
		return fetchRoot()
				.flatMap(rootResult -> {
					Map<String, String> params = new HashMap<>();
					params.put("sharingSubjectIds", subjectId);
					String url = LinkUrl.findRelativeUrl(rootResult.getLinks(), "http://fenveria.com/rels#challenges");
					return ApiManager.getInstance().getDefaultUserService().getChallenge(url, params);
				});
	}

	private Observable<SocialChallenge> refreshChallengeStatus(@NonNull SocialChallenge challenge) {
		// Changes the given challenge in place and emits it once the participant records for its
		// start and end window have arrived.
		return fetchChallengeParticipants(challenge)
				.flatMap(list -> Observable.create(new ObservableOnSubscribe<SocialChallenge>() {
					@Override
					public void subscribe(ObservableEmitter<SocialChallenge> emitter) throws Exception {
						final List<ChallengeParticipant> participants = list.getData();
						// Resets to PENDING and non-participant first, so a stale ACCEPTED from an
						// earlier load cannot survive when no matching record is found.
						challenge.setStatus(SocialChallenge.Status.PENDING);
						challenge.setUserParticipant(false);
						if (StringUtils.hasItems(participants)) {
							for (final ChallengeParticipant cp : participants) {
								// A record counts only when its object id equals this challenge's
								// id, since the window query can return other challenges with
								// identical times.
								if (TextUtils.equals(cp.getObject().getId(), challenge.getId())) {
									challenge.setStatus(SocialChallenge.Status.ACCEPTED);
									challenge.setUserParticipant(true);
								}
							}
						}
						// An ended challenge becomes FINISHED even when accepted, though
						// userParticipant stays true; for example, a matching record on an ended
						// challenge gives FINISHED with userParticipant true.
						if (ChallengeUtils.isEnded(challenge)) {
							challenge.setStatus(SocialChallenge.Status.FINISHED);
						}
						emitter.onNext(challenge);
						emitter.onComplete();
					}
				}));
	}

	public Observable<SocialChallenge> loadChallengeMedia(@NonNull final SocialChallenge challenge) {
		//load only for photo challenges that have no user media yet
		if (challenge.isPhotoChallenge() && PhotoChallengeUtils.findLatestUserMedium(challenge) == null) {
			final String mediaUrl = LinkUrl.findRelativeUrl(challenge.getLinks(), "http://fenveria.com/rels#media");
			Map<String, String> params = new HashMap<>();
			params.put("deleted", String.valueOf(true));
			BaseResult<Medium> mediaResult = ApiManager.getInstance().getDefaultUserService()
					.getChallengeMediaSync(mediaUrl, params);
			if (mediaResult != null && !StringUtils.isNullOrEmpty(mediaResult.getData())) challenge.setMedia(mediaResult.getData());
		}
		// The concatWith argument is built here, so the header media request also runs during this
		// call; subscribers receive the same challenge object twice.
		return Observable.just(challenge).concatWith(loadChallengeMediaIntoChallenge(challenge));
	}

	public Observable<SocialChallenge> loadChallengeMediaIntoChallenge(@NonNull final SocialChallenge challenge) {
		// Requests only header media with object=true and appends them to the existing media list,
		// which must be non-null when results arrive.
		final String mediaUrl = LinkUrl.findRelativeUrl(challenge.getLinks(), "http://fenveria.com/rels#media");
		Map<String, String> params = new HashMap<>();
		params.put("types", "header");
		params.put("object", String.valueOf(true));
		BaseResult<Medium> mediaResult = ApiManager.getInstance().getDefaultUserService()
				.getChallengeMediaSync(mediaUrl, params);
		if (mediaResult != null && !StringUtils.isNullOrEmpty(mediaResult.getData())) {
			challenge.getMedia().addAll(mediaResult.getData());
		}
		return Observable.just(challenge);
	}

	public Observable<ChallengeParticipantResult> fetchParticipantsByIds(String ids) {
		// The ids string is passed to the server as given, so any list format is up to the caller.
		Map<String, String> params = new HashMap<>();
		params.put("ids", ids);
		return fetchRoot()
				.flatMap(new Function<RootResult, Observable<ChallengeParticipantResult>>() {
					@Override
					public Observable<ChallengeParticipantResult> apply(RootResult rootResult) throws Exception {
						return ApiManager.getInstance().getDefaultUserService()
								.getChallengeParticipant(LinkUrl.findRelativeUrl(rootResult.getLinks(),
										"http://fenveria.com/rels#challengeparticipants"), params);
					}
				});
	}

	public Observable<ChallengeParticipantResult> fetchParticipantsByUrl(@NonNull String url) {
		// The request starts only after the current user has been emitted; the given URL is used
		// as is, with no extra query.
		return fetchCurrentUser()
				.flatMap(new Function<UserProfileResult, Observable<ChallengeParticipantResult>>() {
					@Override
					public Observable<ChallengeParticipantResult> apply(UserProfileResult userProfileResult) throws Exception {
						return ApiManager.getInstance().getDefaultUserService()
								.getChallengeParticipants(url);
					}
				});
	}

	public Observable<ChallengeParticipantResult> fetchParticipantsByUrlWithParams(@NonNull String url, @NonNull Map<String, String> params) {
		// As fetchParticipantsByUrl, but the params are sent with the given URL.
		return fetchCurrentUser()
				.flatMap(new Function<UserProfileResult, Observable<ChallengeParticipantResult>>() {
					@Override
					public Observable<ChallengeParticipantResult> apply(UserProfileResult userProfileResult) throws Exception {
						return ApiManager.getInstance().getDefaultUserService()
								.getChallengeParticipants(url, params);
					}
				});
	}

	private Observable<ChallengeParticipant> addParticipant(@NonNull final SocialChallenge challenge, @NonNull final ChallengeParticipant participant) {
		// Posts the participant to the challenge's own participants link, not the user's.
		String url = LinkUrl.findRelativeUrl(challenge.getLinks(), "http://fenveria.com/rels#challengeparticipants");
		return postChallengeParticipant(url, participant);
	}

	private Observable<ChallengeParticipant> postChallengeParticipant(@NonNull String url, @NonNull ChallengeParticipant participant) {
		return ApiManager.getInstance().getDefaultUserService()
				.addChallengeParticipant(url, participant);
	}

	public Observable<ChallengeParticipantResult> fetchChallengeParticipants(final @NonNull SocialChallenge challenge) {
		// No extra filters: only the challenge's start and end window limits the user's
		// participant records.
		return fetchParticipantsInWindow(challenge, Collections.<String, String>emptyMap());
	}

	public Observable<ChallengeParticipantResult> fetchChallengeParticipantsFiltered(final @NonNull SocialChallenge challenge, @Nullable Map<String, String> params) {
		// Adds the maximum limit of 250, then loadAllPages walks every page, passing each
		// next-page URL to fetchParticipantsFor; the first call gets an empty URL.
		final Map<String, String> fullParams = StringUtils.copyMap(params);
		fullParams.put("limit", String.valueOf(250));
		return PagedRequests.loadAllPages(url -> fetchParticipantsFor(fullParams, challenge, url), new ChallengeParticipantResult());
	}

	private Observable<ChallengeParticipantResult> fetchParticipantsInWindow(final @NonNull SocialChallenge challenge,
																  final @NonNull Map<String, String> params) {
		// Parses the challenge's start and end as UTC; a parse failure is returned as an error
		// observable rather than thrown to the caller.
		Date startDate;
		Date endDate;
		try {
			startDate = new Date(DateUtil.parseUtcCalendar(challenge.getStartTime()).getTimeInMillis());
			endDate = new Date(DateUtil.parseUtcCalendar(challenge.getEndTime()).getTimeInMillis());
		} catch (Exception e) {
			return Observable.error(e);
		}
		return fetchParticipantsBetween(startDate, endDate, params);
	}

	private Observable<ChallengeParticipantResult> fetchParticipantsBetween(Date startDate, Date endDate,
																  final @NonNull Map<String, String> params) {
		// Copies the caller's map so that adding the window bounds leaves it unchanged.
		Map<String, String> upgradedParams = new HashMap<>(params);
		// Each bound is widened by one second each way to match records whose start and end equal
		// the challenge's. Example: a start of 10:00:00 gives startFrom 09:59:59 and startBefore
		// 10:00:01.
		upgradedParams.put("startFrom", DateUtil.formatUtc(new DateTime(startDate).minusSeconds(1).toDate()));
		upgradedParams.put("startBefore", DateUtil.formatUtc(new DateTime(startDate).plusSeconds(1).toDate()));
		upgradedParams.put("endFrom", DateUtil.formatUtc(new DateTime(endDate).minusSeconds(1).toDate()));
		upgradedParams.put("endBefore", DateUtil.formatUtc(new DateTime(endDate).plusSeconds(1).toDate()));
		upgradedParams.put("limit", String.valueOf(250));
		// Uses the current user's participants link, so only this user's records in that window
		// come back.
		return fetchCurrentUser()
				.flatMap(new Function<UserProfileResult, Observable<ChallengeParticipantResult>>() {
					@Override
					public Observable<ChallengeParticipantResult> apply(UserProfileResult user) throws Exception {
						return ApiManager.getInstance().getDefaultUserService()
								.getChallengeParticipants(LinkUrl.findRelativeUrl(user.getLinks(), "http://fenveria.com/rels#challengeparticipants"), upgradedParams);
					}
				});
	}

	private Observable<ChallengesResult> fetchChallengesPage(String url, Map<String, String> param) {
		// Like fetchChallengesByPage, the page URL is ignored and each call goes through the root
		// challenges link.
		return fetchChallenges(param);
	}

	private Observable fetchProfilesForPage(String url, Map param) {
		// Page adapter for fetchByIdsLimited: the URL is ignored and the params reach the root
		// users link.
		return fetchUserProfiles(param);
	}

	private Observable fetchParticipantsFor(Map params, SocialChallenge challenge, String path) {
		// Reorders the arguments for fetchParticipantsByIdOrWindow so it can serve as the page
		// loader in loadAllPages.
		return fetchParticipantsByIdOrWindow(path, params, challenge);
	}

	private ObservableSource sortChallenges(Comparator sortComparator, ChallengesResult res) throws Exception {
		// Sorts the data list in place when the observable is subscribed; with a null comparator
		// or an empty list, the result passes through unchanged.
		return Observable.create(new ObservableOnSubscribe<ChallengesResult>() {
			@Override
			public void subscribe(ObservableEmitter<ChallengesResult> emitter) throws Exception {
				if (sortComparator != null) {
					final List<SocialChallenge> data = res.getData();
					if (StringUtils.hasItems(data)) {
						Collections.sort(data, sortComparator);
					}
				}
				emitter.onNext(res);
				emitter.onComplete();
			}
		});
	}

	private ObservableSource loadSortedChallenges(final Map params, final Comparator sortComparator, ChallengeParticipantResult pg) throws Exception {
		// No participant records means no challenges, so this returns an empty result without a
		// second request.
		final List<String> ids = getObjectIds(pg);
		if (StringUtils.isNullOrEmpty(ids)) {
			return ChallengesResult.emptyObservable();
		}
		// A fresh map per call, so fetchByIds can set id filters without changing the caller's
		// params.
		final Map<String, String> challengesParams = new HashMap<>(params);
		return PagedRequests.fetchByIds(this::fetchChallengesPage, new ChallengesResult(), challengesParams, ids)
				.flatMap(result -> sortChallenges(sortComparator, result));
	}

	private Observable<ChallengeParticipantResult> fetchParticipantsByIdOrWindow(@NonNull final String url, @NonNull final Map<String, String> params, @NonNull SocialChallenge c) {
		Observable<ChallengeParticipantResult> participants;
		// An empty URL marks the first page, which uses the challenge's participants link and
		// params; later pages use the given URL alone, without params.
		if (TextUtils.isEmpty(url)) {
			participants = ApiManager.getInstance().getDefaultUserService()
					.getChallengeParticipants(LinkUrl.findRelativeUrl(c.getLinks(), "http://fenveria.com/rels#challengeparticipants"), params);
		} else {
			participants = ApiManager.getInstance().getDefaultUserService().getChallengeParticipants(url);
		}
		return participants;
	}

	public void markChallengeSeen(@NonNull final String challengeSeenTime) {
		// Fire-and-forget: the chain subscribes itself on the ApiManager scheduler, and any error
		// goes to ErrorReporter, so callers get no result.
		ApiService.getInstance().fetchRoot()
				.flatMap(new Function<RootResult, Observable<UserProfileResult>>() {
					@Override
					public Observable<UserProfileResult> apply(RootResult rr) throws Exception {
						String userLink = LinkUrl.findRelativeUrl(rr.getLinks(), "http://fenveria.com/rels#user");
						// Removes the cached profile response first, so the blocking read below
						// gets the server's current custom data.
						ApiManager.getInstance().removeCachedUrl(LinkUrl.join("https://api.service.example", userLink));
						final UserProfileResult profile = ApiManager.getInstance().getDefaultUserService().getUserWithoutObservable(userLink);
						UserProfileResult.UserProfileResultCustom custom =
								new UserProfileResult.UserProfileResultCustom(profile.getCustom());
						// A profile without custom data gets a fresh Custom so the seen time can
						// be stored on it.
						if (custom.getCustom() == null) {
							custom.setCustom(new Custom());
						}
						Observable<UserProfileResult> observable = ApiManager.getInstance().getDefaultUserService().updateUserProfileCustom(LinkUrl.findRelativeUrl(rr.getLinks(),
								"http://fenveria.com/rels#user"), custom);
						// The update is sent only when the stored time differs; an equal time
						// emits the loaded profile with no request.
						if (!challengeSeenTime.equals(custom.getCustom().getChallengeSeenTime())) {
							custom.getCustom().setChallengeSeenTime(challengeSeenTime);
						} else {
							observable = Observable.just(profile);
						}
						// The local setting is written only after the chosen observable completes,
						// so a failed update leaves it unchanged.
						return observable.doOnComplete(() -> {
							TrackerApplication application = TrackerApplication.getInstance();
							if (application != null) {
								application.getSettings().setChallengesSeenTime(challengeSeenTime);
							}

						});
					}
				})
				.subscribeOn(ApiManager.getScheduler())
				.subscribe(new Consumer<UserProfileResult>() {
					@Override
					public void accept(UserProfileResult userProfileResult) throws Exception {
						//User challenge seen date updated
					}
				}, ErrorReporter::logException);

	}

	public Observable<ChallengeParticipant> setHideNotifications(SocialChallenge challenge, final boolean hideNotifications) {
		// Uses the first of the user's participant records for this challenge's window and sends
		// its custom data with the hide flag to the record's self link.
		return fetchChallengeParticipants(challenge)
				.subscribeOn(ApiManager.getScheduler())
				.flatMap(cpr -> {
					ChallengeParticipant participant;
					Custom custom;
					if (cpr != null && cpr.getData() != null && !cpr.getData().isEmpty()) {
						participant = cpr.getData().get(0);
						// A record without custom data gets a new Custom, so only the hide flag is
						// set in what is sent.
						if (participant.getCustom() == null) {
							custom = new Custom();
						} else {
							custom = participant.getCustom();
						}
						custom.setHideNotifications(hideNotifications);
						String url = LinkUrl.findRelativeUrl(participant.getLinks(), "self");
						ChallengeParticipant.ChallengeParticipantCustom uploadWrapper =
								new ChallengeParticipant.ChallengeParticipantCustom(custom);
						return ApiManager.getInstance().getDefaultUserService().postHideChallengeNotifications(url, uploadWrapper);
					} else {
						// With no participant record, the stream emits an empty participant from
						// the builder instead of failing.
						ErrorReporter.logDebug("Challenge participant absent");
						return Observable.just(new ChallengeParticipant.Builder().build());
					}
				});
	}

	/**
	 * An empty NullableBox means no participation was found, which keeps "unknown" apart from
	 * false.
	 */
	public Observable<NullableBox<Boolean>> isNotificationHidden(SocialChallenge challenge) {
		// True only when the first participant record has custom data with the hide flag set;
		// missing custom data counts as false, not unknown.
		return fetchChallengeParticipants(challenge)
				.subscribeOn(ApiManager.getScheduler())
				.flatMap(cpr -> {
					ChallengeParticipant participant;
					if (cpr != null && cpr.getData() != null && !cpr.getData().isEmpty()) {
						participant = cpr.getData().get(0);
						return Observable.just(participant.getCustom() != null && participant.getCustom().isHideNotifications()).map(NullableBox::new);
					} else {
						ErrorReporter.logDebug("Challenge participant absent");
						return Observable.just(new NullableBox<>());
					}
				});
	}

	public Observable<UserProfilesResult> fetchUserProfiles(@NonNull Map<String, String> params) {
		// Resolves the users link from the root resource and queries it with the given params.
		return fetchRoot()
				.flatMap(new Function<RootResult, Observable<UserProfilesResult>>() {
					@Override
					public Observable<UserProfilesResult> apply(RootResult rr) throws Exception {
						return ApiManager.getInstance().getDefaultUserService()
								.getUserProfiles(LinkUrl.findRelativeUrl(rr.getLinks(), "http://fenveria.com/rels#users"), params);
					}
				});
	}

	private void addLeaderboardUser(Set<ChallengeLeaderboardUser> users, UserProfileResult user, ChallengeParticipant p) {
		// A missing rank gives an empty position, and the result is the first of the participant's
		// values or null when there are none.
		Object rank = p.getRank();
		String position = rank == null ? "" : String.valueOf(rank);
		String picUrl = DataSources.getProfileImageHref(user);
		String name = user.getDisplayName() != null ? user.getDisplayName() : null;
		List<Double> values = p.getValues();
		Double result = StringUtils.hasItems(values) ? values.get(0) : null;
		// A participant without a subject gets an empty subject id; validity defaults to false
		// when the profile gives none.
		String subjectId = p.getSubject() != null ? p.getSubject().getId() : "";
		Team team = p.getTeam();
		boolean valid = StringUtils.booleanOr(user.getValid(), Boolean.FALSE);
		ChallengeLeaderboardUser leaderboardUser =
				new ChallengeLeaderboardUser(position, picUrl, name,
						result, subjectId, valid);
		leaderboardUser.setTeam(team);
		// Added to a set, so an entry equal to one already added is dropped.
		users.add(leaderboardUser);
	}

	public List<ChallengeLeaderboardUser> buildLeaderboard(@NonNull List<ChallengeParticipant> participantList,
															   @NonNull List<UserProfileResult> profiles) {
		// LinkedHashSet keeps participant order while dropping equal entries.
		final LinkedHashSet<ChallengeLeaderboardUser> leaderboardUsers = new LinkedHashSet<>();
		for (final ChallengeParticipant p : participantList) {
			final Subject subject = p.getSubject();
			// With no profiles at all, every participant gets a placeholder profile; each
			// participant's subject must be non-null here.
			if (profiles.isEmpty()) {
				addLeaderboardUser(leaderboardUsers, createPlaceholderProfile(subject.getId()), p);
			} else {
				// Linear search for the profile whose id matches the subject id; when the last
				// profile is reached without a match, a placeholder is used. Example: profiles u1
				// and u2 with subject u3 gives a placeholder at index 1.
				for (int i = 0; i < profiles.size(); i++) {
					final UserProfileResult userProfile = profiles.get(i);
					if (subject.getId().equals(userProfile.getId())) {
						addLeaderboardUser(leaderboardUsers, userProfile, p);
						break;
					} else if (i == profiles.size() - 1) {
						addLeaderboardUser(leaderboardUsers, createPlaceholderProfile(subject.getId()), p);
					}
				}
			}
		}
		return new ArrayList<>(leaderboardUsers);
	}

	public Observable<UserProfilesResult> fetchUserProfilesInBatches(final @NonNull Map<String, String> params,
														  final @NonNull List<String> userIds,
														  final @IntRange(from = 1, to = 50) int batchSize) {
		// Splits userIds into requests of at most batchSize ids (1 to 50) through
		// fetchProfilesForPage and merges the pages into one result.
		return PagedRequests.fetchByIdsLimited(this::fetchProfilesForPage, new UserProfilesResult(),
				params, userIds, batchSize);
	}

	public Observable<Boolean> isUserInChallenge(SocialChallenge challenge) {
		// Loads the current user first so that their id can be compared with every participant of
		// the challenge.
		return ApiService.getInstance().fetchCurrentUser()
				.flatMap(user -> checkUserParticipation(challenge, user));
	}

	private ObservableSource checkUserParticipation(SocialChallenge challenge, final UserProfileResult user) throws Exception {
		// deleted=true includes deleted records, so someone who has left still counts as having
		// taken part.
		Map<String, String> params = new HashMap<>();
		params.put("deleted", String.valueOf(true));
		// The first page uses the challenge's own participants link, so all participants are
		// scanned, page by page, until a subject id equals the user's id.
		return fetchChallengeParticipantsFiltered(challenge, params).flatMap(
				cpr -> {
					final List<ChallengeParticipant> list = cpr.getData();
					if (list != null && !list.isEmpty()) {
						for (final ChallengeParticipant p : list) {
							final Subject subject = p.getSubject();
							if (subject.getId().equals(user.getId())) {
								return Observable.just(true);
							}
						}
						return Observable.just(false);
					} else {
						return Observable.just(false);
					}
				});
	}

	private UserProfileResult createPlaceholderProfile(final String id) {
		// Needs a live TrackerApplication for the placeholder string; the profile carries only the
		// id and that first name.
		Name.Builder name = new Name.Builder();
		name.firstName(TrackerApplication.getInstance().getString(StringIds.placeholderUserName));
		return new UserProfileResult.UserProfileResultBuilder()
				.name(name.build())
				.id(id)
				.build();
	}

	public Observable<SocialChallenge> updateChallenge(final @NonNull Context context, final @NonNull UpdateChallengeRequest challenge,
											   @Nullable final Uri headerUri) {
		// Sends the request through the sync retrofit to the challenge's self link, then uploads a
		// header image when headerUri is non-null.
		return ApiManager.getInstance()
				.getDefaultSyncRetrofit().create(RestUser.class)
				.updateChallenge(LinkUrl.findRelativeUrl(challenge.links, "self"), challenge)
				.flatMap(new Function<SocialChallenge, ObservableSource<SocialChallenge>>() {
					@Override
					public ObservableSource<SocialChallenge> apply(SocialChallenge socialChallenge) throws Exception {
						return updateChallengeAndMedia(headerUri, context, challenge, socialChallenge);
					}
				});
	}

	private ObservableSource updateChallengeAndMedia(Uri headerUri, Context context, UpdateChallengeRequest challenge,
									  SocialChallenge socialChallenge) throws Exception {
		// The header upload runs inside the flatMap on the emitting thread and finishes before the
		// server's challenge is emitted; its links come from the request, not the response.
		if (headerUri != null) {
			uploadChallengeHeader(context, challenge.toSocialChallenge(), headerUri);
		}
		return Observable.just(socialChallenge);
	}

	public void uploadChallengeHeader(Context context, SocialChallenge challenge, Uri uri) {
		// Two requests: first a medium record of type header stamped with the current UTC time,
		// then the JPEG bytes sent to that medium's self link.
		String href = LinkUrl.findRelativeUrl(challenge.getLinks(), "http://fenveria.com/rels#media");
		String date = DateUtil.formatUtc(new Date(System.currentTimeMillis()));
		Medium medium = ApiManager.getInstance().getDefaultUserService().uploadImageWithoutObservable(href, new MediaParameter(date, "header"));
		final String filePath = MediaFileUtils.queryFilePath(context, uri);
		// The medium record is created before the path check, so an unresolvable URI leaves a
		// header medium with no image uploaded.
		if (filePath == null) {
			return;
		}
		final File chatFile = new File(filePath);
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes the whole file with default options before MediaFileUtils compresses the bitmap
		// to JPEG bytes.
		Bitmap originalBitmap = BitmapFactory.decodeFile(chatFile.getAbsolutePath(), options);
		byte[] bytes = MediaFileUtils.compressBitmapToBytes(originalBitmap);
		final RequestBody requestFile = RequestBody.create(MediaTypes.imageJpeg, bytes);
		// The JPEG retrofit sends the bytes to the new medium's self link; the response is not
		// read.
		ApiManager.getInstance().getJpegRetrofit()
				.create(RestUser.class)
				.uploadImageWithoutObservable(LinkUrl.findRelativeUrl(medium.getLinks(), "self"),
						requestFile);
	}

	public Observable<ChallengesResult> getMergedChallenges(final @IntRange(from = 0, to = 250) int limit,
												   final @Nullable Comparator<SocialChallenge> sortComparator) {
		// endBefore today selects challenges that have already ended, the opposite of
		// fetchActiveChallenges; a limit of 0 is allowed here.
		final Map<String, String> params = new HashMap<>();
		params.put("limit", Integer.toString(limit));
		params.put("endBefore", DateUtil.formatToday());
		if (Settings2.isShowBeforeEnabled()) {
			params.put("showBefore", DateUtil.formatNowUtc());
		}

		// Combines the user's participations with the list from the current user's challenges
		// link, removing duplicates through a HashSet.
		return Observable.zip(fetchSortedChallenges(params, null),
				fetchChallengesFromLinks(params),
				(sorted, aggregate) -> {
					// The HashSet relies on SocialChallenge equality and loses order, so the list
					// is sorted afterwards only when a comparator is given.
					final Set<SocialChallenge> social = new HashSet<>();
					final ChallengesResult.Builder builder = new ChallengesResult.Builder();
					if (sorted != null && sorted.getData() != null) {
						social.addAll(sorted.getData());
						// Paging links come only from the participated result; the other list
						// contributes data alone.
						builder.links(sorted.getLinks());
					}
					if (aggregate != null && aggregate.getData() != null) {
						social.addAll(aggregate.getData());
					}
					ArrayList<SocialChallenge> list = new ArrayList<>(social);
					if (sortComparator != null && StringUtils.hasItems(list)) {
						Collections.sort(list, sortComparator);
					}
					builder.data(list);
					return builder.build();
				});
	}

	public Observable<Response<ResponseBody>> deleteChallenge(final @NonNull SocialChallenge challenge) {
		// Deletes the challenge through its self link and returns the raw HTTP response.
		return ApiManager.getInstance().getDefaultUserService().deleteItem(LinkUrl.findRelativeUrl(challenge.getLinks(), "self"));
	}

	public Observable<Permission> findGroupPermission(@NonNull SocialChallenge challenge, @NonNull String userId) {
		// An empty user id fails before any request; the challenge must be shared with a group, or
		// the result is an error.
		if (TextUtils.isEmpty(userId)) {
			return Observable.error(new IllegalArgumentException("User id cannot be null"));
		}
		if (challenge != null && ChallengeUtils.isSharedWithGroup(challenge)) {
			// Loads the group, then asks for its permissions filtered to this user as recipient.
			return fetchGroupForChallenge(challenge).flatMap(new Function<Group, Observable<Permission>>() {
				@Override
				public Observable<Permission> apply(Group group) throws Exception {
					Map<String, String> params = new HashMap<>();
					params.put("recipientIds", userId);
					return ApiManager.getInstance().getDefaultUserService()
							.getUserPermissionForGroup(LinkUrl.findRelativeUrl(group.getLinks(), "http://fenveria.com/rels#permissions"), params)
							.map(new Function<PermissionsResult, Permission>() {
								@Override
								public Permission apply(PermissionsResult result) throws Exception {
									List<Permission> permissions = result.getData();
									// No permissions, or none whose recipient id equals userId,
									// gives Permission.empty() rather than null, so the map step
									// always has a value to emit.
									if (StringUtils.isNullOrEmpty(permissions)) {
										return Permission.empty();
									}
									for (Permission permission : permissions) {
										if (permission.getRecipient() != null &&
												permission.getRecipient().getId().equals(userId)) {
											return permission;
										}
									}
									return Permission.empty();
								}
							});
				}
			});
		} else {
			return Observable.error(new IllegalArgumentException("Challenge should be created by group"));
		}
	}

	public Observable<PermissionsResult> fetchUserPermissions(final @NonNull String userId) {
		// An empty user id ends the stream with an error before any request.
		if (TextUtils.isEmpty(userId)) {
			return Observable.error(new IllegalArgumentException("User id cannot be null"));
		}
		return fetchRoot()
				.flatMap(new Function<RootResult, ObservableSource<PermissionsResult>>() {
					@Override
					public ObservableSource<PermissionsResult> apply(RootResult rootResult) throws Exception {
						String userPermissionUrl = LinkUrl.findRelativeUrl(rootResult.getLinks(),
								"http://fenveria.com/rels#permissions");
						final Map<String, String> params = new HashMap<>();
						params.put("limit", String.valueOf(250));
						// Walks every page of the root permissions link, 250 at a time, merging
						// them into one PermissionsResult.
						return PagedRequests.fetchAllPages(userPermissionUrl,
								(url, params1) -> ApiManager.getInstance().getDefaultUserService().getUserPermissionForGroup(url, params1),
								new PermissionsResult(), params
						);
					}
				});
	}

	public Observable<PermissionsResult> fetchGroupPermissions(final @NonNull SocialChallenge challenge, final @NonNull String userId) {
		if (TextUtils.isEmpty(userId)) {
			return Observable.error(new IllegalArgumentException("User id cannot be null"));
		}
		// Only group-shared challenges have group permissions; any other challenge ends with an
		// error.
		if (challenge != null && ChallengeUtils.isSharedWithGroup(challenge)) {
			final Map<String, String> params = new HashMap<>();
			params.put("limit", String.valueOf(250));
			// Loads the group from the challenge's subject, then every page of that group's
			// permissions.
			return fetchGroupForChallenge(challenge)
					.flatMap(group -> PagedRequests.fetchAllPages(LinkUrl.findRelativeUrl(group.getLinks(), "http://fenveria.com/rels#permissions"),
									(url, params1) -> ApiManager.getInstance().getDefaultUserService().getUserPermissionForGroup(url, params1),
									new PermissionsResult(), params));
		} else {
			return Observable.error(new IllegalArgumentException("Challenge should be created by group"));
		}
	}

	@Deprecated
	public Observable<Group> fetchGroupForChallenge(@NonNull SocialChallenge challenge) {
		// The group is read from the challenge subject's self link, so the subject must be a group
		// for the result to make sense.
		return ApiManager.getInstance().getDefaultUserService()
				.getGroup(LinkUrl.findRelativeUrl(challenge.getSubject().getLinks(), "self"));
	}

	public Observable<Permission> getUserPermissionForGroup(@NonNull String userId,
													@NonNull Group group) {
		final Map<String, String> params = new HashMap<>();
		params.put("limit", String.valueOf(250));
		// Reads every page of the group's permissions, then picks the first one that grants this
		// user edit rights.
		return PagedRequests.fetchAllPages(LinkUrl.findRelativeUrl(group.getLinks(), "http://fenveria.com/rels#permissions"),
						(url, params1) -> ApiManager.getInstance().getDefaultUserService().getUserPermissionForGroup(url, params1),
						new PermissionsResult(), params)
				.map(permissions -> findUserPermission(userId, permissions));
	}

	public Observable<Permission> getChallengePermission(@NonNull SocialChallenge challenge, @NonNull final String userId) {
		// All group permissions are loaded, then reduced to the user's edit permission, or
		// Permission.empty() when there is none.
		return fetchGroupPermissions(challenge, userId)
				.map(permissions -> findUserPermissionForChallenge(userId, permissions));
	}

	private Permission findUserPermission(String userId, PermissionsResult result) throws Exception {
		// Delegates to findPermission, giving the map step a callable with this signature.
		return findPermission(userId, result);
	}

	private Permission findUserPermissionForChallenge(String userId, PermissionsResult result) throws Exception {
		// Same lookup as findUserPermission, kept as a separate entry point for challenge
		// permissions.
		return findPermission(userId, result);
	}

	private Permission findPermission(@NonNull String userId, PermissionsResult permissions) {
		// Returns the first permission, in server order, that ChallengeUtils treats as an edit
		// permission for the user; a null result or data gives Permission.empty().
		if (permissions != null && permissions.getData() != null) {
			for (final Permission permission : permissions.getData()) {
				if (ChallengeUtils.hasChallengeEditPermission(userId, permission)) {
					return permission;
				}
			}
		}
		return Permission.empty();
	}

	public Observable<GroupsResult> getSharedGroups(@NonNull SocialChallenge challenge) {
		// Without sharing data the observable completes with no emission, so subscribers get
		// neither a result nor an error.
		final Sharing sharing = challenge.getSharing();
		if (sharing != null) {
			// Null subject lists become empty, and subjects with null ids are skipped before the
			// groups are requested through a new GroupService.
			final List<String> ids = CollectionUtils.mapNonNull(StringUtils.emptyIfNull(sharing.getSubjects()), Subject::getId);
			return new GroupService().getGroups(ids);
		}

		return Observable.empty();
	}

	/**
	 * Joining
	 */
	public Observable<ChallengeParticipant> joinChallengeAsUser(final @NonNull SocialChallenge challenge) {
		// Always takes the path that recovers from an HTTP 409 conflict.
		return joinChallenge(challenge, true);
	}

	private Observable<ChallengeParticipant> joinChallenge(final @NonNull SocialChallenge challenge, boolean allowJoinWithTeamRemaining) {
		// The flag chooses between conflict recovery and a single post.
		if (allowJoinWithTeamRemaining) {
			return joinChallengeWithRetry(challenge);
		} else {
			return joinChallengeDirect(challenge);
		}
	}

	private Observable<ChallengeParticipant> joinChallengeWithRetry(final @NonNull SocialChallenge challenge) {
		// A challenge without an id fails before the current user is loaded.
		if (TextUtils.isEmpty(challenge.getId())) {
			return Observable.error(new IllegalArgumentException("Challenge id cannot be null"));
		}
		return ApiService.getInstance().fetchCurrentUser()
				.flatMap(user -> addSelfParticipantWithFallback(challenge, user));
	}

	private ObservableSource addSelfParticipantWithFallback(final SocialChallenge challenge, final UserProfileResult user)
			throws Exception {
		// The participant names the user as a subject of kind user with an empty object; the
		// server fills in the rest.
		final Subject subjectRef = new Subject.SubjectBuilder()
				.id(user.getId())
				.kind("user")
				.build();
		final ChallengeParticipant participant = new ChallengeParticipant.Builder()
				.subject(subjectRef)
				.object(new com.ralnoto.tracker.legacy.model.beans.Object()).build();
		// Any error from the post goes to the conflict handler, which recovers only from HTTP 409.
		return addParticipant(challenge, participant).onErrorResumeNext(onJoinConflict(challenge, participant));
	}

	private Observable<ChallengeParticipant> joinChallengeDirect(final @NonNull SocialChallenge challenge) {
		// Same id check as the retry path, but a failed post is returned to the caller as it is.
		if (TextUtils.isEmpty(challenge.getId())) {
			return Observable.error(new IllegalArgumentException("Challenge id cannot be null"));
		}
		return ApiService.getInstance().fetchCurrentUser()
				.flatMap(user -> addSelfParticipantDirect(challenge, user));
	}

	private ObservableSource addSelfParticipantDirect(final SocialChallenge challenge, final UserProfileResult user) throws Exception {
		// Builds the same participant as addSelfParticipantWithFallback, with no error handling
		// after the post.
		final Subject subjectRef = new Subject.SubjectBuilder()
				.id(user.getId())
				.kind("user")
				.build();
		final ChallengeParticipant participant = new ChallengeParticipant.Builder()
				.subject(subjectRef)
				.object(new com.ralnoto.tracker.legacy.model.beans.Object()).build();
		return addParticipant(challenge, participant);
	}

	@NonNull
	private Function<Throwable, Observable<? extends ChallengeParticipant>> onJoinConflict(@NonNull final SocialChallenge challenge,
																		   final ChallengeParticipant participant) {
		// Captures the challenge and participant so the handler can post the participant again
		// after a conflict.
		return throwable -> recoverFromConflict(challenge, participant, throwable);
	}

	private Observable recoverFromConflict(SocialChallenge challenge, ChallengeParticipant participant,
								  Throwable throwable) throws Exception {
		// HTTP 409 means a record already exists, so the user's records in the challenge window
		// are looked up again, deleted ones included.
		if (PagedRequests.isHttpStatus(throwable, 409)) {
			final Map<String, String> params = new HashMap<>(1);
			params.put("deleted", "true");
			return fetchParticipantsInWindow(challenge, params)
					.flatMap(participants -> rejoinExistingParticipant(challenge, participant, participants));
		} else {
			// Every other error passes through unchanged.
			return Observable.error(throwable);
		}
	}

	private ObservableSource rejoinExistingParticipant(SocialChallenge challenge, ChallengeParticipant participant,
										ChallengeParticipantResult participants) throws Exception {
		final List<ChallengeParticipant> list = participants.getData();
		if (!StringUtils.isNullOrEmpty(list)) {
			ChallengeParticipant newParticipant = null;
			// Takes the first record whose object id equals the challenge id; records without an
			// object or id are skipped.
			for (final ChallengeParticipant cp : list) {
				final com.ralnoto.tracker.legacy.model.beans.Object object =
						cp.getObject();
				if (object != null
						&& object.getId() != null
						&& object.getId().equals(challenge.getId())) {
					newParticipant = cp;
					break;
				}
			}
			if (newParticipant != null) {
				final String recreateUrl = LinkUrl.findRelativeUrl(newParticipant.getLinks(), "self");
				// Posts the new participant to the existing record's self link; HTTP 400 there
				// becomes a ChallengeJoinException with reason JOIN_TO_ANOTHER_TEAM.
				return postChallengeParticipant(recreateUrl, participant)
						.onErrorResumeNext(error -> {
							if (PagedRequests.isHttpStatus(error, 400)) {
								return Observable.error(new ChallengeUtils.ChallengeJoinException(ChallengeUtils.ErrorReason.JOIN_TO_ANOTHER_TEAM));
							}
							return Observable.error(error);
						});
			} else {
				// Records exist but none points to this challenge, so the join fails.
				return Observable.error(new IllegalArgumentException("Cannot find proper challenge participant"));
			}
		}
		return Observable.error(new IllegalArgumentException("List of participants is null"));
	}

	public Observable<ChallengeParticipant> joinChallengeAsTeam(final @NonNull SocialChallenge challenge,
													   final @NonNull ChallengeTeam team) {
		// Always takes the path that recovers from an HTTP 409 conflict.
		return joinChallengeAsTeam(challenge, team, true);
	}

	private Observable<ChallengeParticipant> joinChallengeAsTeam(final @NonNull SocialChallenge challenge,
													   final @NonNull ChallengeTeam team, boolean allowJoinWithTeamRemaining) {
		// The flag chooses between conflict recovery and a single post, as in joinChallenge.
		if (allowJoinWithTeamRemaining) {
			return joinTeamWithRetry(challenge, team);
		} else {
			return joinTeamDirect(challenge, team);
		}
	}

	private Observable<ChallengeParticipant> joinTeamWithRetry(final @NonNull SocialChallenge challenge,
													  final @NonNull ChallengeTeam team) {
		// A challenge without an id fails before the current user is loaded.
		if (TextUtils.isEmpty(challenge.getId())) {
			return Observable.error(new IllegalArgumentException("Challenge id cannot be null"));
		}
		return ApiService.getInstance().fetchCurrentUser()
				.flatMap(user -> addTeamParticipantWithFallback(team, challenge, user));
	}

	private ObservableSource addTeamParticipantWithFallback(ChallengeTeam team, SocialChallenge challenge,
											 UserProfileResult user) throws Exception {
		final Subject subjectRef = new Subject.SubjectBuilder()
				.id(user.getId())
				.kind("user")
				.build();
		// The team reference carries only the team id and the kind challengeteam.
		final Team teamRef = new Team.TeamBuilder()
				.id(team.getId())
				.kind("challengeteam")
				.build();
		final ChallengeParticipant participant = new ChallengeParticipant.Builder()
				.subject(subjectRef)
				.team(teamRef)
				.subject(subjectRef)
				.object(new com.ralnoto.tracker.legacy.model.beans.Object())
				.build();
		// Conflicts go through the same handler as solo joins, so a rejoin posts the participant
		// with this team reference.
		return addParticipant(challenge, participant).onErrorResumeNext(onJoinConflict(challenge, participant));
	}

	private Observable<ChallengeParticipant> joinTeamDirect(final @NonNull SocialChallenge challenge,
												   final @NonNull ChallengeTeam team) {
		if (TextUtils.isEmpty(challenge.getId())) {
			// Same id check, with no recovery after the post.
			return Observable.error(new IllegalArgumentException("Challenge id cannot be null"));
		}
		return ApiService.getInstance().fetchCurrentUser()
				.flatMap(user -> addTeamParticipantDirect(team, challenge, user));
	}

	private ObservableSource addTeamParticipantDirect(ChallengeTeam team, SocialChallenge challenge,
									   UserProfileResult user) throws Exception {
		final Subject subjectRef = new Subject.SubjectBuilder()
				.id(user.getId())
				.kind("user")
				.build();
		final Team teamRef = new Team.TeamBuilder()
				.id(team.getId())
				.kind("challengeteam")
				.build();
		final ChallengeParticipant participant = new ChallengeParticipant.Builder()
				.subject(subjectRef)
				.team(teamRef)
				.subject(subjectRef)
				.object(new com.ralnoto.tracker.legacy.model.beans.Object())
				.build();
		// A failed post reaches the caller unchanged.
		return addParticipant(challenge, participant);
	}

	public Observable<Response> leaveChallenge(final @NonNull SocialChallenge challenge) {
		// Finds the user's record among their participant records for the challenge window and
		// deletes it through its self link.
		return fetchChallengeParticipants(challenge)
				.flatMap(new Function<ChallengeParticipantResult, ObservableSource<? extends Response>>() {
							 @Override
							 public ObservableSource<? extends Response> apply(ChallengeParticipantResult challengeParticipantResult) throws Exception {
								 List<ChallengeParticipant> participants = challengeParticipantResult.getData();
								 ChallengeParticipant userParticipant = null;
								 // The user id comes from DataSources, not from a profile request;
								 // an empty id ends with an error.
								 final String userId = DataSources.getCurrentFenveriaId();
								 if (TextUtils.isEmpty(userId)) {
									 return Observable.error(new IllegalArgumentException("User id is null"));
								 }
								 if (StringUtils.isNullOrEmpty(participants)) {
									 return Observable.error(new IllegalArgumentException("Participants is null"));
								 }
								 for (final ChallengeParticipant p : participants) {
									 // Subject ids are compared ignoring case, and the first match
									 // is deleted; every record must have a subject.
									 if (p.getSubject().getId().equalsIgnoreCase(userId)) {
										 userParticipant = p;
										 break;
									 }
								 }
								 if (userParticipant == null) {
									 return Observable.error(new IllegalArgumentException("Cannot find participant with proper id"));
								 }
								 final String path = LinkUrl.findRelativeUrl(userParticipant.getLinks(), "self");
								 return ApiManager.getInstance().getDefaultUserService().deleteItem(path);
							 }
						 }
				);
	}

	/**
	 * Support tools for teams
	 */

	public Observable<ChallengeTeam> createChallengeTeam(@NonNull String challengeTeamName,
												 @NonNull SocialChallenge challenge) {
		Map<String, String> params = new HashMap<>();
		params.put("name", challengeTeamName);
		// The team name goes as a params entry to the challenge's teams link, and the server
		// returns the created team.
		return ApiManager.getInstance().getDefaultUserService()
				.createChallengeTeamWithObservable(LinkUrl.findRelativeUrl(challenge.getLinks(), "http://fenveria.com/rels#challengeteams"),
						params);
	}

	public Observable<ChallengeTeamsResult> fetchChallengeTeams(final @NonNull SocialChallenge challenge) {
		final Map<String, String> params = new HashMap<>(1);
		params.put("limit", Integer.toString(250));
		// Reads every page of the challenge's teams, 250 at a time, cached under the challenge id
		// as token.
		final Observable<ChallengeTeamsResult> challengeTeams = PagedRequests.fetchAllPages(LinkUrl.findRelativeUrl(challenge.getLinks(),
						"http://fenveria.com/rels#challengeteams"),
						(url, params1) -> ApiManager.getInstance().getDefaultUserService().getChallengeTeams(url, params1), new ChallengeTeamsResult(), params);
		return CacheManager.instance
				.loadWithToken(challengeTeams, AnalyticsEvent.GET_CHALLENGE_TEAMS, challenge.getId(), params)
				//sort
				.flatMap(result -> {
					List<ChallengeTeam> challengeTeamList = result.getData();
					if (StringUtils.hasItems(challengeTeamList)) {
						// Teams are sorted in place by their own natural ordering, which
						// getChallengeTeams may then replace with a comparator.
						Collections.sort(challengeTeamList);
					}
					return Observable.just(result);
				});
	}

	public Observable<ChallengeTeamsResult> getChallengeTeams(final @NonNull SocialChallenge challenge,
													  final @Nullable Comparator<ChallengeTeam> comparator) {
		return fetchChallengeTeams(challenge)
				.flatMap(challengeTeamsResult -> {
					// Null and empty team lists pass through unchanged.
					final List<ChallengeTeam> teams = challengeTeamsResult.getData();
					if (StringUtils.isNullOrEmpty(teams)) {
						return Observable.just(challengeTeamsResult);
					}
					if (comparator != null) {
						// Null teams are removed only when a comparator is given, before that
						// comparator sorts the list in place.
						CollectionUtils.removeMatching(teams, team -> team == null);
						Collections.sort(teams, comparator);
					}
					return Observable.just(challengeTeamsResult);
				});
	}

	public Observable<ChallengeTeam> getChallengeTeamForUser(final @NonNull SocialChallenge challenge) {
		// Reads every participant of the challenge with no params, keeps the current user's
		// records and loads the team each one points to.
		return fetchCurrentUser()
				.flatMap(user ->
						PagedRequests.fetchAllPages(LinkUrl.findRelativeUrl(challenge.getLinks(), "http://fenveria.com/rels#challengeparticipants"),
								(url, params) -> ApiManager.getInstance().getDefaultUserService().getChallengeParticipants(url, params),
								new ChallengeParticipantResult(), new HashMap<>())
								.flatMap(result -> StringUtils.isNullOrEmpty(result.getData())
										? Observable.error(new Throwable("Challenge does not have any participants"))
										: Observable.fromIterable(result.getData()))
								.filter(participant -> participant.getSubject().getId().equals(user.getId())))
				.flatMap(participant ->
						ApiManager.getInstance().getDefaultUserService().getTeam(
								LinkUrl.findRelativeUrl(participant.getTeam().getLinks(), "self")));
	}

	public Observable<ChallengeTeam> updateChallengeTeam(@NonNull final ChallengeTeam challengeTeam) {
		// Sends the team to its own self link and emits the server's copy.
		String url = LinkUrl.findRelativeUrl(challengeTeam.getLinks(), "self");
		return ApiManager.getInstance().getDefaultUserService().updateChallengeTeam(url, challengeTeam);
	}

	public Observable<Response<ResponseBody>> deleteChallengeTeam(@NonNull final ChallengeTeam challengeTeam) {
		// Deletes the team through its self link and returns the raw HTTP response.
		return ApiManager.getInstance().getDefaultUserService().deleteItem(LinkUrl.findRelativeUrl(challengeTeam.getLinks(), "self"));
	}

	//</editor-fold>

	public static @NonNull
	List<String> getSubjectIds(final List<ChallengeParticipant> challengeParticipants) {
		// Keeps participant order; every participant must have a subject.
		final List<String> ids = new ArrayList<>();
		for (final ChallengeParticipant challengeParticipant : challengeParticipants) {
			ids.add(challengeParticipant.getSubject().getId());
		}
		return ids;
	}

	//<editor-fold desc="Utilities">
	public static boolean isChallengeAccepted(@Nullable SocialChallenge.Status status) {
		// True only for ACCEPTED; null and every other status give false.
		return status != null &&
				(status.equals(SocialChallenge.Status.ACCEPTED) &&
						!status.equals(SocialChallenge.Status.FINISHED));
	}

	public Disposable subscribeChallenge(final @NonNull String challengeId,
								   final @Nullable Consumer<SocialChallenge> onNext,
								   final @Nullable Consumer<Throwable> onError) {
		// Network work runs on the ApiManager scheduler and callbacks on the main thread; the
		// returned Disposable cancels the request.
		return getChallengeById(challengeId, false)
				.subscribeOn(ApiManager.getScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<SocialChallenge>() {
					@Override
					public void onNext(SocialChallenge challenge) {
						// Null callbacks are skipped, and an exception thrown by a callback is
						// logged rather than passed on.
						if (onNext != null) {
							try {
								onNext.accept(challenge);
							} catch (Exception e) {
								ErrorReporter.logException(e);
							}
						}
					}

					@Override
					public void onError(Throwable e) {
						if (onError != null) {
							try {
								onError.accept(e);
							} catch (Exception error) {
								ErrorReporter.logException(error);
							}
						}
					}

					@Override
					public void onComplete() {
					}
				});
	}

	/**
	 * Returns the display name of the challenge's creator (user or group)
	 */
	public Observable<String> getChallengeCreatorName(final @NonNull SocialChallenge challenge) {
		// Prefers the creator's own link and kind; if either is empty, both come from the
		// challenge subject instead.
		String url = challenge.getCreatorSelfLink();
		String kind = challenge.getCreatorKind();
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(kind)) {
			kind = challenge.getSubject().getKind();
			url = LinkUrl.findRelativeUrl(challenge.getSubject().getLinks(), "self");
		}
		// Both sources empty gives an error; kind user reads the profile's display name, and every
		// other kind is read as a group.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(kind)) {
			return Observable.error(new Exception("Challenge creator field(s) invalid"));
		} else {
			if (kind.equals("user")) {
				return getUserDisplayName(url);
			} else {
				return getGroupName(url);
			}
		}
	}

	@NonNull
	private Observable<String> getGroupName(@NonNull final String path) {
		// A null group or group name gives an empty string.
		return ApiManager.getInstance().getDefaultUserService()
				.getGroup(path)
				.map(new Function<Group, String>() {
					@Override
					public String apply(Group group) throws Exception {
						return group != null && group.getName() != null ? group.getName().getDisplayName() : "";
					}
				});
	}

	//</editor-fold>

	/**
	 * Keeps in all only the challenges the user does not take part in yet, sorted by the
	 * comparator when one is given, as getChallengesForDisplay does.
	 */
	static void mergeChallengeResults(@Nullable Comparator<SocialChallenge> sortComparator, ChallengesResult participating, ChallengesResult all) {
		// Changes all's data list in place and returns nothing; a null or empty list is left as it
		// is.
		final List<SocialChallenge> data = all.getData();
		if (StringUtils.isNullOrEmpty(data)) {
			return;
		}
		final List<SocialChallenge> joined = participating.getData();
		// Example: all holds A, B, C and participating holds C, leaving A and B, sorted when a
		// comparator is given.
		if (!StringUtils.isNullOrEmpty(joined)) {
			data.removeAll(joined);
		}
		if (sortComparator != null && !data.isEmpty()) {
			Collections.sort(data, sortComparator);
		}
	}

	/** The medium with the given id in a box, empty when there is none. */
	public Observable<NullableBox<Medium>> fetchMedium(String mediumId) {
		// Takes the value from getMediumById's result and puts it in a new box, so a missing
		// medium gives an empty box rather than an error.
		return getMediumById(mediumId).map(result -> new NullableBox<>(result.value));
	}
}
