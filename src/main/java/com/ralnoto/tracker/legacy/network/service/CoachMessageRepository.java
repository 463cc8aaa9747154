/*
 * Wraps the user's coach-message, goal and achievement endpoints as RxJava Observables. Most calls
 * first resolve the current user and then request a link taken from that user's links. Many
 * fetches go through CacheManager under an AnalyticsEvent key, often with a category string as
 * page key, and the expire and expireKeys calls here steer when cached entries are set aside. The
 * next-message flow chains fetchUnansweredMessages, an orderBefore value derived from the first
 * unanswered message, and fetchAnsweredMessages into one CoachMessagesHolder.
 * Settings2.isOrderPagingEnabled switches several queries between order-based paging and
 * date-range parameters, and the single eager instance owns the one shared achievementsCache
 * field.
 */
package com.ralnoto.tracker.legacy.network.service;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.model.CoachMessagesHolder;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.model.beans.CompletedGoalsCount;
import com.ralnoto.tracker.legacy.model.beans.Count;
import com.ralnoto.tracker.legacy.model.beans.MessageInput;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.model.beans.coach.SubCategory;
import com.ralnoto.tracker.legacy.model.db.CatalogAchievement;
import com.ralnoto.tracker.legacy.model.request.NumericMessageRequest;
import com.ralnoto.tracker.legacy.network.service.rest.RestUser;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.rx.QueryParamsBuilder;
import com.ralnoto.tracker.legacy.utils.AchievementUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * The type Coach message repository.
 */
public class CoachMessageRepository {
    /**
     * The constant INSTANCE.
     */
    private static final CoachMessageRepository INSTANCE = new CoachMessageRepository();
    /**
     * The Achievements cache.
     */
    private Observable<AchievementsList> achievementsCache;

    /**
     * Instantiates a new Coach message repository.
     */
    private CoachMessageRepository() {
        // Starts with no shared achievements stream, so the first getCachedAchievements call
        // builds one.
        resetAchievementsCache();
    }

    /**
     * Combine answered messages.
     *
     * @param category            the category
     * @param numberOfQuestionsPer the number of questions per
     * @param coachMessagesPair   the coach messages pair
     * @return the u
     * @throws Exception the exception
     */
    private ObservableSource combineAnsweredMessages(Category category,
                                                               int numberOfQuestionsPer,
                                                               Pair<CoachMessagesResponse,
                                                                       String> coachMessagesPair)
            throws Exception {
        // firstOrDefault supplies a fresh NotificationDatum when the unanswered list has no first
        // element, so the time check below needs no separate empty-list branch.
        NotificationDatum nextMessage = StringUtils.firstOrDefault(coachMessagesPair.first.getData(), new NotificationDatum());
        //If the there isn't a next message, we want to force the next request to refresh the cached data
        if (TextUtils.isEmpty(nextMessage.getTime())) {
            // The expiry runs before fetchAnsweredMessages is called below, so it is already in
            // place when that method builds its CacheManager load for the same event and category
            // string.
            CacheManager.instance.expireKeys(AnalyticsEvent.GET_ANSWERED_COACH_MESSAGES, category.getCategoryString());
        }
        // The second value is the orderBefore cursor built in fetchNextCoachMessage from the first
        // unanswered message's order.
        String nextAnsweredQuestionDate = coachMessagesPair.second;
        if (StringUtils.isEmptyText(nextAnsweredQuestionDate)) {
            // A null or empty cursor falls back to the same fixed string that
            // emptyCoachMessagesPair and fetchNextCoachMessage use when no order is known.
            nextAnsweredQuestionDate = "9999999999999";
        }
        // numberOfQuestionsPer becomes the answered query's limit and page size, and each emitted
        // answered response is paired with the unchanged unanswered response in a new
        // CoachMessagesHolder, so subscribers get one holder per answered emission.
        return fetchAnsweredMessages(category,
                numberOfQuestionsPer,
                nextAnsweredQuestionDate).flatMap(holder ->
                Observable.just(new CoachMessagesHolder(coachMessagesPair.first, holder)));
    }

    /**
     * Empty coach messages pair p.
     *
     * @return the p
     */
    private Observable<Pair<CoachMessagesResponse, String>> emptyCoachMessagesPair() {
        // Emits exactly one pair and then completes, so it can stand in for an empty or failed
        // unanswered-message stream while the answered-message fetch still runs afterwards.
        return Observable.create(
                emitter -> {
                    // An empty data list means combineAnsweredMessages gets a default datum from
                    // firstOrDefault and therefore expires the answered-message cache for the
                    // category.
                    List<NotificationDatum> emptyData = Collections.emptyList();
                    CoachMessagesResponse emptyCoachMessages = new CoachMessagesResponse
                            .CoachMessagesResponseBuilder()
                            .data(emptyData).build();
                    // The fixed cursor is passed on unchanged by combineAnsweredMessages as the
                    // orderBefore value of the answered query.
                    emitter.onNext(new Pair<>(emptyCoachMessages, "9999999999999"));
                    emitter.onComplete();
                }
        );
    }

