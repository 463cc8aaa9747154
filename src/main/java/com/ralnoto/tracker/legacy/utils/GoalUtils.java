/*
 * Helpers for coach goals: editing goals inside CacheManager's cached responses, formatting
 * measured values by unit key, and summing objective values. They also find a goal across paged
 * server responses, mark a goal seen, and show the matching toasts and EventBus updates. Network
 * calls go through CoachMessageRepository and CatalogService and return RxJava observables, except
 * in markGoalSeen, which subscribes itself and logs errors to ErrorReporter. The only static state
 * is the unit lookup table, filled once in the static initializer.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.activities.coach.CoachGoalDetailsActivity;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.callbacks.Predicate;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.model.MeasureUnit;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.ObjectiveDatum;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.model.beans.coach.SubCategory;
import com.ralnoto.tracker.legacy.model.events.GoalAddedEvent;
import com.ralnoto.tracker.legacy.model.events.GoalsListUpdatedEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshMeOverviewGoalsCounterEvent;
import com.ralnoto.tracker.legacy.network.service.CatalogService;
import com.ralnoto.tracker.legacy.network.service.CoachMessageRepository;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoalUtils {

    /**
     * Maps measure keys to units for formatMeasureValue; keys not listed here are printed as plain
     * numbers.
     */
    private static final Map<String, MeasureUnit> measureUnits = new HashMap<>();

    static {
        measureUnits.put("distance", MeasureUnit.DISTANCE);
        measureUnits.put("duration", MeasureUnit.DURATION);
        measureUnits.put("normenergy", MeasureUnit.NORMENERGY);
    }

    /**
     * Drops the goals with holder's key from the goals cached for analyticsEvent, which are cached
     * as whole responses: each keeps its other goals and stays cached. holder.getKey() must be
     * non-null, or the filter throws.
     */
    public static void removeByKey(@NonNull final MessageDataHolder holder, AnalyticsEvent analyticsEvent) {
        CacheManager.instance.contains(analyticsEvent, new Predicate<CoachMessagesResponse>() {
            @Override
            public boolean apply(CoachMessagesResponse item) {
                item.setData(CollectionUtils.filter(item.getData(), goal -> !holder.getKey().equals(goal.getKey())));
                return false;
            }
        });
    }

    /**
     * Filters in place the same way as removeByKey, but drops the goals whose id equals the
     * notification's id. notification.getId() must be non-null.
     */
    public static void removeById(@NonNull final NotificationDatum notification, AnalyticsEvent analyticsEvent) {
        CacheManager.instance.contains(analyticsEvent, new Predicate<CoachMessagesResponse>() {
            @Override
            public boolean apply(CoachMessagesResponse item) {
                item.setData(CollectionUtils.filter(item.getData(), goal -> !notification.getId().equals(goal.getId())));
                return false;
            }
        });
    }

    /**
     * DURATION reads its unit label from the application context rather than the passed one. For
     * an unknown key, the round trip through text returns the plain decimal value, since any int
     * prints in a form parseInt accepts: 1500 gives "1500".
     */
    public static String formatMeasureValue(String key, int value, Context context) {
        MeasureUnit measureUnit = measureUnits.get(key);
        if (measureUnit != null) {
            context.getResources();
            switch (measureUnit) {
                case DISTANCE:
                    return UnitFormatter.formatDistanceWithUnit(value);
                case DURATION:
                    return DateUtil.formatDurationWithUnit(value, TrackerApplication.getInstance().getApplicationContext().getString(StringIds.duration_unit));
                case NORMENERGY:
                    return UnitFormatter.formatNumberWithUnit(value, context.getResources());
            }
        }
        return String.valueOf(StringUtils.parseIntOrZero(String.valueOf(value)));
    }

    /**
     * Builds the goal query for category through CatalogService and returns its message stream
     * unchanged.
     */
    public static io.reactivex.Observable<NullableBox<MessageDataHolder>> loadGoals(@NonNull final String category) {
        Map<String, String> queryParams = CatalogService.getInstance().buildKeyParams(-1,category, SubCategory.GOAL);
        return CatalogService.getInstance().getMessages(queryParams);
    }

    /**
     * Compound assignment converts back to int after each addition, so fractions are truncated on
     * the running total. Values 1.6 and 1.6 give 1 and then 2, not 3. Null values are skipped.
     */
    public static int sumValues(@NonNull List<ObjectiveDatum> currentValuesFactors) {
        int sum = 0;
        for (int i = 0; i < currentValuesFactors.size(); i++) {
            ObjectiveDatum factor = currentValuesFactors.get(i);
            Double value = factor.getValue();
            if (value != null) {
                sum += value;
            }
        }
        return sum;
    }

    /**
     * The same truncating sum as sumValues, taken over target values.
     */
    public static int sumTargetValues(@NonNull List<ObjectiveDatum> objectives) {
        int sum = 0;
        for (int i = 0; i < objectives.size(); i++) {
            ObjectiveDatum factor = objectives.get(i);
            Double value = factor.getTargetValue();
            if (value != null) {
                sum += value;
            }
        }
        return sum;
    }


    /**
     * Walks goal pages from the first until findMatchingDatum finds a match and emits it boxed.
     * Once no page has a next link, it emits an empty box. Later pages come from fetchGoalMessage,
     * which returns the page directly, so they load inside this map call. An exception thrown
     * there becomes the observable's error.
     */
    public static io.reactivex.Observable<NullableBox<NotificationDatum>> findGoal(
            @Nullable final String messageKey,
            @Nullable final String messageId,
            @Nullable final String desiredCategory,
            final boolean trivia,
            final boolean mustBeCompleted) {

        final Category category = Category.getGoalsCategory(desiredCategory);
        return CoachMessageRepository.getInstance().fetchGoalMessages(
                category,
                trivia ? 1 : -1).map(
                new Function<CoachMessagesResponse, NullableBox<NotificationDatum>>() {
                    @Override
                    public NullableBox<NotificationDatum> apply(CoachMessagesResponse goalsResponse) throws Exception {
                        NullableBox<NotificationDatum> result;
                        CoachMessagesResponse goals = goalsResponse;
                        String nextUrl;

                        do {

                            // The next link is read before the page is searched, so the loop
                            // condition reflects the page just searched. A page without a next
                            // link ends the walk after it.
                            List<NotificationDatum> data = goals.getData();
                            // get next url
                            nextUrl = LinkUrl.findRelativeUrlOptionalDecode(goals.getLinks(), "next", false);

                            // check if desired key value exists
                            result = findMatchingDatum(data, messageKey, messageId, mustBeCompleted);
                            if (!result.isEmpty()) {
                                return result;
                            }

                            // get next page if one exists
                            if (!TextUtils.isEmpty(nextUrl)) {
                                goals = CoachMessageRepository.getInstance().fetchGoalMessage(nextUrl);
                            }
                        } while (!TextUtils.isEmpty(nextUrl));

                        return new NullableBox<>();
                    }
                });

    }

    /**
     * Returns the first datum in page order that meets three tests: its key is non-empty and
     * equals messageKey, its id equals messageId when one is given, and it is completed when
     * mustBeCompleted is set. A null messageKey never matches, and empty or null data gives an
     * empty box.
     */
    private static NullableBox<NotificationDatum> findMatchingDatum(
            List<NotificationDatum> data,
            @Nullable final String messageKey,
            @Nullable final String messageId,
            boolean mustBeCompleted) {
        if (StringUtils.hasItems(data)) {
            for (int j = 0; j < data.size(); j++) {
                NotificationDatum datum = data.get(j);
                MessageDataHolder holder = new MessageDataHolder(datum);
                String key = holder.getKey();
                if (!TextUtils.isEmpty(key) &&
                        key.equals(messageKey) &&
                        (StringUtils.isEmptyText(messageId) || messageId.equals(holder.getId())) &&
                        !(mustBeCompleted && !holder.getCompleted())) {
                    return new NullableBox<>(datum);
                }
            }
        }

        return new NullableBox<>();
    }

    /**
     * GoalAddedEvent goes out as a normal event. The two update events are sticky, so EventBus
     * keeps the latest of each and also delivers it to subscribers that register later.
     */
    public static void postGoalUpdateEvents() {
        // post goal added
        EventBus.getDefault().post(new GoalAddedEvent());
        EventBus.getDefault().postSticky(new GoalsListUpdatedEvent());
        EventBus.getDefault().postSticky(new RefreshMeOverviewGoalsCounterEvent());
    }

    /**
     * First expires four cached responses so later reads refetch. It then posts seen = true to the
     * goal's self link without waiting: success is ignored and errors are only logged.
     */
    public static void markGoalSeen(NotificationDatum datum) {

        // expire cached my goal categories
        CacheManager.instance.expire(
                AnalyticsEvent.GET_AVAILABLE_CATALOG_MESSAGES,
                AnalyticsEvent.GET_CATALOG_MESSAGES,
                AnalyticsEvent.GET_USER_GOALS,
                AnalyticsEvent.GET_DASHBOARD_GOALS_CATALOG_MESSAGES);

        // mark goal seen on server
        io.reactivex.Observable<NotificationDatum> notificationDatumObs;
        final String selfLink = LinkUrl.findRelativeUrl(datum.getLinks(), "self");
        final NotificationDatum notification = new NotificationDatum.Builder().seen(Boolean.TRUE).build();

        notificationDatumObs = CoachMessageRepository.getInstance().postNotificationToUser(selfLink, notification)
                .compose(PagedRequests.<NotificationDatum>ioToMain());

        Consumer<NotificationDatum> onNext = new Consumer<NotificationDatum>() {
            @Override
            public void accept(NotificationDatum value) {
                // nothing to do on success
            }

        };

        Consumer<Throwable> onError = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                ErrorReporter.logException(throwable);
            }
        };

        notificationDatumObs.subscribe(onNext, onError);

        // For nutrition and financial goals, the category is refetched in a separate request. If
        // that comes back null or with no data, showCategoryToast runs, which also posts the goal
        // update events. The two requests are not ordered against each other.
        final String category = datum.getCategory();

        if (Category.NUTRITION.getCategoryString().equals(category) ||
                Category.FINANCIAL.getCategoryString().equals(category)) {
            CatalogService.getInstance().getCoachMessages(Category.getGoalsCategory(category))
                    .compose(PagedRequests.ioToMain())
                    .subscribe(response -> {
                        if (response == null
                                || StringUtils.isNullOrEmpty(response.getData())) {
                            showCategoryToast(category);
                        }
                    }, onError);
        }

    }

    /**
     * Picks the financial or nutrition toast for those categories, and the general goals toast for
     * any other, including null.
     */
    public static void showCategoryToast(@Nullable String category) {
        int resId = StringIds.toast_goals;
        if (Category.FINANCIAL.getCategoryString().equals(category)) {
            resId = StringIds.toast_financial_goals;
        } else if (Category.NUTRITION.getCategoryString().equals(category)) {
            resId = StringIds.toast_nutrition_goals;
        }
        ToastUtil.showToastResource(TrackerApplication.getInstance(), resId);
        postGoalUpdateEvents();
    }

    /**
     * Shows the match toast only when the goal's key equals key; a non-null goal must have a
     * non-null key.
     */
    public static void showKeyToast(NotificationDatum goal, String key) {
        if (goal != null) {
            if (new MessageDataHolder(goal).getKey().equals(key)) {
                ToastUtil.showToastResource(TrackerApplication.getInstance(), StringIds.toast_goal_match);
            }
        }
    }

    /**
     * Sorts in place by importance, highest first, counting a null importance as 0: 2, null, 5
     * becomes 5, 2, null.
     */
    public static void sortByImportance(@NonNull List<NotificationDatum> list) {
        Collections.sort(list, new Comparator<NotificationDatum>() {
            @Override
            public int compare(NotificationDatum datum1, NotificationDatum datum2) {
                double importance1 = StringUtils.doubleOr(datum1.getImportance(), 0D);
                double importance2 = StringUtils.doubleOr(datum2.getImportance(), 0D);
                return Double.compare(importance2, importance1);
            }
        });
    }


    /**
     * On click, opens goal details by goal id when goalId is set, titled with goalTitle or else
     * categoryId. Otherwise it opens details by category id.
     */
    public static class GoalClickListener implements View.OnClickListener {

        String category;
        String categoryId;
        String goalId;
        String goalTitle;
        Boolean viewAllGoals;
        boolean viewReadOnly;

        public GoalClickListener(String category, String categoryId, String goalId, String goalTitle, Boolean viewAllGoals, boolean viewReadOnly) {
            this.category = category;
            this.categoryId = categoryId;
            this.goalId = goalId;
            this.goalTitle = goalTitle;
            this.viewAllGoals = viewAllGoals;
            this.viewReadOnly = viewReadOnly;
        }

        @Override
        public void onClick(View v) {

            if (goalId != null) {
                String title = goalTitle == null ? categoryId : goalTitle;
                CoachGoalDetailsActivity.startGoalDetailsWithUrl(v.getContext(), Category.getGoalsCategory(category), goalId, title, viewAllGoals, viewReadOnly);
            } else {
                CoachGoalDetailsActivity.startGoalDetails(v.getContext(), Category.getGoalsCategory(category), categoryId, viewReadOnly);

            }

        }
    }

}
