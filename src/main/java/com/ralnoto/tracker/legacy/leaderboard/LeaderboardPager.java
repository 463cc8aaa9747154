/*
 * Pages a challenge leaderboard around the current user's own entry, keeping every loaded entry in
 * users and handing callers slices through a window marked by windowStart and windowEnd. load
 * finds the own participant, fetches the pages just above and from its rank, joins them around it,
 * may prepend the top page, resolves profiles and returns the first window. loadPrevious and
 * loadNext then widen the window, either from memory or by following previousLink or nextLink. The
 * top entries fill the first precedingCount slots of users, so backward paging stops there and
 * earlier entries fetched later are inserted just after them. load must run before the paging
 * calls, and release disposes the pending requests.
 */
package com.ralnoto.tracker.legacy.leaderboard;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.model.beans.ChallengeLeaderboardUser;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipant;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipantResult;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.Team;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class LeaderboardPager {

    /**
     * Set once in the constructor: pageSize bounds the top page and the precedingCount scan,
     * windowSize is the first window's length, and batchSize is how many entries each loadPrevious
     * or loadNext call hands out.
     */
    private int pageSize;
    private int windowSize;
    private int batchSize;

    /**
     * Reset or set per load: ownRemoved records that the duplicate own entry was dropped from a
     * lower page, hasOwnRank whether an own participant was found, and rankShifted whether the top
     * page failed to overlap the entries loaded below it.
     */
    private boolean ownRemoved;
    private boolean hasOwnRank;
    private boolean rankShifted;

    /**
     * Leading entries in users that form the top block shown before the window; takePrevious never
     * moves windowStart below this count.
     */
    private int precedingCount;

    /**
     * Relative next links from the last fetched upper and lower pages; empty or null means no
     * further page in that direction.
     */
    private String previousLink, nextLink;
    private List<ChallengeLeaderboardUser> users = new ArrayList<>();

    /**
     * Ids of the last top page fetched, up to pageSize + 1 of them, which detectRankShift checks
     * for overlap.
     */
    private List<String> previousIds = new ArrayList<>();

    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Half-open range [windowStart, windowEnd) of users already handed to callers, apart from the
     * top block.
     */
    private int windowStart;
    private int windowEnd;

    /**
     * Total taken from the challenge in load and compared with users.size() in isLastEntryMissing.
     */
    private Integer participantCount;

    private final ChallengeService challengeService = ChallengeService.getInstance();
    private ChallengeParticipant ownParticipant;

    public LeaderboardPager(final int pageSize, final int windowSize, final int batchSize) {
        this.pageSize = pageSize;
        this.windowSize = windowSize;
        this.batchSize = batchSize;
    }

    /**
     * Makes the fetched top page the top block. detectRankShift runs before the insert so it
     * compares against the first entry loaded below, and the extra last entry that was requested
     * only to reveal overlap is dropped. Example: pageSize 10, 11 entries back, 10 inserted,
     * precedingCount 10. A null or empty page changes nothing.
     */
    private void prependPage(final List<ChallengeParticipant> participants, @Nullable final ChallengeParticipantResult participantsResult) throws Exception {
        if (participantsResult != null && StringUtils.hasItems(participantsResult.getData())) {
            previousIds = CollectionUtils.mapNonNull(participantsResult.getData(), ChallengeParticipant::getId);

            detectRankShift(participants);

            if (participantsResult.getData().size() > pageSize) {
                participantsResult.getData().remove((participantsResult.getData().size() - 1));
            }

            participants.addAll(0, participantsResult.getData());

            precedingCount = participantsResult.getData().size();
        }
    }

    /**
     * Reverses an earlier page into top-first order, drops entries already in users and inserts
     * the rest right after the top block; both window bounds shift by the inserted count because
     * every later index moved. Example: precedingCount 10, windowStart 10, 5 new entries land at
     * 10..14, windowStart becomes 15, and takePrevious(5) brings it back to 10 and returns those
     * 5.
     */
    private ArrayList loadPreviousUsers(final List<ChallengeParticipant> participants, final UserProfilesResult userProfilesResult) throws Exception {
        List<ChallengeLeaderboardUser> newUsers = challengeService.buildLeaderboard(participants, StringUtils.nonNullList(userProfilesResult.getData()));
        Collections.reverse(newUsers);
        newUsers.removeAll(users);
        users.addAll(precedingCount, newUsers);

        windowStart += newUsers.size();
        windowEnd += newUsers.size();

        return takePrevious(Math.min(batchSize, newUsers.size()));
    }

    /**
     * Appends a later page's users minus those already loaded, then extends the window by
     * batchSize or by fewer when the page added fewer.
     */
    private ArrayList loadNextUsers(final List<ChallengeParticipant> participants, final UserProfilesResult userProfilesResult) throws Exception {
        List<ChallengeLeaderboardUser> newUsers = challengeService.buildLeaderboard(participants, StringUtils.nonNullList(userProfilesResult.getData()));
        newUsers.removeAll(users);
        users.addAll(newUsers);
        return takeNext(Math.min(batchSize, newUsers.size()));
    }

    /**
     * The rankBefore page is reversed to read top-first, the own participant follows, then the
     * rankFrom page without its copy of the own entry. Each page's next link is stored before
     * fetchPage reads previousLink; null pages count as empty.
     */
    private List<ChallengeParticipant> combinePages(final String participantsUrl, final Consumer<Throwable> errorCallback, @Nullable final ChallengeParticipantResult previousPage, @Nullable final ChallengeParticipantResult nextPage) throws Exception {
        ChallengeParticipantResult previousParticipants = StringUtils.firstNonNull(previousPage, ChallengeParticipantResult.empty());
        ChallengeParticipantResult nextParticipants = StringUtils.firstNonNull(nextPage, ChallengeParticipantResult.empty());

        previousLink = LinkUrl.findRelativeUrlOptionalDecode(previousParticipants.getLinks(), "next", false);
        nextLink = LinkUrl.findRelativeUrlOptionalDecode(nextParticipants.getLinks(), "next", false);

        final List<ChallengeParticipant> participants = new ArrayList<>(StringUtils.nonNullList(previousParticipants.getData()));
        Collections.reverse(participants);

        if (ownParticipant != null) {
            participants.add(ownParticipant);
        }

        participants.addAll(removeOwnParticipant(StringUtils.nonNullList(nextParticipants.getData())));

        // fetchPage may add a separate subscription that later inserts the top page into this same
        // list through prependPage.
        fetchPage(participantsUrl, participants, errorCallback);

        return participants;
    }

    /**
     * Centres the first window on the own user and puts the top block ahead of it when the window
     * does not start at 0. Example: windowSize 20, own index 35, precedingCount 10 give
     * windowStart 25 and windowEnd 45 when at least 45 users exist, and the result is users 0..9
     * followed by 25..44.
     */
    private List<ChallengeLeaderboardUser> buildInitialWindow(final List<ChallengeParticipant> participants, final UserProfilesResult userProfilesResult) throws Exception {
        users = challengeService.buildLeaderboard(participants, StringUtils.nonNullList(userProfilesResult.getData()));

        // Center the window on the own entry when there is one
        int initialIndex = ownParticipant != null && ownParticipant.getSubject() != null
            ? CollectionUtils.indexOfFirstNonNull(users, (user -> Objects.equals(user.getId(), ownParticipant.getSubject().getId())))
            : 0;

        windowStart = Math.max(0, initialIndex - (windowSize / 2));
        windowEnd = Math.min(users.size(), windowStart + windowSize);

        List<ChallengeLeaderboardUser> initialList = new ArrayList<>(users.subList(windowStart, windowEnd));

        if (windowStart != 0 && precedingCount > 0) {
            initialList.addAll(0, users.subList(0, Math.min(windowStart, precedingCount)));
        }

        return initialList;
    }

    /**
     * Extra query parameters sent with every profile fetch; a new map is built on each call.
     */
    @NonNull
    private Map<String, String> deletedParams() {
        Map<String, String> params = new HashMap<>();
        params.put("deleted", Boolean.TRUE.toString());
        return params;
    }

    /**
     * Drops the first entry matching the own participant's id, at most once per load because
     * ownRemoved stays true afterwards; the list is changed in place and returned, untouched when
     * there is no own participant.
     */
    private List<ChallengeParticipant> removeOwnParticipant(final List<ChallengeParticipant> participants) {
        if (ownParticipant != null && !ownRemoved) {
            ChallengeParticipant ownParticipantFirstOccurrence = CollectionUtils.findFirstNonNull(participants, (challengeParticipant -> Objects.equals(challengeParticipant.getId(), ownParticipant.getId())));

            if (ownParticipantFirstOccurrence != null) {
                participants.remove(ownParticipantFirstOccurrence);
                ownRemoved = true;
            }
        }
        return participants;
    }

    /**
     * Lowers precedingCount by one for each of the first pageSize participants that has no rank or
     * whose values list is empty or starts with null, never below 0. Example: precedingCount 10
     * with 3 such entries among the first 10 gives 7.
     */
    private void adjustPrecedingCount(final List<ChallengeParticipant> participants) {
        for (int i = 0; i < participants.size() && i < pageSize; ++i) {
            List<?> participantValues = StringUtils.nonNullList(participants.get(i).getValues());
            boolean hasZeroValue = participantValues.size() > 0 && participantValues.get(0) != null;

            if (participants.get(i).getRank() == null || hasZeroValue == Boolean.FALSE) {
                precedingCount = Math.max(0, --precedingCount);
            }
        }
    }

    /**
     * Acts only when the last top page came back full at pageSize + 1 ids. If the first given
     * participant is among them the loaded entries reach the top page, so previousLink is nulled
     * to stop fetching backwards; otherwise a gap remains. Example: pageSize 10, top ids for ranks
     * 1 to 11, first loaded entry at rank 8: overlap. An empty list or a short top page leaves
     * both fields unchanged.
     */
    private void detectRankShift(final @NonNull List<ChallengeParticipant> participants) {
        if (previousIds.size() == pageSize + 1 && !participants.isEmpty()) {
            ChallengeParticipant firstParticipant = participants.get(0);
            for (final String id : previousIds) {
                if (Objects.equals(firstParticipant.getId(), id)) {
                    rankShifted = false;
                    previousLink = null;
                    return;
                }
            }
            rankShifted = true;
        }
    }

    /**
     * Returns the entries between the new and old start. Example: windowStart 25, amount 10,
     * precedingCount 10 returns 15..24; starting from 18 it stops at 10 and returns 10..17.
     */
    @NonNull
    private ArrayList<ChallengeLeaderboardUser> takePrevious(int amount) {
        int oldWindowStart = windowStart;
        windowStart = Math.max(0, windowStart - amount);

        if (windowStart < precedingCount) {
            windowStart = precedingCount;
        }

        return new ArrayList<>(users.subList(windowStart, oldWindowStart));
    }

    /**
     * Returns only the newly covered entries, and an empty list once windowEnd already equals
     * users.size().
     */
    @NonNull
    private ArrayList<ChallengeLeaderboardUser> takeNext(int amount) {
        int oldWindowEnd = windowEnd;
        windowEnd = Math.min(users.size(), windowEnd + amount);
        return new ArrayList<>(users.subList(oldWindowEnd, windowEnd));
    }

    // Prepends the top of the leaderboard when there are more entries above the loaded ones
    private void fetchPage(@Nullable final String participantsUrl, final List<ChallengeParticipant> participants, final Consumer<Throwable> errorCallback) {

        // Asks for ranks from 1 with one entry beyond pageSize so prependPage can detect overlap.
        if (!TextUtils.isEmpty(previousLink) && participantsUrl != null) {
            Map<String, String> params = new HashMap<>();
            params.put("rankFrom", Integer.toString(1));
            params.put("limit", Integer.toString(pageSize + 1));
            disposables.add(challengeService.fetchParticipantsByUrlWithParams(participantsUrl, params)
                .subscribe(challengeParticipantResult -> prependPage(participants, challengeParticipantResult), errorCallback));
        } else {
            // With no earlier page the first entries already loaded form the top block, up to
            // pageSize of them.
            precedingCount = Math.min(pageSize, participants.size());
        }

        // Runs on the list as it stands when fetchPage is called.
        adjustPrecedingCount(participants);
    }

    /**
     * True only when users is exactly one short of participantCount, an own participant was found
     * and its duplicate has not yet been removed from a lower page; hasNext then stops paging.
     */
    private boolean isLastEntryMissing() {
        boolean isLastEntryMissing = (participantCount - users.size()) == 1 && hasOwnRank;

        if (isLastEntryMissing) {
            return !ownRemoved;
        } else {
            return false;
        }
    }

    /**
     * Disposes pending requests; the composite stays usable, so load can be called again.
     */
    public void release() {
        disposables.clear();
    }

    public void load(@NonNull final SocialChallenge challenge,
                     @Nullable ChallengeTeam team,
                     final Consumer<NullableBox<List<ChallengeLeaderboardUser>>> windowCallback,
                     final Consumer<Throwable> errorCallback,
                     final Consumer<Boolean> loadingCallback) {

        // Reset so the own entry is removed again from the new lower pages.
        ownRemoved = false;
        participantCount = challenge.getParticipantCount();

        Disposable loadDisposable = challengeService
            .fetchChallengeParticipants(challenge)
            .flatMap(participantResult -> {
                // The first entry whose object id equals the challenge's id is taken as the own
                // participant.
                final ChallengeParticipant participant = CollectionUtils.findFirstNonNull(StringUtils.emptyIfNull(participantResult.getData()), element -> {
                    final com.ralnoto.tracker.legacy.model.beans.Object subject = element.getObject();

                    return (subject.getId() != null && subject.getId().equals(challenge.getId()));
                });

                // With a team filter, an own participant from another team or with no team counts
                // as none.
                if (team != null && participant != null) {
                    final Team participantTeam = participant.getTeam();

                    if (participantTeam == null || participantTeam.getId() == null || !participantTeam.getId().equals(team.getId())) {
                        return Observable.just(new NullableBox<ChallengeParticipant>());
                    }
                }

                return Observable.just(new NullableBox<>(participant));
            })
            .defaultIfEmpty(new NullableBox<>())
            .flatMap((NullableBox<ChallengeParticipant> ownParticipantOptional) -> {
                ownParticipant = ownParticipantOptional.value;
                hasOwnRank = ownParticipant != null;
                // Without an own rank both requests split at rank 1.
                int startRank = ownParticipant != null && ownParticipant.getRank() != null ? ownParticipant.getRank() : 1;

                Map<String, String> paramsUpper = new HashMap<>();
                paramsUpper.put("rankBefore", Integer.toString(startRank));

                Map<String, String> paramsLower = new HashMap<>();
                paramsLower.put("rankFrom", Integer.toString(startRank));

                if (team != null && team.getId() != null) {
                    paramsUpper.put("teamIds", team.getId());
                    paramsLower.put("teamIds", team.getId());
                }

                // Both requests use the participants link relation found in the challenge's links.
                final String participantsUrl = LinkUrl.findRelativeUrl(challenge.getLinks(), "http://fenveria.com/rels#challengeparticipants");

                // zip waits for both pages, each defaulting to empty when its request emits
                // nothing, and hands them to combinePages.
                return Observable.zip(
                    challengeService.fetchParticipantsByUrlWithParams(participantsUrl, paramsUpper).defaultIfEmpty(ChallengeParticipantResult.empty()),
                    challengeService.fetchParticipantsByUrlWithParams(participantsUrl, paramsLower).defaultIfEmpty(ChallengeParticipantResult.empty()),
                    (previousPage, nextPage) -> combinePages(participantsUrl, errorCallback, previousPage, nextPage));
            })
            .flatMap((List<ChallengeParticipant> participants) -> {
                List<String> subjectIds = StringUtils.nonNullList(ChallengeService.getSubjectIds(participants));

                // With no subject ids the callback gets an empty box and no profiles are fetched.
                if (StringUtils.isNullOrEmpty(subjectIds)) {
                    return Observable.just(new NullableBox<List<ChallengeLeaderboardUser>>());
                }

                final Map<String, String> deletedParams = deletedParams();

                // Profiles are fetched in batches of 50 ids with deletedParams and turned into the
                // first window.
                return challengeService.fetchUserProfilesInBatches(deletedParams, subjectIds, 50)
                    .map(profileResult -> buildInitialWindow(participants, profileResult))
                    .map(NullableBox::new);

            })
            .compose(PagedRequests.ioToMain())
            .doOnSubscribe(disposable -> loadingCallback.accept(true))
            .doFinally(() -> loadingCallback.accept(false))
            .subscribe(windowCallback, errorCallback);

        // Disposes requests from any earlier call before keeping the new subscription.
        disposables.clear();
        disposables.add(loadDisposable);
    }

    public void loadPrevious(Consumer<List<ChallengeLeaderboardUser>> windowCallback, Consumer<Throwable> errorCallback, Consumer<Boolean> loadingCallback) {

        // Whether the previous batch is already loaded
        boolean canLoadPrevious = windowStart >= batchSize;
        // After a gap under the top page, serving from memory also requires the batch to stay
        // clear of the top block. Example: batchSize 10, precedingCount 10, windowStart 15: 15 >=
        // 10 but 5 < 10, so the earlier page is fetched when previousLink is set.
        if (canLoadPrevious && rankShifted) {
            canLoadPrevious = windowStart - batchSize >= precedingCount;
        }

        // With no previous link the in-memory slice is returned even when shorter than batchSize.
        if (canLoadPrevious || TextUtils.isEmpty(previousLink)) {
            try {
                windowCallback.accept(takePrevious(batchSize));
            } catch (Exception exception) {
                // Failures here are logged, not passed to errorCallback.
                ErrorReporter.logException(exception);
            }
        } else {
            final Disposable disposable = challengeService
                .fetchParticipantsByUrl(previousLink)
                .defaultIfEmpty(ChallengeParticipantResult.empty())
                .flatMap(participantResult -> loadPreviousPage(participantResult))
                .compose(PagedRequests.ioToMain())
                .doOnSubscribe(d -> loadingCallback.accept(true))
                .doFinally(() -> loadingCallback.accept(false))
                .subscribe(windowCallback, errorCallback);

            disposables.add(disposable);
        }
    }

    private ObservableSource loadPreviousPage(final ChallengeParticipantResult participantsResult) throws Exception {
        // previousLink follows each fetched page's next link, so repeated calls walk toward the
        // top until detectRankShift nulls it on overlap.
        previousLink = LinkUrl.findRelativeUrl(participantsResult.getLinks(), "next");

        ChallengeParticipantResult safeParticipants = StringUtils.firstNonNull(participantsResult, ChallengeParticipantResult.empty());
        List<ChallengeParticipant> participants = new ArrayList<>(StringUtils.nonNullList(safeParticipants.getData()));

        // The page runs nearest-first, so the check uses it in top-first order.
        List<ChallengeParticipant> topFirst = new ArrayList<>(participants);
        Collections.reverse(topFirst);
        detectRankShift(topFirst);

        List<String> subjectIds = StringUtils.nonNullList(ChallengeService.getSubjectIds(participants));
        final Map<String, String> queryParams = deletedParams();

        final Observable<UserProfilesResult> userProfiles = challengeService.fetchUserProfilesInBatches(queryParams, subjectIds, 50);

        // Profiles go through CacheManager keyed by the subject ids and query parameters before
        // becoming users.
        return CacheManager.instance.<UserProfilesResult>loadByKeys(userProfiles, AnalyticsEvent.GET_USER_PROFILES, subjectIds, queryParams)
            .map(dataResult -> loadPreviousUsers(participants, dataResult));
    }

    public void loadNext(Consumer<List<ChallengeLeaderboardUser>> windowCallback, Consumer<Throwable> errorCallback, Consumer<Boolean> loadingCallback) {
        // Fetch another page once the window is within one batch of the loaded end
        boolean nearEnd = windowEnd > users.size() - batchSize;
        // Example: 50 users, batchSize 10, windowEnd 45 gives 45 > 40, so the next page is fetched
        // when nextLink is set; at windowEnd 30 the batch comes from memory.
        if (!nearEnd || TextUtils.isEmpty(nextLink)) {
            try {
                windowCallback.accept(takeNext(batchSize));
            } catch (Exception exception) {
                ErrorReporter.logException(exception);
            }
        } else {
            final Disposable disposable = challengeService
                .fetchParticipantsByUrl(nextLink)
                .defaultIfEmpty(ChallengeParticipantResult.empty())
                .flatMap(participantResult -> loadNextPage(participantResult))
                .compose(PagedRequests.ioToMain())
                .doOnSubscribe(d -> loadingCallback.accept(true))
                .doFinally(() -> loadingCallback.accept(false))
                .subscribe(windowCallback, errorCallback);

            disposables.add(disposable);
        }
    }

    public int getPrecedingCount() {
        return precedingCount;
    }

    private ObservableSource loadNextPage(final ChallengeParticipantResult participantsResult) throws Exception {
        nextLink = LinkUrl.findRelativeUrl(participantsResult.getLinks(), "next");

        ChallengeParticipantResult safeParticipants = StringUtils.firstNonNull(participantsResult, ChallengeParticipantResult.empty());
        List<ChallengeParticipant> participants = new ArrayList<>(StringUtils.nonNullList(safeParticipants.getData()));

        // The own participant already sits between the two initial pages, so its copy is dropped
        // here, at most once per load.
        removeOwnParticipant(participants);

        List<String> subjectIds = StringUtils.nonNullList(ChallengeService.getSubjectIds(participants));
        final Map<String, String> queryParams = deletedParams();

        final Observable<UserProfilesResult> userProfiles = challengeService.fetchUserProfilesInBatches(queryParams, subjectIds, 50);

        return CacheManager.instance.<UserProfilesResult>loadByKeys(userProfiles, AnalyticsEvent.GET_USER_PROFILES, subjectIds, queryParams)
            .map(dataResult -> loadNextUsers(participants, dataResult));
    }

    public boolean hasPrevious() {
        // True while an earlier page can be fetched or loaded entries remain between the top block
        // and the window.
        return !TextUtils.isEmpty(previousLink) || windowStart > precedingCount;
    }

    public boolean hasNext() {
        // True while a later page or loaded entries past windowEnd remain, unless
        // isLastEntryMissing holds.
        return (!TextUtils.isEmpty(nextLink) || windowEnd < users.size()) && !isLastEntryMissing();
    }

}