    /**
     * Build coach message  query map.
     *
     * @param limit         the limit, -1 for none
     * @param category      the category
     * @param modifiedAfter the modified after
     * @param complete      the complete
     * @param orderBefore   the order before
     * @param questionTypes the question types
     * @return the map
     */
    private Map<String, String> buildCoachMessageQuery(
            Integer limit, @NonNull Category category,
            @Nullable String modifiedAfter, boolean complete, String orderBefore,
            @NonNull SubCategory... questionTypes) {

        Map<String, String> map = new HashMap<>();
        // joinSubCategories joins the subcategory strings with commas, so INPUT and MESSAGE become
        // their two strings with one comma between them.
        map.put("subcategories", joinSubCategories(questionTypes));
        map.put("categories", category.getCategoryString());
        // Only -1 leaves the limit out; limit must be non-null because the comparison unboxes it.
        if (limit != -1)
            map.put("limit", limit.toString());
        // The complete flag travels as the deleted parameter; fetchAnsweredMessages passes true
        // here.
        map.put("deleted", Boolean.toString(complete));
        // With order paging on, orderBefore is the only bound and modifiedAfter is not used;
        // otherwise the query is bounded by item time and modification time.
        if (Settings2.isOrderPagingEnabled()) {
            map.put("orderBefore", orderBefore);
        } else {
            // modifiedAfter comes from findLatestTime, which returns an empty string when no
            // cached item has a time.
            if (!TextUtils.isEmpty(modifiedAfter)) {
                map.put("from", modifiedAfter);
                map.put("modifiedFrom", modifiedAfter);
            } else {
                // Without a cached time both lower bounds start at the Unix epoch formatted in
                // UTC, so the whole history falls inside the range.
                Calendar from = Calendar.getInstance();
                from.setTimeInMillis(0);
                String f = DateUtil.formatCalendarUtc(from);
                map.put("from", f);
                map.put("modifiedFrom", f);
            }

            // The item time is bounded by a far-future value while the modification time is
            // bounded by tomorrow, so items modified today still fall inside the range.
            map.put("before", DateUtil.farFuture());
            map.put("modifiedBefore", DateUtil.formatTomorrow());
        }
        return map;
    }

    /**
     * Delete messages p.
     *
     * @param messageUrls the message urls
     * @return the p
     */
    private Observable<Response<ResponseBody>> deleteMessages(List<String> messageUrls) {
        // An empty list gives a stream that completes without emitting, so no delete request is
        // sent.
        if (StringUtils.isEmpty(messageUrls)) {
            return Observable.empty();
        }
        List<Observable<Response<ResponseBody>>> responses = new ArrayList<>();
        // Each delete Observable is only created here; no request starts until the concatenated
        // stream is subscribed.
        for (String url : messageUrls) {
            responses.add(getInstance().deleteMessage(url));
        }
        // concat subscribes to each delete only after the previous one completes, so deletes run
        // in list order one at a time and an error ends the remaining ones.
        return Observable.concat(responses);
    }

    /**
     * Filter achievements by category collection.  This will filter
     * out any AchievementItems whose Category doesn't match the category
     * parameter(s) provided.
     *
     * @param achievementsList the achievements list
     * @param desiredCategories the category
     * @return the collection
     */
    @NonNull
    public static List<AchievementsList.Datum> filterAchievementsByCategory(@Nullable AchievementsList achievementsList,
                                                           @NonNull Category... desiredCategories) {
        List<AchievementsList.Datum> achievements = new ArrayList<>();
        // A null list yields an empty mutable list, keeping the @NonNull return.
        if(achievementsList == null){
            return achievements;
        }
        if (StringUtils.hasItems(achievementsList.getData())) {
            for (AchievementsList.Datum achievementDatum : achievementsList.getData()) {
                // Each datum is looked up in the local catalog by achievement and tier; data with
                // no catalog entry or with a null catalog category are skipped.
                CatalogAchievement catalogAchievement = LegacyDbUtils.getAchievement(achievementDatum.getAchievement(),
                        achievementDatum.getTier());
                if (catalogAchievement != null) {
                    String catalogAchievementCategory = catalogAchievement.getCategory();
                    if (catalogAchievementCategory != null) {
                        for (Category people : desiredCategories) {
                            // A datum matches when its catalog category string equals a requested
                            // category's string, or when that requested category is
                            // ALL_GOALS_CATEGORIES, which accepts any datum that has a catalog
                            // category.
                            if (catalogAchievementCategory.equals(people.getCategoryString())||
                                    people.equals(Category.ALL_GOALS_CATEGORIES)) {
                                // The icon is written onto the datum object taken from the input
                                // list, so the caller's AchievementsList data carries the icon
                                // too.
                                achievementDatum.setIcon(catalogAchievement.getIcon());
                                achievements.add(achievementDatum);
                            }
                        }
                    }
                }
            }
        }
        // Order follows the input list, since data are appended as they are checked.
        return achievements;
    }


