package com.ralnoto.tracker.legacy.network.service;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.TimePeriod;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.model.beans.BMIsResult;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipantResult;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.ChallengesResult;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.model.beans.Team;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.WeightsResult;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.DateUtil;

import io.reactivex.Observable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The type Health data repository.
 */
public class HealthDataRepository {
    /**
     * The constant INSTANCE.
     */
    public static HealthDataRepository INSTANCE = new HealthDataRepository();
    /**
     * The Last refresh date.
     */
    private Date lastRefreshDate;
    /**
     * The Bmis cache.
     */
    private Observable<BMIsResult> bmisCache;
    /**
     * The Challenges cache.
     */
    private Observable<ChallengesResult> challengesCache;
    /**
     * The Profile cache.
     */
    private Observable<UserProfileResult> profileCache;
    /**
     * The Summaries cache.
     */
    private Observable<SummariesResult> summariesCache;
    /**
     * The Weights cache.
     */
    private Observable<WeightsResult> weightsCache;

    /**
     * Instantiates a new Health data repository.
     */
    public HealthDataRepository() {
        // Starts from the current epoch() value, so the first access only clears if that value has
        // changed since.
        lastRefreshDate = DateUtil.epoch();
    }

    /**
     * Gets user profile.
     *
     * @return the user profile
     */
    private Observable<UserProfileResult> getUserProfile() {
        // The clear runs before the null check, so an outdated cache is rebuilt in the same call.
        refreshIfDayChanged();

        if (profileCache == null) {
            // The same profile instance feeds getBMIs and getWeights until it is cleared.
            profileCache = ApiService.getInstance().fetchCurrentUser().cache();
        }

        return profileCache;
    }

    /**
     * Has date changed boolean.
     *
     * @return the boolean
     */
    private boolean hasDateChanged() {
        // This stores the new value as a side effect, so only the first caller after a change gets
        // true and clears the caches. Any unequal value counts as a change.
        Date today = DateUtil.epoch();

        //Date has changed since the last check.
        if (!lastRefreshDate.equals(today)) {
            lastRefreshDate = today;
            return true;
        }

        return false;
    }

    /**
     * Refresh if day changed.
     */
    private void refreshIfDayChanged() {
        if (hasDateChanged()) {
            clearCaches();
        }
    }

    /**
     * Gets challenges.
     *
     * @return the challenges
     */
    public Observable<ChallengesResult> getChallenges() {
        refreshIfDayChanged();

        if (challengesCache == null) {
            challengesCache = ChallengeService.getInstance()
                    .fetchActiveChallenges(250, new SocialChallenge.EndDateNameComparator()).cache();
        }

        return challengesCache;
    }

    /**
     * Gets the BMIs.
     *
     * @return the BMIs
     */
    public Observable<BMIsResult> getBMIs() {
        refreshIfDayChanged();

        // The map is rebuilt on every call but only used when the cache is empty. The stored
        // before bound stays from the day the cache was built until the day-change check clears
        // it.
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("before", DateUtil.formatTomorrow());
        if (bmisCache == null) {
            bmisCache = getUserProfile().flatMap(userProfile -> ApiManager.getInstance()
                    .getDefaultUserService()
                    .getBMIs(LinkUrl.findRelativeUrl(userProfile.getLinks(),
                            "http://fenveria.com/rels#bmis"), queryParams))
                    .cache();
        }

        return bmisCache;
    }

    /**
     * Gets challenge participants.
     *
     * @param challenge the challenge
     * @return the challenge participants
     */
    public Observable<ChallengeParticipantResult> getChallengeParticipants(@NonNull SocialChallenge challenge) {
        // The same map instance is passed to the fetch and used as the cache query, keyed by
        // challenge id.
        HashMap<String, String> queryParams = new HashMap<>();

        return CacheManager.instance.loadWithToken(ChallengeService.getInstance().fetchChallengeParticipantsFiltered(challenge, queryParams),
                AnalyticsEvent.GET_CHALLENGE_PARTICIPANTS_STANDARD_LIFE_DURATION, challenge.getId(), queryParams);
    }

    /**
     * Gets challenge team.
     *
     * @param team the team
     * @return the challenge team
     */
    public Observable<ChallengeTeam> getChallengeTeam(@NonNull Team team) {
        // The team's self link, cached per team id.
        String url = LinkUrl.findRelativeUrl(team.getLinks(), "self");
        return CacheManager.instance.loadWithToken(
                ApiManager.getInstance().getDefaultUserService().getTeam(url),
                AnalyticsEvent.GET_CHALLENGE_TEAM,
                team.getId(), new HashMap<>()
        );
    }

    /**
     * Gets summaries.
     *
     * @return the summaries
     */
    public Observable<SummariesResult> getSummaries() {
        refreshIfDayChanged();

        if (summariesCache == null) {
            summariesCache = WorkoutService.getInstance().getSummaries(TimePeriod.TODAY.toParams()).cache();
        }

        return summariesCache;
    }

    /**
     * Gets the weights.
     *
     * @return the weights
     */
    public Observable<WeightsResult> getWeights() {
        refreshIfDayChanged();

        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("before", DateUtil.formatTomorrow());

        if (weightsCache == null) {
            weightsCache = getUserProfile().flatMap(userProfile -> ApiManager.getInstance()
                    .getDefaultUserService()
                    .getWeights(LinkUrl.findRelativeUrl(userProfile.getLinks(), "http://fenveria.com/rels#weights"), queryParams))
                    .cache();
        }

        return weightsCache;
    }

    /**
     * Force clear caches.
     */
    public void clearCaches() {
        // Only drops the stored instances; each getter rebuilds on its next call. lastRefreshDate
        // is not touched.
        summariesCache = null;
        bmisCache = null;
        weightsCache = null;
        profileCache = null;
        clearChallengeCaches();
    }


    /**
     * Clear challenge caches.
     */
    public void clearChallengeCaches() {
        // Challenges are dropped here, participant entries are expired and team entries are only
        // marked stale.
        challengesCache = null;
        CacheManager.instance.expire(AnalyticsEvent.GET_CHALLENGE_PARTICIPANTS_STANDARD_LIFE_DURATION);
        CacheManager.instance.markStale(AnalyticsEvent.GET_CHALLENGE_TEAM);
    }
}
