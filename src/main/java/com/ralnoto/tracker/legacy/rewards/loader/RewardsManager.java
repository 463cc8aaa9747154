/*
 * Turns the earnings records fetched through EarningsService into per-category reward summaries
 * for the rewards screens, and keeps them in one shared instance. A load starts from refresh() or
 * from an update event delivered by EventBus. Its result is handled on the main thread, where
 * processEarnings sorts each record into point counters and slot or period lists. Build methods
 * then turn those into the summary objects that the public getters return. After each pass, an
 * idle ResultState is posted, then an instance of the status class the caller chose; a failed load
 * posts an error or failed ResultState instead.
 */
package com.ralnoto.tracker.legacy.rewards.loader;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.features.rewards.details.body.BodyEarningsDetails;
import com.ralnoto.tracker.legacy.features.rewards.details.coach.CoachProgress;
import com.ralnoto.tracker.legacy.features.rewards.details.goals.EarningsHolder;
import com.ralnoto.tracker.legacy.features.rewards.details.lifestyle.LifestyleSummary;
import com.ralnoto.tracker.legacy.features.rewards.details.mind.MindProgress;
import com.ralnoto.tracker.legacy.features.rewards.details.purpose_and_community.RewardsEarnings;
import com.ralnoto.tracker.legacy.features.rewards.details.thisweek.ThisWeekEarnings;
import com.ralnoto.tracker.legacy.features.rewards.details.weight.WeightEarnings;
import com.ralnoto.tracker.legacy.features.rewards.points.ExtendedRewardValue;
import com.ralnoto.tracker.legacy.model.beans.EarningDataHolder;
import com.ralnoto.tracker.legacy.model.beans.EarningModels;
import com.ralnoto.tracker.legacy.model.beans.Earnings;
import com.ralnoto.tracker.legacy.model.beans.EventDetails;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.SubCategory;
import com.ralnoto.tracker.legacy.model.beans.TotalPointsDatum;
import com.ralnoto.tracker.legacy.model.events.GoalsListUpdatedEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateBloodworksEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateBodyValuesEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateHeartRatesEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateNutritionEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateSleepEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateStepsEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWeightsEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWorkoutsEvent;
import com.ralnoto.tracker.legacy.network.service.EarningsService;
import com.ralnoto.tracker.legacy.rewards.loader.state.ResultState;
import com.ralnoto.tracker.legacy.rewards.loader.state.StatusDenied;
import com.ralnoto.tracker.legacy.rewards.loader.state.StatusExpired;
import com.ralnoto.tracker.legacy.rewards.loader.state.StatusLoading;
import com.ralnoto.tracker.legacy.rewards.loader.state.StatusOffline;
import com.ralnoto.tracker.legacy.rewards.loader.state.StatusPending;
import com.ralnoto.tracker.legacy.rewards.loader.state.StatusRetry;
import com.ralnoto.tracker.legacy.rewards.loader.state.StatusSuccess;
import com.ralnoto.tracker.legacy.rewards.loader.state.StatusTimeout;
import com.ralnoto.tracker.legacy.rewards.loader.state.StatusUnknown;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class RewardsManager {
    /**
     * Used by formatDate for every locale except Korean, which reads its pattern from string
     * resources instead.
     */
    private static String datePattern = "MM/dd/yyyy";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile RewardsManager instance;

    /**
     * Raw records from the last successful load; while it is null, processEarnings does nothing.
     */
    private List<Earnings> earnings;
    /**
     * First entry of the models result. Its business period and points shares size the lists and
     * give the divisors for every percentage.
     */
    private EarningModels earningModels;
    /**
     * Keyed by an earning's sub-category. Any earning whose key is found adds to
     * subCategoryPoints, whatever its main category, and the pointsShare values of all entries add
     * up to the coach total.
     */
    @Nullable
    private Map<String, SubCategory> questionSubCategories;
    /**
     * Created lazily by addSubscription, because reset() disposes it and sets it to null.
     */
    private CompositeDisposable subscriptions;

    /**
     * Balance from the total-points result. It is changed only when that result has data, and it
     * is cut to an int when copied into the reward value.
     */
    private double totalPoints;
    private EarningsHolder goals;
    private LifestyleSummary lifestyle;
    private ExtendedRewardValue rewardValue;

    private WeightEarnings weight;
    private ThisWeekEarnings thisWeek;
    private MindProgress mind;
    private BodyEarningsDetails body;
    private CoachProgress coach;
    private RewardsEarnings purposeAndCommunity;

    /**
     * The one load in flight; loadEarnings disposes it before it starts another, so an older
     * response can't overwrite a newer one.
     */
    private Disposable loadDisposable;

    /**
     * Running sums over one pass of processEarnings. They are zeroed at its start and used as
     * numerators by the build methods.
     */
    private int lifestylePoints;
    private int bodyPoints;
    private int mindPoints;
    private int purposePoints;
    private int messagePoints;
    private int qualityLifePoints;
    private int lifestyleQuestionPoints;
    private int nutritionQuestionPoints;
    private int subCategoryPoints;
    /**
     * Label passed to getEarningData on every load, read once from application resources.
     */
    private String defaultLabel;

    /**
     * TrackerApplication must already exist, because the label is read from its resources here;
     * every counter starts at zero.
     */
    public RewardsManager() {
        totalPoints = 0;
        lifestylePoints = 0;
        bodyPoints = 0;
        mindPoints = 0;
        purposePoints = 0;
        messagePoints = 0;
        qualityLifePoints = 0;
        lifestyleQuestionPoints = 0;
        nutritionQuestionPoints = 0;
        subCategoryPoints = 0;
        defaultLabel = TrackerApplication.getInstance().getString(StringIds.earningsRequestLabel);
    }

    /**
     * Runs on the main thread from onNext. It makes one pass over the earnings, filling counters
     * and lists, then calls each build method. The build methods read those counters, so all
     * summaries reflect the same pass.
     */
    private <T> void processEarnings(@Nullable Class<T> postType) {
        if (earnings == null) {
            return;
        }

        // Zeroed here because the same instance handles every reload; without this, points would
        // pile up across loads. totalPoints is not reset here because onNext sets it.
        lifestylePoints = 0;
        bodyPoints = 0;
        mindPoints = 0;
        purposePoints = 0;
        messagePoints = 0;
        qualityLifePoints = 0;
        lifestyleQuestionPoints = 0;
        nutritionQuestionPoints = 0;
        subCategoryPoints = 0;

        // One entry per month of the business period. For example, 4 quarters gives 12 entries,
        // indexed by an earning's 1-based period.
        int periodCount = earningModels.getBusinessPeriod().getNoQuarters() * 3;
        // Filled with nulls so set() can place a record at any index in range; a null entry means
        // nothing was recorded for that period.
        List<Earnings> goalsByPeriod = new ArrayList<>(Collections.nCopies(periodCount, null));
        List<Earnings> weightByPeriod = new ArrayList<>(Collections.nCopies(periodCount, null));
        List<Earnings> bodyDataEarnings = new ArrayList<>();
        List<Earnings> bloodPressureEarnings = new ArrayList<>();
        List<Earnings> cholesterolEarnings = new ArrayList<>();
        List<Earnings> glucoseEarnings = new ArrayList<>();

        // Five activity slots and five sleep slots, and two goal slots for each of activity and
        // nutrition. All are pre-filled with nulls and indexed by the earning's 1-based slot.
        List<Earnings> activityEarnings = new ArrayList<>(Collections.nCopies(4 + 1, null));
        List<Earnings> lifestyleActivityGoalsEarnings = new ArrayList<>(Collections.nCopies(2, null));
        List<Earnings> nutritionActivityGoalsEarnings = new ArrayList<>(Collections.nCopies(2, null));
        List<Earnings> sleepEarnings = new ArrayList<>(Collections.nCopies(4 + 1, null));

        Earnings ownPurposeEarnings = null;
        Earnings planetEarnings = null;
        Earnings communityEarnings1 = null;
        Earnings communityEarnings2 = null;
        Earnings communityEarnings3 = null;
        Earnings grantEarnings = null;

        int weightsCount = 0;


        // The main categories are exclusive through else-if, but the sub-category check at the end
        // runs for every earning that has event details.
        for (Earnings earn : earnings) {
            // Records without event details are skipped entirely; they add to no counter, not even
            // subCategoryPoints.
            if (earn.getEventDetails() == null) {
                continue;
            }

            String eventName = earn.getEventDetails().getName();

            if (TextUtils.equals(earn.getMainCategory(), Earnings.MainCategories.LIFESTYLE.getValue())) {
                // A null earned value counts as 0, here and in every other counter.
                lifestylePoints += earn.getEarned() == null ? 0 : earn.getEarned();

                // Only activity and sleep records from the current Monday-based week fill the
                // weekly slots. The lifestyle counters below include every week.
                if (isInCurrentWeek(earn.getTime())) {
                    if (TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_ACTIVITY.getName()) ||
                        TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_STEP_SUMMARY.getName())) {
                        if (isIndexInRange(earn.getSlot(), activityEarnings.size())) {
                            // When two records share a slot, the later one in the list replaces
                            // the earlier.
                            activityEarnings.set(toZeroBasedIndex(earn.getSlot()), earn);
                        }
                    }

                    if (TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_SLEEP.getName())) {
                        if (isIndexInRange(earn.getSlot(), sleepEarnings.size())) {
                            sleepEarnings.set(toZeroBasedIndex(earn.getSlot()), earn);
                        }
                    }
                }

                if (TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_LIFESTYLE_QUESTION.getName())) {
                    lifestyleQuestionPoints += earn.getEarned() == null ? 0 : earn.getEarned();
                }

                if (TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_ACTIVITY_GOAL.getName())) {
                    if (isIndexInRange(earn.getPeriod(), goalsByPeriod.size())) {
                        // Activity, nutrition and any-goal events all share goalsByPeriod, so each
                        // period keeps the single earliest goal among the three kinds.
                        keepEarliestEarning(goalsByPeriod, earn);
                    }

                    if (isIndexInRange(earn.getSlot(), lifestyleActivityGoalsEarnings.size())) {
                        lifestyleActivityGoalsEarnings.set(toZeroBasedIndex(earn.getSlot()), earn);
                    }
                }

                if (TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_NUTRITION_QUESTION.getName())) {
                    nutritionQuestionPoints += earn.getEarned() == null ? 0 : earn.getEarned();
                }

                if (TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_NUTRITION_GOAL.getName())) {
                    if (isIndexInRange(earn.getPeriod(), goalsByPeriod.size())) {
                        keepEarliestEarning(goalsByPeriod, earn);
                    }

                    if (isIndexInRange(earn.getSlot(), nutritionActivityGoalsEarnings.size())) {
                        nutritionActivityGoalsEarnings.set(toZeroBasedIndex(earn.getSlot()), earn);
                    }
                }

                if (TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_ANY_GOAL.getName())) {
                    if (isIndexInRange(earn.getPeriod(), goalsByPeriod.size())) {
                        keepEarliestEarning(goalsByPeriod, earn);
                    }
                }
            } else if (TextUtils.equals(earn.getMainCategory(), Earnings.MainCategories.BODY.getValue())) {
                bodyPoints += earn.getEarned() == null ? 0 : earn.getEarned();

                // A message-kind earning counts toward both bodyPoints and messagePoints.
                if (earn.getObject() != null && TextUtils.equals(earn.getObject().getKind(), ObjectKind.MESSAGE.getKind()))
                    messagePoints += earn.getEarned() == null ? 0 : earn.getEarned();

                if (earn.getObject() != null && TextUtils.equals(earn.getObject().getKind(), ObjectKind.WEIGHT.getKind())) {
                    if (isIndexInRange(earn.getPeriod(), weightByPeriod.size())) {
                        // The last weight record for a period wins. weightsCount still rises for
                        // each weight record in range, so two records in one period count as 2.
                        weightByPeriod.set(toZeroBasedIndex(earn.getPeriod()), earn);
                        weightsCount++;
                    }
                }

                if (earn.getObject() != null && TextUtils.equals(earn.getObject().getKind(), ObjectKind.BODY_INFORMATION.getKind())) {
                    bodyDataEarnings.add(earn);
                }

                if (earn.getObject() != null && TextUtils.equals(earn.getObject().getKind(), ObjectKind.BLOOD_PRESSURE.getKind())) {
                    bloodPressureEarnings.add(earn);
                }

                if (earn.getObject() != null && TextUtils.equals(earn.getObject().getKind(), ObjectKind.BLOOD_WORK.getKind())) {
                    // Blood work records that match neither event name add to bodyPoints but go
                    // into no list.
                    if (TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_BLOODWORKS_CHOLESTEROL.getName())) {
                        cholesterolEarnings.add(earn);
                    }

                    if (TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_BLOODWORKS_GLUCOSE.getName())) {
                        glucoseEarnings.add(earn);
                    }
                }

            } else if (TextUtils.equals(earn.getMainCategory(), Earnings.MainCategories.MIND.getValue())) {
                mindPoints += earn.getEarned() == null ? 0 : earn.getEarned();
                if (TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_QUALITY_LIFE_QUESTION.getName())) {
                    qualityLifePoints += earn.getEarned() == null ? 0 : earn.getEarned();
                }
            } else if (TextUtils.equals(earn.getMainCategory(), Earnings.MainCategories.PURPOSE.getValue())) {
                purposePoints += earn.getEarned() == null ? 0 : earn.getEarned();
                // One record is kept for each purpose event name; a later record with the same
                // name replaces the earlier one.
                if (TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_PURPOSE1.getName())) {
                    ownPurposeEarnings = earn;
                } else if (TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_PURPOSE2.getName())) {
                    planetEarnings = earn;
                } else if (TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_PURPOSE3.getName())) {
                    communityEarnings1 = earn;
                } else if (TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_PURPOSE4.getName())) {
                    communityEarnings2 = earn;
                } else if (TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_PURPOSE5.getName())) {
                    communityEarnings3 = earn;
                } else if (TextUtils.equals(eventName, EventDetails.EventDetailsName.EVENT_PURPOSE6.getName())) {
                    grantEarnings = earn;
                }
            }

            // Uses the raw earned value, and skips null rather than adding 0, with the same
            // result.
            if (questionSubCategories != null && questionSubCategories.get(earn.getSubCategory()) != null) {
                if (earn.getEarned() != null) {
                    subCategoryPoints += earn.getEarned();
                }
            }
        }

        // Each builder receives the lists filled above and reads the counters. Builders whose
        // config is incomplete return early and leave their field at its old value.
        buildRewardValue(activityEarnings, sleepEarnings, weightByPeriod);
        buildThisWeekReward(sleepEarnings, activityEarnings, weightByPeriod);
        buildBodyReward(weightsCount, bodyDataEarnings, bloodPressureEarnings, cholesterolEarnings, glucoseEarnings);
        buildLifestyleReward(lifestyleActivityGoalsEarnings, nutritionActivityGoalsEarnings);
        buildMindReward();
        buildCoachReward();
        buildGoalsReward(goalsByPeriod);
        buildPurposeReward(ownPurposeEarnings, planetEarnings, communityEarnings1, communityEarnings2, communityEarnings3, grantEarnings);

        // The idle state is posted before the caller's status event, so listeners see loading end
        // first.
        ResultState finalState = new ResultState();
        finalState.setState(ResultState.STATE_IDLE);
        EventBus.getDefault().post(finalState);

        postEvent(postType);
    }

    /**
     * All null checks needed before buildBodyReward unboxes the Body main-category and Body1
     * points shares; any missing link skips the body summary.
     */
    private boolean hasBodyConfig() {
        return earningModels != null
            && earningModels.getMainCategoriesByKey() != null
            && earningModels.getMainCategoriesByKey().getBodyMainCategory() != null
            && earningModels.getMainCategoriesByKey().getBodyMainCategory().getPointsShare() != null
            && earningModels.getSubCategoriesByKey() != null
            && earningModels.getSubCategoriesByKey().getBody1() != null
            && earningModels.getSubCategoriesByKey().getBody1().getPointsShare() != null;
    }

    private boolean hasSubCategories() {
        return questionSubCategories != null;
    }

    /**
     * Covers the Lifestyle main category and the Lifestyle1 and Lifestyle4 sub-categories whose
     * shares buildLifestyleReward unboxes.
     */
    private boolean hasLifestyleConfig() {
        return earningModels != null
            && earningModels.getMainCategoriesByKey() != null
            && earningModels.getMainCategoriesByKey().getLifestyleMainCategory() != null
            && earningModels.getMainCategoriesByKey().getLifestyleMainCategory().getPointsShare() != null
            && earningModels.getSubCategoriesByKey() != null
            && earningModels.getSubCategoriesByKey().getLifestyle1() != null
            && earningModels.getSubCategoriesByKey().getLifestyle1().getPointsShare() != null
            && earningModels.getSubCategoriesByKey() != null
            && earningModels.getSubCategoriesByKey().getLifestyle4() != null
            && earningModels.getSubCategoriesByKey().getLifestyle4().getPointsShare() != null;
    }

    private boolean hasMindConfig() {
        return earningModels != null
            && earningModels.getMainCategoriesByKey() != null
            && earningModels.getMainCategoriesByKey().getMindMainCategory() != null
            && earningModels.getMainCategoriesByKey().getMindMainCategory().getPointsShare() != null
            && earningModels.getSubCategoriesByKey() != null
            && earningModels.getSubCategoriesByKey().getMind1() != null
            && earningModels.getSubCategoriesByKey().getMind1().getPointsShare() != null;
    }

    /**
     * All six Purpose sub-categories must carry a share, even though buildPurposeReward reads only
     * the main-category share.
     */
    private boolean hasPurposeConfig() {
        return earningModels != null
            && earningModels.getMainCategoriesByKey() != null
            && earningModels.getMainCategoriesByKey().getPurposeMainCategory() != null
            && earningModels.getMainCategoriesByKey().getPurposeMainCategory().getPointsShare() != null
            && earningModels.getSubCategoriesByKey() != null
            && earningModels.getSubCategoriesByKey().getPurpose1() != null
            && earningModels.getSubCategoriesByKey().getPurpose1().getPointsShare() != null
            && earningModels.getSubCategoriesByKey().getPurpose2() != null
            && earningModels.getSubCategoriesByKey().getPurpose2().getPointsShare() != null
            && earningModels.getSubCategoriesByKey().getPurpose3() != null
            && earningModels.getSubCategoriesByKey().getPurpose3().getPointsShare() != null
            && earningModels.getSubCategoriesByKey().getPurpose4() != null
            && earningModels.getSubCategoriesByKey().getPurpose4().getPointsShare() != null
            && earningModels.getSubCategoriesByKey().getPurpose5() != null
            && earningModels.getSubCategoriesByKey().getPurpose5().getPointsShare() != null
            && earningModels.getSubCategoriesByKey().getPurpose6() != null
            && earningModels.getSubCategoriesByKey().getPurpose6().getPointsShare() != null;
    }

    /**
     * Unlike the other checks it does not test earningModels for null, so it relies on
     * buildRewardValue having returned early when earningModels is null.
     */
    private boolean hasMainCategoryConfig() {
        return earningModels.getMainCategoriesByKey() != null &&
            earningModels.getMainCategoriesByKey().getBodyMainCategory() != null &&
            earningModels.getMainCategoriesByKey().getBodyMainCategory().getPointsShare() != null &&
            earningModels.getMainCategoriesByKey().getLifestyleMainCategory() != null &&
            earningModels.getMainCategoriesByKey().getLifestyleMainCategory().getPointsShare() != null &&
            earningModels.getMainCategoriesByKey().getMindMainCategory() != null &&
            earningModels.getMainCategoriesByKey().getMindMainCategory().getPointsShare() != null;
    }

    // Slots and periods are 1-based, so the list size itself is still a valid value.
    private boolean isIndexInRange(@Nullable Integer index, int maxIndex) {
        // A null slot or period never places a record.
        if (index == null) {
            return false;
        }

        if (index < 0) {
            return false;
        }

        // Index 0 also passes, and toZeroBasedIndex maps it to 0, the same entry as 1. For a list
        // of size 5, slot 5 passes and lands at index 4.
        return index <= maxIndex;
    }

    /**
     * Both calendars start weeks on Monday, so a Sunday event belongs to the week of the Monday
     * before it. Week number and year must both match the current date.
     */
    private static boolean isInCurrentWeek(String earningTime) {
        Date eventDate = DateUtil.parseIsoDate(earningTime);
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        int currentWeek = currentCalendar.get(Calendar.WEEK_OF_YEAR);
        int currentYear = currentCalendar.get(Calendar.YEAR);

        Calendar eventCalendar = Calendar.getInstance();
        eventCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        eventCalendar.setTime(eventDate);

        int eventWeek = eventCalendar.get(Calendar.WEEK_OF_YEAR);
        int eventYear = eventCalendar.get(Calendar.YEAR);

        return (currentWeek == eventWeek && currentYear == eventYear);
    }

    /**
     * A null type posts nothing. Otherwise it posts a new instance made by the no-arg constructor:
     * an IllegalAccessException is rethrown as an Error, and an InstantiationException is only
     * logged.
     */
    private <T> void postEvent(@Nullable Class<T> postType) {
        if (postType == null) {
            return;
        }
        try {
            EventBus.getDefault().post(postType.newInstance());
        } catch (IllegalAccessException e) {
            throw new Error(e.getMessage());
        } catch (InstantiationException e) {
            ErrorReporter.logException(e);
        }
    }

    private void setBody(@NonNull BodyEarningsDetails body) {
        this.body = body;
    }

    /**
     * Needs bodyPoints, messagePoints and the lists from the current pass of processEarnings. Each
     * list's first element is in the order the records arrived.
     */
    private void buildBodyReward(
        int weightsCount,
        @NonNull List<Earnings> bodyDataEarnings,
        @NonNull List<Earnings> bloodPressureEarnings,
        @NonNull List<Earnings> cholesterolEarnings,
        @NonNull List<Earnings> glucoseEarnings) {

        if (!hasBodyConfig()) {
            return;
        }

        // For example, 45 body points against a share of 150 gives a limit of 30 percent.
        int points = earningModels.getMainCategoriesByKey().getBodyMainCategory().getPointsShare();
        int percentage = toPercent(bodyPoints, points);
        int subPoints = earningModels.getSubCategoriesByKey().getBody1().getPointsShare();
        int subPercentage = toPercent(messagePoints, subPoints);

        BodyEarningsDetails details = new BodyEarningsDetails();
        details.setLimit(percentage);
        details.setPosition(subPercentage);
        details.setCount(weightsCount);

        if (bodyDataEarnings.size() > 0) {
            details.setFirstEarnings(bodyDataEarnings.get(0));
        }

        if (bloodPressureEarnings.size() > 0) {
            details.setSecondEarnings(bloodPressureEarnings.get(0));
        }

        if (cholesterolEarnings.size() > 0) {
            details.setThirdEarnings(cholesterolEarnings.get(0));
        }

        if (glucoseEarnings.size() > 0) {
            details.setFourthEarnings(glucoseEarnings.get(0));
        }

        setBody(details);
    }

    /**
     * Sums the shares of all question sub-categories; a null share counts as 0. Progress and goal
     * are both subCategoryPoints as a percentage of that sum, and with no shares both are 0.
     */
    private void buildCoachReward() {
        if (!hasSubCategories()) {
            return;
        }

        int total = 0;
        for (SubCategory category : questionSubCategories.values()) {
            total += category.getPointsShare() != null ? category.getPointsShare() : 0;
        }

        int progress = toPercent(subCategoryPoints, total);
        int goal = toPercent(subCategoryPoints, total);

        coach = new CoachProgress();
        coach.setProgress(progress);
        coach.setGoal(goal);
    }

    private void setRewardValue(@NonNull ExtendedRewardValue rewardValue) {
        this.rewardValue = rewardValue;
    }

    /**
     * Always rebuilt, even with no config, because it only wraps the per-period list.
     */
    private void buildGoalsReward(List<Earnings> goalsByPeriod) {
        goals = new EarningsHolder();
        goals.setEarnings(goalsByPeriod);
    }

    private void setLifestyle(@NonNull LifestyleSummary lifestyle) {
        this.lifestyle = lifestyle;
    }

    /**
     * Both lists always have exactly two entries, so get(0) and get(1) can't go out of bounds;
     * null entries leave that summary slot unset.
     */
    private void buildLifestyleReward(@NonNull List<Earnings> activityGoalsEarnings, @NonNull List<Earnings> nutritionGoalsEarnings) {
        if (!hasLifestyleConfig()) {
            return;
        }

        int lifestylePointsShare = earningModels.getMainCategoriesByKey().getLifestyleMainCategory().getPointsShare();

        int subPoints1 = earningModels.getSubCategoriesByKey().getLifestyle1().getPointsShare();
        int subPoints2 = earningModels.getSubCategoriesByKey().getLifestyle4().getPointsShare();

        // The overall figure uses all lifestyle points. The activity and nutrition figures use
        // only question points, against the Lifestyle1 and Lifestyle4 shares.
        int overallPercentage = toPercent(lifestylePoints, lifestylePointsShare);
        int activityPercentage = toPercent(lifestyleQuestionPoints, subPoints1);
        int nutritionPercentage = toPercent(nutritionQuestionPoints, subPoints2);

        LifestyleSummary summary = new LifestyleSummary();
        summary.setTotalProgress(overallPercentage);
        summary.setLifestyleProgress(activityPercentage);
        summary.setNutritionProgress(nutritionPercentage);

        if (activityGoalsEarnings.get(0) != null) {
            summary.setFirstEarnings(activityGoalsEarnings.get(0));
        }
        if (activityGoalsEarnings.get(1) != null) {
            summary.setSecondEarnings(activityGoalsEarnings.get(1));
        }

        if (nutritionGoalsEarnings.get(0) != null) {
            summary.setThirdEarnings(nutritionGoalsEarnings.get(0));
        }
        if (nutritionGoalsEarnings.get(1) != null) {
            summary.setFourthEarnings(nutritionGoalsEarnings.get(1));
        }
        setLifestyle(summary);
    }

    private void setMind(@NonNull MindProgress mind) {
        this.mind = mind;
    }

    private void buildMindReward() {
        if (!hasMindConfig()) {
            return;
        }

        int progressPoints = earningModels.getMainCategoriesByKey().getMindMainCategory().getPointsShare();
        int lifeQualityPoints = earningModels.getSubCategoriesByKey().getMind1().getPointsShare();

        int overAllPercentage = toPercent(mindPoints, progressPoints);
        int qualityOfLifePercentage = toPercent(qualityLifePoints, lifeQualityPoints);

        MindProgress p = new MindProgress();
        p.setProgress(overAllPercentage);
        // The count holds the quality-of-life percentage, not a number of records.
        p.setCount(qualityOfLifePercentage);

        setMind(p);
    }

    private void setPurposeAndCommunity(@NonNull RewardsEarnings purpose) {
        this.purposeAndCommunity = purpose;
    }

    /**
     * Any of the six records may be null when no earning with that event name arrived; they are
     * passed through as they are.
     */
    private void buildPurposeReward(
        Earnings leadByExampleEarnings,
        Earnings planetFutureEarnings,
        Earnings firstCommunityEarnings,
        Earnings secondCommunityEarnings,
        Earnings thirdCommunityEarnings,
        Earnings grantEarnings) {
        if (!hasPurposeConfig()) {
            return;
        }
        int points = earningModels.getMainCategoriesByKey().getPurposeMainCategory().getPointsShare();
        int percentage = toPercent(purposePoints, points);

        RewardsEarnings earnings = new RewardsEarnings();
        earnings.setProgress(percentage);
        earnings.setLeadByExampleEarnings(leadByExampleEarnings);
        earnings.setPlanetFutureEarnings(planetFutureEarnings);
        earnings.setFirstCommunityEarnings(firstCommunityEarnings);
        earnings.setSecondCommunityEarnings(secondCommunityEarnings);
        earnings.setThirdCommunityEarnings(thirdCommunityEarnings);
        earnings.setForestersGrantEarnings(grantEarnings);

        setPurposeAndCommunity(earnings);
    }

    /**
     * Gathers the top-level numbers: per-category percentages, the coach percentage, the weekly
     * lists and whether the current month has a weight record.
     */
    private void buildRewardValue(
        @NonNull List<Earnings> activityEarnings,
        @NonNull List<Earnings> sleepEarnings,
        @NonNull List<Earnings> weightEarnings) {
        if (earningModels == null) {
            return;
        }

        int total = 0;
        if (questionSubCategories != null) {
            for (SubCategory category : questionSubCategories.values()) {
                total += category.getPointsShare() != null ? category.getPointsShare() : 0;
            }
        }

        // Worked out before the main-category check, but only stored if that check passes.
        int coachPercentage = toPercent(subCategoryPoints, total);

        if (!hasMainCategoryConfig()) {
            return;
        }

        int bodyPointsShare = earningModels.getMainCategoriesByKey().getBodyMainCategory().getPointsShare();
        int lifestylePointsShare = earningModels.getMainCategoriesByKey().getLifestyleMainCategory().getPointsShare();
        int mindPointsShare = earningModels.getMainCategoriesByKey().getMindMainCategory().getPointsShare();

        int bodyPercentage = toPercent(bodyPoints, bodyPointsShare);
        int lifestylePercentage = toPercent(lifestylePoints, lifestylePointsShare);
        int mindPercentage = toPercent(mindPoints, mindPointsShare);

        ExtendedRewardValue rewardValue = new ExtendedRewardValue();
        rewardValue.setActivityEarnings(activityEarnings);
        rewardValue.setSleepEarnings(sleepEarnings);
        // The cast cuts off the fraction; a balance of 123.9 becomes 123.
        rewardValue.setTotalPoints((int) totalPoints);
        // Looks up the month of the business period that contains today, in the list indexed by
        // 1-based period.
        rewardValue.setCurrentWeightTracked(weightEarnings.get(getCurrentMonthIndex()) != null);

        rewardValue.setTotalBodyPointsPct(bodyPercentage);
        rewardValue.setTotalLifestylePointsPct(lifestylePercentage);
        rewardValue.setTotalMindPointsPct(mindPercentage);

        rewardValue.setTotalCoachPointsPct(coachPercentage);

        setRewardValue(rewardValue);
    }

    private void setThisWeek(@NonNull ThisWeekEarnings week) {
        this.thisWeek = week;
    }

    /**
     * Built with no config check, so the weekly and weight summaries are refreshed on every pass.
     */
    private void buildThisWeekReward(
        @NonNull List<Earnings> sleepEarnings,
        @NonNull List<Earnings> activityEarnings,
        @NonNull List<Earnings> weightEarnings) {
        ThisWeekEarnings thisWeek = new ThisWeekEarnings();
        thisWeek.setSleepEarnings(sleepEarnings);
        thisWeek.setActivityEarnings(activityEarnings);
        setThisWeek(thisWeek);

        WeightEarnings weight = new WeightEarnings();
        weight.setEarnings(weightEarnings);
        setWeight(weight);
    }

    private void setWeight(@NonNull WeightEarnings weight) {
        this.weight = weight;
    }

    /**
     * Recreated here after reset() has disposed and cleared the container, so later loads can
     * still be tracked.
     */
    private void addSubscription(@NonNull Disposable sub) {
        if (subscriptions == null) {
            subscriptions = new CompositeDisposable();
        }
        subscriptions.add(sub);
    }

    // Stores the earning for its period unless an earlier one is already there.
    private void keepEarliestEarning(List<Earnings> goalsByPeriod, Earnings earn) {
        if (earn.getPeriod() == null) {
            return;
        }

        int indexAtCurrentPeriod = toZeroBasedIndex(earn.getPeriod());
        Earnings matchingPeriodEarnings = goalsByPeriod.get(indexAtCurrentPeriod);
        // && binds tighter than ||, so the new record goes in when the slot is empty. It also goes
        // in when both times are non-empty and the stored time sorts after the new one as a
        // string, which for ISO timestamps in the same format means it is later. If either time is
        // empty, the stored record stays.
        if (matchingPeriodEarnings == null
            || !TextUtils.isEmpty(matchingPeriodEarnings.getTime())
            && !TextUtils.isEmpty(earn.getTime())
            && matchingPeriodEarnings.getTime().compareTo(earn.getTime()) > 0) {
            goalsByPeriod.set(indexAtCurrentPeriod, earn);
        }
    }

    /**
     * A null input gives an empty string, and so does a ParseException, which is logged.
     */
    @NonNull
    public static String formatDate(@Nullable String date) {
        if (date == null) {
            return "";
        }
        try {
            String dateFormat = datePattern;
            if (LocaleUtils.isKorean()) {
                dateFormat = TrackerApplication.getInstance().getString(StringIds.localizedDatePattern);
            }
            return DateUtil.formatIsoWithPattern(date, dateFormat);
        } catch (ParseException e) {
            ErrorReporter.logException(e);
        }
        return "";
    }

    /**
     * Returns an empty string when the details or their body text are null, so callers never get
     * null.
     */
    @NonNull
    public static String getDescriptionBody(@Nullable EventDetails details) {

        String desc = null;
        if (details != null) {
            desc = details.getDescBody();
        }

        return desc == null ? "" : desc;
    }

    // Index of the current month counted from the start month of the business period.
    private int getCurrentMonthIndex() {
        // Calendar.MONTH is 0-based, hence the +1. With today in March (3) and a start month of
        // 10, (3 - 10 + 12) % 12 = 5, the sixth month of the period; in October it is 0.
        int monthIndex = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int startMonth = earningModels.getBusinessPeriod().getStartMonth();

        return (monthIndex - startMonth + 12) % 12;
    }

    /**
     * The previous disposable is removed from the container first, then disposed if still active.
     * So at most one request is live, and the container never holds stale entries.
     */
    private <T> void loadEarnings(@Nullable Class<T> postType) {
        if (loadDisposable != null && subscriptions != null) {
            subscriptions.delete(loadDisposable);
        }
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }

        // The request runs on the API scheduler, and results come back on the Android main thread,
        // where all fields are changed.
        loadDisposable = EarningsService.getInstance().getEarningData(defaultLabel)
            .subscribeOn(ApiManager.getScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableObserver<EarningDataHolder>() {
                @Override
                public void onNext(EarningDataHolder data) {
                    // Missing earnings or models, or an empty models list, post an error state and
                    // leave the previous data in place.
                    if (data.getEarningModelsResult() == null || data.getEarningsResult() == null
                        || StringUtils.isNullOrEmpty(data.getEarningModelsResult().getData())) {
                        ResultState finalState = new ResultState();
                        finalState.setState(ResultState.STATE_ERROR);
                        EventBus.getDefault().post(finalState);
                        return;
                    }

                    earnings = data.getEarningsResult().getData();
                    earningModels = data.getEarningModelsResult().getData().get(0);
                    // Without sub-categories, questionSubCategories keeps whatever an earlier load
                    // set.
                    if (earningModels.getSubCategoriesByKey() != null) {
                        questionSubCategories = earningModels.getSubCategoriesByKey().getAllQuestionSubcategories();
                    }

                    List<TotalPointsDatum> points = null;
                    if (data.getTotalPointsResult() != null) {
                        points = data.getTotalPointsResult().getData();
                    }
                    // An absent or empty total-points result leaves the previous totalPoints in
                    // place.
                    if (points != null && !points.isEmpty()) {
                        totalPoints = StringUtils.doubleOr(points.get(0).getBalance(), 0d);
                    }

                    processEarnings(postType);
                }

                @Override
                public void onError(Throwable e) {
                    ErrorReporter.logException(e);
                    ResultState finalState = new ResultState();
                    finalState.fail(e);
                    EventBus.getDefault().post(finalState);
                }

                @Override
                public void onComplete() {
                }
            });
        addSubscription(loadDisposable);
    }

    /**
     * Each call also registers the instance with EventBus if it is not registered, so it starts
     * receiving update events again after reset() has unregistered it.
     */
    public static RewardsManager getInstance() {
        if (instance == null) {
            synchronized (RewardsManager.class) {
                if (instance == null) {
                    instance = new RewardsManager();
                }
            }
        }


        if (!EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().register(instance);
        }

        return instance;
    }

    /**
     * Rounds to the nearest whole percent and returns 0 when the total is 0. For example, 2 of 3
     * gives 66.67, rounded to 67.
     */
    private int toPercent(int numerator, int total) {
        return total == 0 ? 0 : Math.round((float) numerator * 100f / (float) total);
    }

    /**
     * Maps a 1-based slot or period to a list index; 0 is kept at 0 rather than becoming -1.
     */
    private int toZeroBasedIndex(@NonNull Integer oneBasedIndex) {
        return oneBasedIndex == 0 ? 0 : oneBasedIndex - 1;
    }

    /**
     * Disposes all loads and stops event delivery until getInstance is called again. Only the
     * fields listed are cleared: goals, coach, the raw data and the counters keep their values.
     */
    public void reset() {
        if (subscriptions != null) {
            subscriptions.clear();
            subscriptions.dispose();
        }
        subscriptions = null;
        EventBus.getDefault().unregister(this);

        weight = null;
        body = null;
        mind = null;
        lifestyle = null;
        purposeAndCommunity = null;
        thisWeek = null;
        rewardValue = null;
        totalPoints = 0;
    }

    /**
     * Reloads and, once processing ends, posts a StatusUnknown event.
     */
    public void refresh() {
        loadEarnings(StatusUnknown.class);
    }

    /**
     * Each getter returns a new empty object while its summary is null, so callers need no null
     * check; changes to that object are not kept.
     */
    @NonNull
    public BodyEarningsDetails getBody() {
        return body == null ? new BodyEarningsDetails() : body;
    }

    @NonNull
    public CoachProgress getCoach() {
        return coach == null ? new CoachProgress() : coach;
    }

    public EarningModels getEarningModels() {
        return earningModels;
    }

    /**
     * Every update handler removes its event from the sticky store so it is not delivered again,
     * then reloads, naming the status class to post when processing ends.
     */
    public void onEvent(UpdateWorkoutsEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        loadEarnings(StatusUnknown.class);
    }

    @NonNull
    public ExtendedRewardValue getRewardValue() {
        return rewardValue == null ? new ExtendedRewardValue() : rewardValue;
    }

    @NonNull
    public EarningsHolder getGoals() {
        return goals == null ? new EarningsHolder() : goals;
    }

    @NonNull
    public LifestyleSummary getLifestyle() {
        return lifestyle == null ? new LifestyleSummary() : lifestyle;
    }

    @NonNull
    public MindProgress getMind() {
        return mind == null ? new MindProgress() : mind;
    }

    @NonNull
    public RewardsEarnings getPurposeAndCommunity() {
        return purposeAndCommunity == null ? new RewardsEarnings() : purposeAndCommunity;
    }

    @NonNull
    public ThisWeekEarnings getThisWeek() {
        return thisWeek == null ? new ThisWeekEarnings() : thisWeek;
    }

    @NonNull
    public WeightEarnings getWeight() {
        return weight == null ? new WeightEarnings() : weight;
    }

    /**
     * Same reload as the other handlers; only the status class posted afterwards differs, here
     * StatusExpired.
     */
    public void onEvent(UpdateWeightsEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        loadEarnings(StatusExpired.class);
    }

    /**
     * Reloads and, once processing ends, posts StatusDenied.
     */
    public void onEvent(UpdateStepsEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        loadEarnings(StatusDenied.class);
    }

    /**
     * Reloads and, once processing ends, posts StatusOffline.
     */
    public void onEvent(UpdateSleepEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        loadEarnings(StatusOffline.class);
    }

    /**
     * Reloads and, once processing ends, posts StatusTimeout.
     */
    public void onEvent(UpdateHeartRatesEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        loadEarnings(StatusTimeout.class);
    }

    /**
     * Reloads and, once processing ends, posts StatusRetry.
     */
    public void onEvent(UpdateNutritionEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        loadEarnings(StatusRetry.class);
    }

    /**
     * Reloads and, once processing ends, posts StatusLoading.
     */
    public void onEvent(UpdateBloodworksEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        loadEarnings(StatusLoading.class);
    }

    /**
     * Reloads and, once processing ends, posts StatusSuccess.
     */
    public void onEvent(UpdateBodyValuesEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        loadEarnings(StatusSuccess.class);
    }

    /**
     * Reloads and, once processing ends, posts StatusPending.
     */
    public void onEvent(GoalsListUpdatedEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        loadEarnings(StatusPending.class);
    }
}