    /**
     * Requests up to 250 achievements from the user's achievements link and replaces the data with
     * the category-filtered list in a new AchievementsList; if nothing is emitted, defaultIfEmpty
     * supplies new AchievementsList(true) so subscribers still receive one value.
     */
    private Observable<AchievementsList> fetchAchievementsList(
            @NonNull Category... desiredCategories) {
        return ApiService.getInstance().fetchCurrentUser().flatMap(user -> {
            Map<String, String> qm = new HashMap<>();
            // The limit is sent as the string "250" because the query map holds only strings.
            qm.put("limit", Integer.toString(250));

            return ApiManager.getInstance().getDefaultUserService().getGoalsList(LinkUrl.findRelativeUrl(user.getLinks(),
                    "http://fenveria.com/rels#achievements"), qm);
        }).map(achievementList -> {
            AchievementsList list = new AchievementsList();
            list.setData(filterAchievementsByCategory(achievementList, desiredCategories));
            return list;
        }).defaultIfEmpty(new AchievementsList(true));

    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static CoachMessageRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Searches the entries CacheManager holds under eventKey and uniquePage for an item with a
     * non-empty time and returns that time formatted by StringUtils.formatQueryTime; an empty
     * string means none was found, which buildCoachMessageQuery treats as starting from the epoch.
     */
    private String findLatestTime(AnalyticsEvent eventKey,
                                  @NonNull String uniquePage) {
        NotificationDatum datum = CacheManager.instance.findItemIn(eventKey, uniquePage,
                item -> !TextUtils.isEmpty(item.getTime()));
        if (datum != null)
            return StringUtils.formatQueryTime(datum.getTime());
        return "";
    }

    /**
     * Fetch unanswered messages p.
     *
     * @param type the type
     * @return the p
     */
    private Observable<CoachMessagesResponse> fetchUnansweredMessages(@NonNull Category type) {
        // Asks for at most two messages in the category that are neither completed nor deleted.
        Map<String, String> query = new HashMap<>();
        query.put("categories", type.getCategoryString());
        query.put("completed", Boolean.toString(false));
        query.put("deleted", Boolean.toString(false));
        query.put("limit", Integer.toString(2));
        String subcategory;
        // Order paging requests only MESSAGE items with orderFrom 0; the date mode requests INPUT
        // and MESSAGE items with both lower bounds at the epoch and no upper bound.
        if (Settings2.isOrderPagingEnabled()) {
            subcategory = SubCategory.MESSAGE.getSubCategory();
            query.put("orderFrom", "0");
        } else {
            subcategory = SubCategory.INPUT.getSubCategory()
                    + "," + SubCategory.MESSAGE.getSubCategory();
            Calendar from = Calendar.getInstance();
            from.setTimeInMillis(0);
            String f = DateUtil.formatCalendarUtc(from);
            query.put("from", f);
            query.put("modifiedFrom", f);
        }
        query.put("subcategories", subcategory);

        // The request is only described here; the user lookup and message call run when the
        // Observable returned by CacheManager.load subscribes to it.
        Observable<CoachMessagesResponse> sourceObservable =
                ApiService.getInstance().fetchCurrentUser().flatMap(u -> ApiManager.getInstance().getDefaultUserService().getCoachMessages(
                        LinkUrl.findRelativeUrl(u.getLinks(),
                                "http://fenveria.com/rels#messages"), query, ""
                ));

        // The cache entry is keyed by GET_UNANSWERED_COACH_MESSAGES and the category string, with
        // an empty parameter map.
        return CacheManager.instance.load(sourceObservable, AnalyticsEvent.GET_UNANSWERED_COACH_MESSAGES,
                type.getCategoryString(), null, null, new HashMap<>());
    }

    /**
     * Fetch answered messages p.
     *
     * @param category           the category
     * @param addableListSize    the addable list size
     * @param orderBeforeMessage the order before message
     * @return the p
     */
    private Observable<CoachMessagesResponse> fetchAnsweredMessages(Category category, int addableListSize, String orderBeforeMessage) {
        // The subcategory choice follows the same switch as fetchUnansweredMessages, so unanswered
        // and answered queries cover the same kinds of message.
        SubCategory subCategory[] = Settings2.isOrderPagingEnabled() ? new SubCategory[]{SubCategory.MESSAGE} :
                new SubCategory[]{SubCategory.INPUT, SubCategory.MESSAGE};

        // addableListSize becomes the limit and true becomes deleted=true; the same map is also
        // handed to CacheManager.load below as the query parameters of the entry.
        Map<String, String> cachedPath = buildCoachMessageQuery(addableListSize, category,
                findLatestTime(AnalyticsEvent.GET_ANSWERED_COACH_MESSAGES, category.getCategoryString()), true, orderBeforeMessage, subCategory);
        // fetchPages starts from the empty URL given below, which maps to the first request built
        // from cachedPath; any non-empty URL it supplies later is requested directly, without the
        // query map.
        Observable<CoachMessagesResponse> remoteMessages = PagedRequests.fetchPages(
                currentUrl -> {
                    if (TextUtils.isEmpty(currentUrl)) {
                        return ApiService.getInstance().fetchCurrentUser().flatMap(u -> ApiManager.getInstance().getDefaultUserService().getCoachMessages(
                                LinkUrl.findRelativeUrl(u.getLinks(),
                                        "http://fenveria.com/rels#messages"), cachedPath, ""));
                    } else {
                        return ApiService.getInstance().fetchCurrentUser().flatMap(u -> ApiManager.getInstance().getDefaultUserService().getCoachMessages(currentUrl, ""));
                    }
                },

                "",
                new CoachMessagesResponse(),
                (messageDatum) -> {
                    // The predicate returns false for valid messages that are not completed, and
                    // true for the rest after calling setSkippedIfInvalid on them; fetchPages
                    // applies it together with addableListSize.
                    if (messageDatum.getValid() && !messageDatum.getCompleted()) {
                        return false;
                    } else {
                        messageDatum.setSkippedIfInvalid();
                        return true;
                    }
                }, addableListSize);
        AnalyticsEvent event = AnalyticsEvent.GET_ANSWERED_COACH_MESSAGES;
        // The cache entry is keyed by the event and category string, the same pair that
        // combineAnsweredMessages expires when no unanswered message has a time.
        return CacheManager.instance.load(remoteMessages, event,
                category.getCategoryString(), null, null, cachedPath);
    }

    /**
     * Fetch all coach messages p.
     *
     * @return the p
     */
    private Observable<CoachMessagesResponse> fetchAllCoachMessages() {
        // Both time ranges start at the epoch, so all open, undeleted MESSAGE items in every coach
        // category can match, up to a limit of 250.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(0);
        Map<String, String> queryParams =
                new QueryParamsBuilder()
                        .category(Category.ALL_COACH_CATEGORIES)
                        .completed(false)
                        .deleted(false)
                        .subCategories(SubCategory.MESSAGE)
                        .limit(250)
                        .from(cal)
                        .modifiedFrom(cal).getParams();
        // A single request is made with no paging, so deleteAllMessages acts only on the messages
        // this one response returns.
        return ApiService.getInstance().fetchCurrentUser().flatMap(u -> ApiManager.getInstance().getDefaultUserService().getCoachMessages(
                LinkUrl.findRelativeUrl(u.getLinks(),
                        "http://fenveria.com/rels#messages"), queryParams, ""
        ));
    }

    /**
     * Fetch goal messages p.
     *
     * @param category   the category
     * @param timePeriod the time period
     * @return the p
     */
    public Observable<CoachMessagesResponse> fetchGoalMessages(@NonNull Category category, int timePeriod) {
        // The query is built inside flatMap, so dates such as tomorrow are computed when the user
        // arrives rather than when this method is called.
        return ApiService.getInstance().fetchCurrentUser().flatMap(u -> {
            Map<String, String> query = new HashMap<>();
            query.put("categories", category.getCategoryString());
            query.put("subcategories", SubCategory.GOAL.getSubCategory());

            Calendar from = Calendar.getInstance();
            from.setTimeInMillis(0);
            if (Settings2.isOrderPagingEnabled()) {
                // With order paging on, a fixed orderBefore is sent and timePeriod has no effect.
                query.put("orderBefore", "9999999999999");
            } else {
                // In date mode a positive timePeriod sets the start to the beginning of the day
                // that many days back; zero or negative leaves from out, so only the upper bound
                // of tomorrow applies.
                if (timePeriod > 0) {
                    query.put("from", DateUtil.formatStartOfDaysAgo(timePeriod));
                }
                query.put("before", DateUtil.formatTomorrow());
            }

            return ApiManager.getInstance().getDefaultUserService().getGoalMessages(LinkUrl.findRelativeUrl(u.getLinks(),
                    "http://fenveria.com/rels#messages"), query);
        });
    }

    /**
     * Fetch goals by completion.
     *
     * @param isCompleted the completed
     * @return the p
     */
    public Observable<CoachMessagesResponse> fetchGoalsByCompletion(boolean isCompleted) {
        // A null success value leaves the success filter out of the query, so both reached and
        // missed goals are returned.
        return fetchGoalsByCompletionAndSuccess(isCompleted, null);
    }

    /**
     * Fetch goals by completion and success.
     *
     * @param isCompleted the completed
     * @param isSuccess   true if goal reached, null if not specified
     * @return the p
     */
    public Observable<CoachMessagesResponse> fetchGoalsByCompletionAndSuccess(boolean isCompleted, @Nullable Boolean isSuccess) {
        Observable<CoachMessagesResponse> sourceConnection;
        sourceConnection = ApiService.getInstance().fetchCurrentUser().flatMap(u -> {

            Map<String, String> queryParams = new HashMap<>();
            queryParams.put("subcategories", SubCategory.GOAL.getSubCategory());
            queryParams.put("completed", String.valueOf(isCompleted));
            queryParams.put("limit", String.valueOf(250));
            // success is sent only for a non-null isSuccess, as a lowercase true or false string.
            if (isSuccess != null) {
                queryParams.put("success", String.valueOf(isSuccess));
            }
            // Order paging bounds the query by a fixed orderBefore, while the date mode bounds it
            // by tomorrow.
            if (Settings2.isOrderPagingEnabled()) {
                queryParams.put("orderBefore", "9999999999999");
            } else {
                queryParams.put("before", DateUtil.formatTomorrow());
            }

            // fetchAllPages starts at the messages link with this query map and calls
            // getGoalMessages with each page URL and parameter map it supplies, starting from an
            // empty CoachMessagesResponse.
            return PagedRequests.fetchAllPages(LinkUrl.findRelativeUrl(u.getLinks(),
                    "http://fenveria.com/rels#messages"), (newPageUrl, newPageParams) -> ApiManager.getInstance().getDefaultUserService().getGoalMessages(newPageUrl, newPageParams), new CoachMessagesResponse(),
                    queryParams);
        });
        // Completed and open goals are cached under different events, so the two flag values never
        // share one entry.
        if (isCompleted) {
            return CacheManager.instance.loadDefault(sourceConnection, AnalyticsEvent.GET_USER_COMPLETED_GOALS, new HashMap<>());
        } else {
            return CacheManager.instance.loadDefault(sourceConnection, AnalyticsEvent.GET_USER_GOALS, new HashMap<>());
        }
    }

    /**
     * Fetch goal message.
     *
     * @param goalsUrl the goals url
     * @return the coach messages response
     */
    public CoachMessagesResponse fetchGoalMessage(String goalsUrl) {
        return ApiManager.getInstance().getDefaultUserService().getGoalMessagesWithoutObservable(goalsUrl);
    }

    /**
     * Reset achievements cache.
     */
    public void resetAchievementsCache() {
        // Dropping the reference makes the next getCachedAchievements call build and share a new
        // stream; existing subscribers of the old stream keep theirs.
        achievementsCache = null;
    }

    /**
     * Delete message p.
     *
     * @param messageUrl the message url
     * @return the p
     */
    public Observable<Response<ResponseBody>> deleteMessage(@NonNull String messageUrl) {
        return ApiManager.getInstance().getDefaultUserService().deleteItem(messageUrl);
    }

    /**
     * Delete all messages p.
     *
     * @return the p
     */
    public Observable<Response<ResponseBody>> deleteAllMessages() {
        // Self links of all returned messages are collected. An empty response gives an empty
        // list, and deleteMessages then returns Observable.empty() without any request.
        return fetchAllCoachMessages().map(coachMessagesResponse -> {
                    List<String> messageUrls = new LinkedList<>();
                    if (!StringUtils.isEmpty(coachMessagesResponse.getData())) {
                        for (NotificationDatum messageDatum : coachMessagesResponse.getData()) {
                            // Each message's self link is collected in response order, which is
                            // the order deleteMessages later deletes them in.
                            messageUrls.add(LinkUrl.findRelativeUrl(messageDatum.getLinks(), "self"));
                        }
                    }
                    return messageUrls;
                }
        ).flatMap(messageUrls -> CoachMessageRepository.getInstance().deleteMessages(messageUrls));

    }

    /**
     * Gets completed achievements.
     *
     * @param category the category
     * @return the completed achievements
     */
    public Observable<AchievementsList> getCompletedAchievements(@NonNull Category category) {
        // Reads only what CacheManager already holds for completed achievements under this
        // category string, the key that fetchCompletedAchievementsForCategory loads into; no
        // request is made.
        List<AchievementsList> achievementsCache = CacheManager.instance.getList(AnalyticsEvent.GET_USER_COMPLETED_ACHIEVEMENTS_LIST,
                category.getCategoryString());
        if (!StringUtils.isEmpty(achievementsCache))
            return Observable.fromIterable(achievementsCache);
        return Observable.just(new AchievementsList.AchievementsListBuilder().data(Collections.emptyList()).build());
    }

    /**
     * Categories to string.
     *
     * @param categories the categories
     * @return the string
     */
    String categoriesToString(Category... categories) {
        // Joins category strings with commas; two categories give their strings with one comma
        // between them, and no category gives an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        for (Category category : categories) {
            if (stringBuilder.length() != 0)
                stringBuilder.append(",");
            stringBuilder.append(category.getCategoryString());
        }
        return stringBuilder.toString();
    }

    /**
     * Fetch next coach message p.
     *
     * @param category           the category
     * @param type               the type
     * @param addableListSize    the addable list size
     * @return the p
     */
    public Observable<CoachMessagesHolder> fetchNextCoachMessage(@NonNull Category category, @NonNull Category type, int addableListSize) {
        // Unanswered messages are fetched by type, while category decides below whether the first
        // of them belongs to the caller.
        return fetchUnansweredMessages(type)
                .filter(unansweredMessages -> {
                    NotificationDatum nextQuestion =
                            StringUtils.firstOrDefault(unansweredMessages.getData(), new NotificationDatum());
                    // ALL_COACH_CATEGORIES accepts any response; otherwise the first message's
                    // category must occur within the category string, so a combined category
                    // string can accept several single categories.
                    return category.equals(Category.ALL_COACH_CATEGORIES)
                            || category.getCategoryString().contains(nextQuestion.getCategory());
                })
                .map(unansweredMessages -> {
                    NotificationDatum nextQuestion =
                            StringUtils.firstOrDefault(unansweredMessages.getData(), new NotificationDatum());
                    String orderBeforeMessage;
                    // The cursor is one past the first unanswered message's order; for example
                    // order 41 gives the cursor "42".
                    if (nextQuestion.getOrder() != null) {
                        orderBeforeMessage = String.valueOf(nextQuestion.getOrder().longValue() + 1L);
                    } else {
                        orderBeforeMessage = "9999999999999";
                    }
                    return new Pair<>(unansweredMessages, orderBeforeMessage);
                })
                .switchIfEmpty(emptyCoachMessagesPair())
                .onErrorResumeNext(emptyCoachMessagesPair())
                .flatMap(coachMessagesPair -> combineAnsweredMessages(category, addableListSize, coachMessagesPair));
    }

    /**
     * Add answered message p.
     *
     * @param category            the category
     * @param nextAnsweredMessage the next answered message url
     * @param holder              the holder
     * @return the p
     */
    public Observable<CoachMessagesHolder> addAnsweredMessage(@NonNull Category category,
                                                      @NonNull String nextAnsweredMessage,
                                                      CoachMessagesHolder holder) {
        // nextAnsweredMessage is requested as a full URL, and the same string is passed to
        // CacheManager.load next to the category string.
        Observable<CoachMessagesResponse> sourceConnection =
                ApiService.getInstance().fetchCurrentUser().flatMap(user -> ApiManager.getInstance().getDefaultUserService().getCoachMessages(nextAnsweredMessage, ""));
        return CacheManager.instance.load(sourceConnection, AnalyticsEvent.GET_ANSWERED_COACH_MESSAGES,
                category.getCategoryString(), nextAnsweredMessage, null, new HashMap<>())
                .map(holder::addToAnsweredQuestionList);
    }

    /**
     * Fetch current achievements p.
     *
     * @param desiredCategories the category url
     * @return the p
     */
    public Observable<AchievementsList> fetchCurrentAchievements(@NonNull Category... desiredCategories) {

        // Filters the achievements to the requested categories and then drops lists with no items,
        // so defaultIfEmpty emits new AchievementsList(true) whenever nothing matches.
        Observable<AchievementsList> sourceConnection = ApiService.getInstance().fetchCurrentUser().flatMap(user -> {
            Map<String, String> query = new HashMap<>();
            query.put("limit", Integer.toString(250));

            return ApiManager.getInstance().getDefaultUserService().getGoalsList(LinkUrl.findRelativeUrl(user.getLinks(),
                    "http://fenveria.com/rels#achievements"), query)
                    .flatMap(achievementsList -> {
                            AchievementsList list = new AchievementsList();
                            list.setData(filterAchievementsByCategory(achievementsList, desiredCategories));
                            return Observable.just(list);
                    });
        }).filter(achievementsList -> achievementsList != null && StringUtils.hasItems(achievementsList.getData()))
                .defaultIfEmpty(new AchievementsList(true));

        // The result is passed to saveOnNext under GET_USER_CURRENT_ACHIEVEMENTS_LIST with no
        // category key.
        return CacheManager.instance.saveOnNext(sourceConnection, AnalyticsEvent.GET_USER_CURRENT_ACHIEVEMENTS_LIST);
    }

    /**
     * Post notification message observable.
     *
     * @param url     the url
     * @param message the message
     * @return the observable
     */
    public Observable<NotificationDatum> postNotificationMessage(String url, NotificationDatum message) {
        return ApiManager.getInstance().getDefaultUserService().postMessage(url, message);
    }

    /**
     * Fetch completed achievements for category observable.
     *
     * @param category the category
     * @return the observable
     */
    public Observable<AchievementsList> fetchCompletedAchievementsForCategory(@NonNull Category category) {
        // Uses the same fetch as fetchCompletedAchievements but loads it through CacheManager
        // keyed by the category string, which getCompletedAchievements reads later.
        Observable<AchievementsList> sourceConnection = fetchAchievementsList(category);
        return CacheManager.instance.loadWithToken(sourceConnection, AnalyticsEvent.GET_USER_COMPLETED_ACHIEVEMENTS_LIST,
                category.getCategoryString(), new HashMap<>());
    }

    /**
     * Posts the given numericMessageRequest to the given url.
     *
     * @param url The url for the user's messages resource.
     * @param numericMessageRequest The NumericMessageRequest to post.
     * @return The Observable for the request.
     */
    public Observable<NotificationDatum> postNumericMessage(String url, NumericMessageRequest numericMessageRequest) {
        return ApiManager.getInstance().getDefaultUserService().postMessage(url, numericMessageRequest);
    }

    /**
     * Fetch completed achievements list.
     *
     * @param desiredCategories          Achievement categories to use for filtering the results of the response
     * @return the completed achievements list
     */
    public Observable<AchievementsList> fetchCompletedAchievements(@NonNull Category... desiredCategories) {
        Observable<AchievementsList> sourceConnection = fetchAchievementsList(desiredCategories);
        // Unlike fetchCompletedAchievementsForCategory, no category key is given, and the stream
        // is passed to saveOnNext rather than a keyed load.
        return CacheManager.instance.saveOnNext(sourceConnection,
                AnalyticsEvent.GET_USER_COMPLETED_ACHIEVEMENTS_LIST);
    }

    /**
     * Post notification to user observable.
     *
     * @param url     the url
     * @param message the user
     * @return the p
     */
    public Observable<NotificationDatum> postNotificationToUser(String url, NotificationDatum message) {
        // This post goes through the interactive user service, while postNotificationMessage uses
        // the default user service.
        return ApiManager.getInstance().getDefaultInteractiveUserService().postMessage(url, message);
    }

    /**
     * Post notification to self p.
     *
     * @param message the message
     * @return the p
     */
    public Observable<NotificationDatum> postNotificationToSelf(NotificationDatum message) {
        // The current user's messages link is resolved first, so the caller supplies only the
        // message.
        return ApiService.getInstance().fetchCurrentUser().flatMap(u -> ApiManager.getInstance().getDefaultUserService().postMessage(LinkUrl.findRelativeUrl(u.getLinks(),
                "http://fenveria.com/rels#messages"), message));
    }

    /**
     * Gets user achievements.
     *
     * @return the user achievements
     */
    public Observable<AchievementsList> fetchUserAchievements() {
        // fetchAllAchievements saves the user profile to the local DB each time the stream runs,
        // so a load that reaches the network also refreshes that profile.
        return CacheManager.instance.loadDefault(fetchAllAchievements(), AnalyticsEvent.GET_USER_ACHIEVEMENTS_LIST, new HashMap<>());
    }

    /**
     * Submit message nullableBox.
     *
     * @param holder                             the holder
     * @param isCompleted                        the completed
     * @param isInteractiveOrLocallyStoredUpdate true if sync, false if interactive
     * @return the p
     */
    public Observable<NullableBox<NotificationDatum>> submitMessageInputs(MessageDataHolder holder, boolean isCompleted,
                                                                 boolean isInteractiveOrLocallyStoredUpdate) {

        // Each post stays null when its input list is empty; the checks at the end choose what to
        // return from which posts exist.
        Observable<NullableBox<NotificationDatum>> inputsPost = null;
        Observable<NullableBox<NotificationDatum>> numericInputsPost = null;

        List<MessageInput> cleanMessageInputs = new ArrayList<>();
        // Each input is copied with only its key and response, so no other field of the stored
        // inputs is sent.
        for (MessageInput input : holder.getMessageInputs()) {
            cleanMessageInputs.add(new MessageInput.Builder().key(input.getKey()).response(input.getResponse()).build());
        }
        RestUser userRest;
        // true selects the sync service and false the interactive one, and both posts below use
        // the service chosen here.
        if (isInteractiveOrLocallyStoredUpdate) {
            userRest = ApiManager.getInstance().getDefaultSyncUserService();
        } else {
            userRest = ApiManager.getInstance().getDefaultInteractiveUserService();
        }

        if (StringUtils.hasItems(cleanMessageInputs)) {
            NotificationDatum.Builder messageInputBuilder =
                    new NotificationDatum.Builder().seen(true).inputs(cleanMessageInputs);

            // completed is set only when isCompleted is true; otherwise the builder is left as it
            // is.
            if (isCompleted) {
                messageInputBuilder.completed(true);
            }
            NotificationDatum newCoachMessageWithInputs =
                    messageInputBuilder.build();
            inputsPost = userRest.postMessage(holder.getSelfLink(),
                    newCoachMessageWithInputs).map(NullableBox::new);

        }

        if (StringUtils.hasItems(holder.getNumericMessageInputs())) {
            NumericMessageRequest.Builder messageInputBuilder =
                    new NumericMessageRequest.Builder().seen(true).inputs(holder.getNumericMessageInputs());

            if (isCompleted) {
                messageInputBuilder.completed(true);
            }
            NumericMessageRequest numericMessageRequestWithInputs =
                    messageInputBuilder.build();
            // Both kinds of input are posted to the same self link of the message held by the
            // holder.
            numericInputsPost = userRest.postMessage(holder.getSelfLink(),
                    numericMessageRequestWithInputs).map(NullableBox::new);

        }

        // With both kinds of input, mergeWith subscribes to both posts together, so they can run
        // at the same time and their results arrive in completion order.
        if (numericInputsPost != null && inputsPost != null) {
            return numericInputsPost.mergeWith(inputsPost);
        } else if (numericInputsPost != null) {
            return numericInputsPost;
        } else if (inputsPost != null) {
            return inputsPost;
        }

        // With no inputs at all, one empty NullableBox is emitted so callers always receive a
        // value.
        return Observable.just(new NullableBox<>());
    }

    /**
     * Fetch all achievements observable.
     *
     * @return the observable
     */
    public Observable<AchievementsList> fetchAllAchievements() {
        return ApiService.getInstance().fetchCurrentUser().flatMap(user -> {
            // The profile save runs each time the stream is subscribed, before the achievements
            // request is sent.
            LegacyDbUtils.saveBatch(LegacyDbUtils.buildUserProfileSave(user));

            Map<String, String> query = new HashMap<>();
            query.put("limit", Integer.toString(250));

            return ApiManager.getInstance().getDefaultUserService().getGoalsList(LinkUrl.findRelativeUrl(user.getLinks(),
                    "http://fenveria.com/rels#achievements"), query);
        });
    }

    /**
     * Gets the number of completed goals
     *
     * @param isSuccess true if goal reached, null if not specified
     * @return the p
     */
    public Observable<CompletedGoalsCount> fetchCompletedGoalsCount(@Nullable Boolean isSuccess) {
        Observable<CompletedGoalsCount> sourceConnection =
                ApiService.getInstance().fetchCurrentUser().flatMap(user -> {
                            Map<String, String> queryParams = new HashMap<>();
                            // counts is sent with the value *, and the response is read as a
                            // CompletedGoalsCount for completed GOAL messages.
                            queryParams.put("counts", "*");
                            queryParams.put("subcategories", SubCategory.GOAL.getSubCategory());
                            queryParams.put("completed", Boolean.toString(true));
                            // success is added only for a non-null isSuccess, so null counts all
                            // completed goals.
                            if (isSuccess != null) {
                                queryParams.put("success", String.valueOf(isSuccess));
                            }

                            return ApiManager.getInstance().getDefaultUserService().getCompletedGoalsCount(LinkUrl.findRelativeUrl(user.getLinks(),
                                    "http://fenveria.com/rels#messages"), queryParams);
                        }
                );

        return CacheManager.instance.loadDefault(sourceConnection, AnalyticsEvent.GET_USER_COMPLETED_GOALS_COUNT, new HashMap<>());

    }

    /**
     * Gets cached achievements.
     *
     * @param category the category
     * @return the cached achievements
     */
    public Observable<AchievementsList> getCachedAchievements(@NonNull Category category) {
        // The expiry runs on every call, before the check below and whether or not the shared
        // stream already exists.
        CacheManager.instance.expire(AnalyticsEvent.GET_USER_COMPLETED_ACHIEVEMENTS_LIST);
        // The shared stream is built for the category of the first call after a reset; later calls
        // with another category get that same stream until resetAchievementsCache clears it.
        if (achievementsCache == null) {
            achievementsCache = getInstance()
                    .fetchCompletedAchievementsForCategory(category)
                    .compose(PagedRequests.ioToMain())
                    .share();
        }
        return achievementsCache;
    }

    /**
     * Join sub categories string.
     *
     * @param subCategories the sub categories
     * @return the string
     */
    public String joinSubCategories(SubCategory... subCategories) {
        // An empty array gives an empty string; each element after the first is preceded by a
        // comma.
        StringBuilder categoryQuery = new StringBuilder();

        for (SubCategory category : subCategories) {
            if (categoryQuery.length() != 0) {
                categoryQuery.append(",");
            }
            categoryQuery.append(category.getSubCategory());
        }
        return categoryQuery.toString();
    }

    /**
     * Fetch coach message counts.
     *
     * @return the observable
     */
    public Observable<Count> fetchCoachMessageCounts() {
        // Builds a count query for unseen MESSAGE items across all coach categories, without any
        // date range.
        Map<String, String> query = new HashMap<>();
        query.put("counts", "*");
        query.put("categories", Category.ALL_COACH_CATEGORIES.getCategoryString());
        query.put("seen", Boolean.toString(false));
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(0);
        query.put("subcategories", SubCategory.MESSAGE.getSubCategory());

        // The counts are requested from the messages link of the current user and are not cached.
        return ApiService.getInstance().fetchCurrentUser().flatMap(user -> ApiManager.getInstance().getDefaultUserService().getCounts(LinkUrl.findRelativeUrl(user.getLinks(),
                "http://fenveria.com/rels#messages"), query));
    }


    /**
     * Fetch upcoming achievements for category observable.
     *
     * @param category the category
     * @return the observable
     */
    public Observable<AchievementsList> fetchUpcomingAchievements(@NonNull Category... category) {
        // After filtering, AchievementUtils.mergeAchievements combines the matching achievements
        // with the requested categories, and a result with no items is dropped so defaultIfEmpty
        // supplies new AchievementsList(true).
        Observable<AchievementsList> sourceConnection = ApiService.getInstance().fetchCurrentUser().flatMap(user -> {
            Map<String, String> query = new HashMap<>();
            query.put("limit", Integer.toString(250));

            return ApiManager.getInstance().getDefaultUserService().getGoalsList(LinkUrl.findRelativeUrl(user.getLinks(),
                    "http://fenveria.com/rels#achievements"), query)
                    .flatMap(achievementsList ->
                            Observable.just(AchievementUtils.mergeAchievements(filterAchievementsByCategory(achievementsList, category), category)
                            ));
        }).filter(achievementsList -> StringUtils.hasItems(achievementsList.getData())).defaultIfEmpty(new AchievementsList(true));

        // The stream is passed to saveOnNext under GET_USER_UPCOMING_ACHIEVEMENTS_LIST, separate
        // from the current and completed lists.
        return CacheManager.instance.saveOnNext(sourceConnection, AnalyticsEvent.GET_USER_UPCOMING_ACHIEVEMENTS_LIST);
    }
}
