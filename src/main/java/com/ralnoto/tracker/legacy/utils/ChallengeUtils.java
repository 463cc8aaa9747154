/*
 * Interprets social-challenge beans for display and checks. Most of it classifies a challenge's
 * goal from its collection and the operators of its first Aggregate through the is...Goal
 * predicates. getGoalType, getGoalField, getGoalLabel and formatGoalAmount call those predicates
 * in a fixed order, and the first match wins; the label and amount then come from the describe...
 * helpers, the format...Goal helpers and formatText. Other helpers read start and end times, edit
 * permissions, sharing and conditions, run validators that show toasts, and turn user posts into
 * challenges or challenge ids, one path through an RxJava Observable. The static defaultShowRanks
 * is the only mutable shared state.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.activities.FriendActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.AggregationOperator;
import com.ralnoto.tracker.legacy.model.beans.Aggregate;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParameter;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.ChallengesResult;
import com.ralnoto.tracker.legacy.model.beans.Condition;
import com.ralnoto.tracker.legacy.model.beans.CreateChallengeRequest;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.Optimization;
import com.ralnoto.tracker.legacy.model.beans.Permission;
import com.ralnoto.tracker.legacy.model.beans.Recipient;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserPost;
import com.ralnoto.tracker.legacy.model.beans.UserPostsResult;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge.ChallengeCustom;
import com.ralnoto.tracker.legacy.model.beans.coach.PostObject;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.parceler.Parcels;

/**
 * Only static members and nested types. The one mutable static, defaultShowRanks, is read by
 * showParticipantRanks and affects every later call in the process.
 */
public final class ChallengeUtils {

    /**
     * Collection type strings compared with challenge.getCollection() by the goal predicates.
     * Most-total, most-days and team-total goals accept either collection; most-in-duration and
     * fastest-in-time accept only movesCollection.
     */
    public static final String summariesCollection = CreateChallengeRequest.Collection.SUMMARIES.getType();
    public static final String movesCollection = CreateChallengeRequest.Collection.MOVES.getType();

    /**
     * Fallback for showParticipantRanks on team challenges whose custom settings are absent or
     * leave the hide flag null. It is public and not final, so assigning it changes the result for
     * every later call.
     */
    public static boolean defaultShowRanks = true;

    /**
     * Finds the first condition whose field is "activity", resolves its values to display names
     * through LegacyDbUtils.getActivityNames and joins them with ", ". Returns null when there are
     * no conditions, no activity condition, an empty value list, or no names. The declared
     * NoActivitiesException is not caught here and goes to the caller.
     */
    @Nullable
    public static String joinActivities(@NonNull SocialChallenge challenge) throws LegacyDbUtils.NoActivitiesException {
        List<Condition> conditions = challenge.getConditions();
        if (conditions == null || conditions.isEmpty()) {
            // No conditions, no activity condition
            return null;
        }

        // Find the activity condition
        List<String> activityTypes = null;
        // Only the first activity condition is used; the break skips any later ones.
        for (Condition condition : conditions) {
            if ("activity".equals(condition.getField())) {
                activityTypes = condition.getValues();
                break;
            }
        }
        if (activityTypes == null || activityTypes.isEmpty()) {
            // No activity condition or no values in the activity condition
            return null;
        }

        List<String> activityNames = LegacyDbUtils.getActivityNames(activityTypes);
        StringBuilder builder = new StringBuilder();
        if (activityNames != null && !activityNames.isEmpty()) {
            for (String activityName : activityNames) {
                builder.append(activityName).append(", ");
            }

            // Remove the last comma
            builder.deleteCharAt(builder.length() - 2);
            return builder.toString();
        }
        return null;
    }

    /**
     * Returns the data field the goal is measured on. Sum and above goals use the aggregate's
     * field, most-in-duration uses the optimization function, fastest-in-time uses the
     * optimization's constraint function, and quiz and photo challenges get fixed names. The
     * missing-aggregate check runs first, so a quiz or photo challenge without aggregates returns
     * null, not its fixed name.
     */
    @Nullable
    public static String getGoalField(@NonNull SocialChallenge challenge) {
        Aggregate aggregate = getFirstAggregate(challenge);
        if (aggregate == null) {
            return null;
        }

        if (isMostTotalGoal(challenge)) {
            return aggregate.getField();
        }

        if (isMostDaysGoal(challenge)) {
            return aggregate.getField();
        } else if (isMostInDurationGoal(challenge)) {
            // isMostInDurationGoal already requires a non-null optimization, so this null branch
            // is reached only if that value changes between the two reads.
            Optimization optimization = aggregate.getOptimization();
            if (optimization == null) {
                return null;
            } else {
                return optimization.getFunction();
            }
        } else if (isFastestInTimeGoal(challenge)) {
            Optimization optimization = aggregate.getOptimization();
            if (optimization == null) {
                return null;
            } else {
                return optimization.getConstraintFunction();
            }
        } else if (isTeamTotalGoal(challenge)) {
            return aggregate.getField();
        } else if (challenge.isQuizChallenge()) {
            return "nutrition_quiz";
        } else if (challenge.isPhotoChallenge()) {
            return "contest";
        }
        return null;
    }

    /**
     * Quiz amounts get two decimals and photo amounts become a plain integer. Any other challenge
     * needs both a goal field and a goal type before formatFieldGoal runs; if either is
     * unrecognized the result is null.
     */
    @Nullable
    public static String formatGoalAmount(@NonNull Context context, double amount, @NonNull SocialChallenge challenge) {
        if (challenge.isQuizChallenge()) {
            return formatQuizGoal(context, amount, challenge);
        } else if (challenge.isPhotoChallenge()) {
            // The int cast truncates toward zero: 3.9 gives "3" and -1.5 gives "-1".
            return String.valueOf((int) amount);
        }
        String field = getGoalField(challenge);
        SocialChallenge.GoalType goalType = getGoalType(challenge);

        if ((field != null) && (goalType != null)) {
            return formatFieldGoal(context, field, amount, goalType);
        }
        return null;
    }

    /**
     * Picks a describe helper by goal type and returns defaultValue only when no goal predicate
     * matches. Team-total is tested here before most-days, most-in-duration and fastest-in-time,
     * while getGoalType tests fastest-in-time before team-total. A challenge matching both
     * therefore gets the members label but the FASTEST_IN_TIME type, so keep both orders in mind
     * when editing either.
     */
    @Nullable
    public static String getGoalLabel(@NonNull Context context, @NonNull SocialChallenge challenge, @Nullable String defaultValue) {
        if (challenge.isQuizChallenge()) {
            return context.getString(StringIds.quizGoal);
        }
        if (isMostTotalGoal(challenge)) {
            return describeMostTotal(context, challenge);
        } else if (isTeamTotalGoal(challenge)) {
            return describeMostMembers(context, challenge);
        } else if (isMostDaysGoal(challenge)) {
            return describeMostDays(context, challenge);
        } else if (isMostInDurationGoal(challenge)) {
            return describeMostInDuration(context, challenge);
        } else if (isFastestInTimeGoal(challenge)) {
            return describeFastestInTime(context, challenge);
        }
        return defaultValue;
    }

    /**
     * Maps challenge distance field names, ignoring case, to activity types. Both "stepdistance"
     * and "walkdistance" map to "walking". Plain "distance", any unlisted name and null
     * (equalsIgnoreCase(null) is false) all give "general_workout_session".
     */
    @NonNull
    public static String toActivityType(String challengeActivityType) {
        if ("cycledistance".equalsIgnoreCase(challengeActivityType)) {
            return "cycling";
        }
        if ("skidistance".equalsIgnoreCase(challengeActivityType)) {
            return "skiing_downhill";
        }
        if ("stepdistance".equalsIgnoreCase(challengeActivityType)) {
            return "walking";
        }
        if ("swimdistance".equalsIgnoreCase(challengeActivityType)) {
            return "freestyle";
        }
        if ("waterdistance".equalsIgnoreCase(challengeActivityType)) {
            return "paddle_boating";
        }
        if ("nutrition_quiz".equalsIgnoreCase(challengeActivityType)) {
            return "nutrition";
        }
        if ("walkdistance".equalsIgnoreCase(challengeActivityType)) {
            return "walking";
        }
        return "general_workout_session";
    }

    /**
     * Every distance variant shares one label, and energy and normenergy share another. An unknown
     * name makes Field.valueOf throw IllegalArgumentException, which is logged here, and the
     * method returns "" instead of null. Enum constants not listed in the switch also end up at
     * the final "".
     */
    @Nullable
    public static String getFieldLabel(@NonNull Context context, @NonNull String field) {
        try {
            switch (SocialChallenge.Field.valueOf(field)) {
                case steps:
                    return context.getString(StringIds.fieldSteps);
                case distance:
                case walkdistance:
                case cycledistance:
                case skidistance:
                case stepdistance:
                case swimdistance:
                case waterdistance:
                    return context.getString(StringIds.fieldDistance);
                case ascent:
                    return context.getString(StringIds.fieldAscent);
                case descent:
                    return context.getString(StringIds.fieldDescent);
                case energy:
                    return context.getString(StringIds.fieldEnergy);
                case normenergy:
                    return context.getString(StringIds.fieldEnergy);
                case duration:
                    return context.getString(StringIds.fieldDuration);
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        return "";
    }

    /**
     * A null permission always means no edit rights; otherwise the decision is made by
     * hasEditRights.
     */
    public static boolean hasChallengeEditPermission(@NonNull String myUserId, @Nullable Permission permission) {
        if (permission != null) {
            return hasEditRights(myUserId, permission);
        }
        return false;
    }

    /**
     * True only when a current user id exists, the permission's recipient is that user, and the
     * privilege string parses to Privilege.all or Privilege.challenge. Unlike hasEditRights, the
     * role is not consulted. A privilege string outside the enum makes valueOf throw, which is
     * logged and read as false.
     */
    public static boolean isPermissionForCurrentUser(@Nullable Permission permission, @NonNull SocialChallenge challenge) {
        if (permission == null) {
            return false;
        }

        final String myUserId = DataSources.getCurrentFenveriaId();
        if (TextUtils.isEmpty(myUserId)) {
            return false;
        }

        Recipient recipient = permission.getRecipient();
        if ((recipient == null) || (!myUserId.equals(recipient.getId()))) {
            return false;
        }

        String rowPrivilege = permission.getPrivilege();
        if (TextUtils.isEmpty(rowPrivilege)) {
            return false;
        }
        Permission.Privilege privilege;
        try {
            privilege = Permission.Privilege.valueOf(rowPrivilege);
        } catch (Exception e) {
            ErrorReporter.logException(e);
            return false;
        }

        // Same privilege test as the raw-string check in hasEditRights, but made on the parsed
        // enum.
        return ((privilege == Permission.Privilege.all)) || ((privilege == Permission.Privilege.challenge));
    }

    /**
     * Ownership requires a "user" subject whose id equals the current user id. A group or other
     * subject kind returns false before any id comparison.
     */
    public static boolean isOwnedByCurrentUser(@NonNull SocialChallenge challenge) {
        if (!isUserSubject(challenge)) {
            // only user challenges are "owned" by users - i.e. can be edited
            return false;
        }
        final Subject challengeSubject = challenge.getSubject();
        final String myUserId = DataSources.getCurrentFenveriaId();
        return ((challengeSubject != null) && (myUserId != null) && (myUserId.equals(challengeSubject.getId())));
    }

    /**
     * Grants edit rights when the recipient is myUserId and either the raw privilege string is
     * "all" or "challenge", or the role is in RoleWithEditChallengesAccess. A role alone is
     * enough, even with a null privilege.
     */
    public static boolean hasEditRights(@NonNull String myUserId, @NonNull Permission permission) {
        String privilege = permission.getPrivilege();
        Recipient recipient = permission.getRecipient();
        String role = permission.getRole();

        final boolean editPrivilege = privilege != null && (privilege.equals("all") ||
                privilege.equals("challenge"));

        final boolean editRole = (role != null) && (Permission.RoleWithEditChallengesAccess.contains(role));


        return ((recipient != null) && (myUserId.equals(recipient.getId()))
                && (editPrivilege || editRole));
    }

    /**
     * Returns true once the start time has passed; otherwise it shows a toast with the localized
     * start date and returns false. If parsing fails, the start stays at the epoch, Date(0), and
     * the result depends on how DateUtil.isPast treats that instant.
     */
    public static boolean validateStartTime(@NonNull Context c, SocialChallenge challenge) {
        Date startDate = new Date(0);
        try {
            startDate = DateUtil.parseIsoCalendar(challenge.getStartTime()).getTime();
        } catch (ParseException e) {
            ErrorReporter.logException(e);
        }

        if (DateUtil.isPast(startDate)) {
            return true;
        } else {
            ToastUtil.showToast(c, StringUtils.getFormattedString(c, StringIds.challengeStartsOn,
                    DateUtil.formatLocalized(c.getString(StringIds.startDateFormat), startDate)));
            return false;
        }
    }

    /**
     * Lets ParseException reach the caller; isStartPassedSafely is the variant that logs it and
     * answers false.
     */
    public static boolean isStartPassed(@NonNull SocialChallenge challenge) throws ParseException {
        final Date startTime = DateUtil.parseIsoCalendar(challenge.getStartTime()).getTime();
        return DateUtil.isPast(startTime);
    }

    public static boolean isStartPassedSafely(@NonNull SocialChallenge challenge) {
        try {
            return isStartPassed(challenge);
        } catch (ParseException e) {
            ErrorReporter.logException(e);
        }
        return false;
    }

    /**
     * True as soon as any sharing subject has kind "group". Null subjects are skipped, and a null
     * subject list is replaced by an empty one.
     */
    public static boolean isSharedWithGroup(@NonNull SocialChallenge challenge) {
        Sharing sharing = challenge.getSharing();
        if (sharing != null) {
            for (Subject subject : StringUtils.emptyIfNull(sharing.getSubjects())) {
                if ((subject != null) && ("group".equals(subject.getKind()))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isUserSubject(@NonNull SocialChallenge challenge) {
        final Subject subject = challenge.getSubject();
        return (subject != null) && (subject.getKind().equals("user"));
    }

    /**
     * Same test as isUserSubject plus an id match with the current user, and false when no current
     * user id is available.
     */
    public static boolean isCurrentUserSubject(@NonNull SocialChallenge challenge) {
        final String currentUserId = DataSources.getCurrentFenveriaId();
        final Subject subject = challenge.getSubject();
        return (subject != null) && (currentUserId != null) && (subject.getKind().equals("user")) &&
                (subject.getId().equals(currentUserId));
    }

    /**
     * Each constant carries its lowercase wire name, which getType returns.
     */
    public enum MeasureType {
        SAMPLES("samples"),
        STEPS("steps"),
        DISTANCE("distance"),
        ASCENT("ascent"),
        DESCENT("descent"),
        ENERGY("energy");

        private String type;

        MeasureType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Matches exactly the two discussion notification types; null or any other string gives false.
     */
    public static boolean isDiscussionNotification(String type) {
        return "challenge_discussion_notification_commented".equals(type) ||
                "challenge_discussion_notification_responded".equals(type);
    }

    /**
     * Fastest-in-time means a moves collection and an optimization on the first aggregate that
     * minimizes its goal under a "gte" constraint with a constraint function set. The participant
     * operator is not checked, so this can hold together with other goal predicates; callers
     * resolve that by the order they test in.
     */
    public static boolean isFastestInTimeGoal(@NonNull SocialChallenge challenge) {
        List<Aggregate> aggregates = challenge.getAggregates();
        if (StringUtils.isNullOrEmpty(aggregates)) {
            return false;
        }
        final Optimization optimization = aggregates.get(0).getOptimization();
        return (optimization != null) && (movesCollection.equals(challenge.getCollection())) &&
                "gte".equals(optimization.getConstraintOperator()) &&
                "min".equals(optimization.getGoal()) && !TextUtils.isEmpty(optimization.getConstraintFunction());
    }

    /**
     * Most-total requires participant operator "sum" and a team operator other than "above"; null
     * or blank counts as other. The team-operator test keeps it disjoint from isTeamTotalGoal,
     * which requires "above".
     */
    public static boolean isMostTotalGoal(@NonNull SocialChallenge challenge) {
        List<Aggregate> aggregates = challenge.getAggregates();
        if (StringUtils.isNullOrEmpty(aggregates)) {
            return false;
        }
        Aggregate aggregate = aggregates.get(0);
        return ((movesCollection.equals(challenge.getCollection())) ||
                (summariesCollection.equals(challenge.getCollection()))) &&
                !"above".equals(aggregate.getTeamOperator()) &&
               "sum".equals(aggregate.getParticipantOperator());
    }

    /**
     * Most-days is identified by participant operator "above" alone, on either collection, so it
     * never overlaps most-total or team-total, which need "sum".
     */
    public static boolean isMostDaysGoal(@NonNull SocialChallenge challenge) {
        final List<Aggregate> aggregates = challenge.getAggregates();
        return (!StringUtils.isNullOrEmpty(aggregates)) &&
               "above".equals(aggregates.get(0).getParticipantOperator()) &&
                ((movesCollection.equals(challenge.getCollection())) ||
                (summariesCollection.equals(challenge.getCollection())));
    }

    /**
     * Most-in-duration means a moves collection, participant operator "max", and an optimization
     * that maximizes its goal under an "lte" constraint with a constraint function set.
     */
    public static boolean isMostInDurationGoal(@NonNull SocialChallenge challenge) {
        List<Aggregate> aggregates = challenge.getAggregates();
        if (StringUtils.isNullOrEmpty(aggregates)) {
            return false;
        }

        Aggregate aggregate = aggregates.get(0);
        Optimization optimization = aggregate.getOptimization();
        return (optimization != null) && (movesCollection.equals(challenge.getCollection())) &&
                "max".equals(aggregate.getParticipantOperator()) &&
                "max".equals(optimization.getGoal()) &&
                "lte".equals(optimization.getConstraintOperator()) && !TextUtils.isEmpty(optimization.getConstraintFunction());
    }

    /**
     * Collects the ids of challenges referenced by challenge-participant posts: the inner object's
     * id is taken only when its kind is challenge. Duplicates collapse in the HashSet, and a null
     * data list gives an empty set.
     */
    public static Set<String> getChallengeParticipantIds(@NonNull UserPostsResult postsResult) {
        Set<String> challengeIds = new HashSet<>();
        for (UserPost userPost : StringUtils.emptyIfNull(postsResult.getData())) {
            PostObject object = userPost.getObject();
            if (ObjectKind.CHALLENGE_PARTICIPANT.getKind().equals(object.getKind())) {
                UserMove innerObject = object.getInnerObject();
                if (ObjectKind.CHALLENGE.getKind().equals(innerObject.getKind())) {
                    challengeIds.add(innerObject.getId());
                }
            }
        }
        return challengeIds;
    }

    /**
     * Team-total is the counterpart of most-total: same collections and participant "sum", but
     * team operator exactly "above".
     */
    public static boolean isTeamTotalGoal(@NonNull SocialChallenge challenge) {
        List<Aggregate> aggregates = challenge.getAggregates();
        if (StringUtils.isNullOrEmpty(challenge.getAggregates())) {
            return false;
        }

        Aggregate aggregate = aggregates.get(0);
        return ((movesCollection.equals(challenge.getCollection())) ||
                (summariesCollection.equals(challenge.getCollection()))) &&
                "above".equals(aggregate.getTeamOperator()) &&
               "sum".equals(aggregate.getParticipantOperator());
    }

    /**
     * Unlike getChallengeParticipantIds, this takes the post object's own id when the object
     * itself is a challenge.
     */
    public static Set<String> getChallengeIds(@NonNull UserPostsResult postsResult) {
        Set<String> challengeIds = new HashSet<>();
        for (UserPost userPost : StringUtils.emptyIfNull(postsResult.getData())) {
            UserMove object = userPost.getObject();
            if (ObjectKind.CHALLENGE.getKind().equals(object.getKind())) {
                challengeIds.add(object.getId());
            }
        }
        return challengeIds;
    }

    /**
     * A challenge is individual exactly when getHasTeams() is false.
     */
    public static boolean isIndividualChallenge(@NonNull SocialChallenge challenge) {
        return !challenge.getHasTeams();
    }

    /**
     * Zero is treated as unset for both times. The order check uses the strict Date.before, so
     * equal times pass: start 1000 and end 1000 is valid, while end 999 shows the end-before-start
     * toast. Each failure shows one toast and stops.
     */
    public static boolean validateTimeRange(Context c, long filter_start_time_millis, long filter_end_time_millis) {
        if (filter_start_time_millis == 0) {
            showToast(c, StringIds.startTimeMissing);
            return false;
        }

        if (filter_end_time_millis == 0) {
            showToast(c, StringIds.endTimeMissing);
            return false;
        }

        if (new Date(filter_end_time_millis).before(new Date(filter_start_time_millis))) {
            showToast(c, StringIds.endBeforeStart);
            return false;
        }

        // all is fine
        return true;
    }

    /**
     * Only rejects zero, and reports it with the end-time-missing message whatever the time stands
     * for.
     */
    public static boolean validateTimeSet(Context c, long time) {
        if (time == 0) {
            showToast(c, StringIds.endTimeMissing);
            return false;
        }
        return true;
    }

    /**
     * Shared by the validators: a short toast built from a string resource id.
     */
    private static void showToast(Context c, int stringId) {
        Toast.makeText(c, stringId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Null and "" both fail through TextUtils.isEmpty; whitespace-only text passes.
     */
    public static boolean validateNotEmpty(Context c, String string) {
        if (TextUtils.isEmpty(string)) {
            showToast(c, StringIds.valueEmpty);
            return false;
        }
        return true;
    }

    /**
     * Same zero checks as validateTimeRange but compares raw longs, with its own message for a
     * reversed range. start == end passes.
     */
    public static boolean validateStartBeforeEnd(Context c, long start, long end) {
        if (start == 0) {
            showToast(c, StringIds.startTimeMissing);
            return false;
        }
        if (end == 0) {
            showToast(c, StringIds.endTimeMissing);
            return false;
        }
        if (start > end) {
            showToast(c, StringIds.startAfterEnd);
            return false;
        }
        return true;
    }

    /**
     * Unparseable or missing end times count as not ended. Days are inclusive: an end at midnight
     * opening day D+1 becomes the last millisecond of day D, then the end of day D, so the
     * challenge reads as ended only from day D+1 on.
     */
    public static boolean isEnded(@NonNull SocialChallenge challenge) {
        Date endTime = DateUtil.parseIsoOrNull(challenge.getEndTime());
        if (endTime == null) {
            return false;
        }

        // We want to include the last day, so move the time backwards: days are inclusive.
        endTime.setTime(endTime.getTime() - 1);
        // Calendar.getInstance uses the device's default time zone, so the day boundary is local.
        Calendar cal = Calendar.getInstance();
        cal.setTime(endTime);
        endTime = DateUtil.endOfDay(cal);
        final Date today = DateUtil.endOfToday();

        return today.after(endTime);
    }

    /**
     * The format string takes the constraint field's label and the constraint value. That value
     * goes through formatFieldGoalFloat, where FASTEST_IN_TIME is not special-cased, so a distance
     * constraint is shown as a distance and a duration constraint as a duration.
     */
    @Nullable
    private static String describeFastestInTime(@NonNull Context c, @NonNull SocialChallenge challenge) {
        Aggregate aggregate = getFirstAggregate(challenge);
        if (aggregate == null) {
            return null;
        }
        Optimization opt = aggregate.getOptimization();
        if (opt == null) {
            return null;
        }
        String formatString = c.getString(StringIds.goalFastestInTime);
        String field = opt.getConstraintFunction();
        return formatText(c, formatString, getFieldLabel(c, field),
                formatFieldGoalFloat(c, field, opt.getConstraintValue(), SocialChallenge.GoalType.FASTEST_IN_TIME));
    }

    /**
     * A blank team operator selects the individual wording, "sum" the team-sum wording, and any
     * other operator the generic team wording. Only the field label is passed to the format
     * string.
     */
    @Nullable
    private static String describeMostTotal(@NonNull Context c, @NonNull SocialChallenge challenge) {
        Aggregate aggregate = getFirstAggregate(challenge);
        if (aggregate == null) {
            return null;
        }
        String teamOperator = aggregate.getTeamOperator();
        String formatString;
        if (isBlankString(teamOperator)) {
            formatString = c.getString(StringIds.goalMostTotal);
        } else if ("sum".equals(teamOperator)) {
            formatString = c.getString(StringIds.goalMostTotalTeamSum);
        } else {
            formatString = c.getString(StringIds.goalMostTotalTeam);
        }
        return formatText(c, formatString, getFieldLabel(c, aggregate.getField()));
    }

    /**
     * Chooses the wording by team operator like describeMostTotal, then adds the participant
     * threshold, defaulting to 0.0. formatGoalFloat has no MOST_DAYS case, so a steps threshold is
     * formatted as a step count and a distance as a distance.
     */
    @Nullable
    private static String describeMostDays(@NonNull Context c, @NonNull SocialChallenge challenge) {
        Aggregate aggregate = getFirstAggregate(challenge);
        if (aggregate == null) {
            return null;
        }
        String formatString;
        String teamOperator = aggregate.getTeamOperator();
        if (isBlankString(teamOperator)) {
            formatString = c.getString(StringIds.goalMostDays);
        } else if ("sum".equals(teamOperator)) {
            formatString = c.getString(StringIds.goalMostDaysTeamSum);
        } else {
            formatString = c.getString(StringIds.goalMostDaysTeam);
        }
        String field = aggregate.getField();
        return formatText(c, formatString, getFieldLabel(c, field),
                formatGoalFloat(c, field, (float) StringUtils.doubleOr(aggregate.getParticipantThreshold(), 0.0), SocialChallenge.GoalType.MOST_DAYS));
    }

    /**
     * Uses the optimization function as the field and the constraint value as the second format
     * argument. With MOST_IN_DURATION, formatGoalFloat shows distance, ascent, descent, energy and
     * duration constraints as durations.
     */
    @Nullable
    private static String describeMostInDuration(@NonNull Context c, @NonNull SocialChallenge challenge) {
        Aggregate aggregate = getFirstAggregate(challenge);
        if (aggregate == null) {
            return null;
        }
        String formatString;
        String teamOperator = aggregate.getTeamOperator();
        Optimization opt = aggregate.getOptimization();
        if (opt == null) {
            return null;
        }
        if (isBlankString(teamOperator)) {
            formatString = c.getString(StringIds.goalMostInDuration);
        } else if ("sum".equals(teamOperator)) {
            formatString = c.getString(StringIds.goalMostInDurationTeamSum);
        } else {
            formatString = c.getString(StringIds.goalMostInDurationTeam);
        }
        String field;
        // "normenergy" is rewritten to "energy", so the label and value formatting follow the
        // energy branches rather than the normenergy ones.
        if (opt.getFunction().equals("normenergy")) {
            field = opt.getFunction().replace("norm", "");
        } else
            field = opt.getFunction();
        return formatText(c, formatString, getFieldLabel(c, field),
                formatGoalFloat(c, field, opt.getConstraintValue(), SocialChallenge.GoalType.MOST_IN_DURATION));
    }

    /**
     * The second argument is the team threshold, defaulting to 0.0. It is narrowed to float and
     * passed to the double formatFieldGoal, whose MOST_MEMBERS branch formats it.
     */
    @Nullable
    private static String describeMostMembers(@NonNull Context c, @NonNull SocialChallenge challenge) {
        Aggregate aggregate = getFirstAggregate(challenge);
        if (aggregate == null) {
            return null;
        }
        String formatString = c.getString(StringIds.goalMostMembers);
        String field = aggregate.getField();
        return formatText(c, formatString, getFieldLabel(c, field),
                formatFieldGoal(c, field, (float) StringUtils.doubleOr(aggregate.getTeamThreshold(), 0.0), SocialChallenge.GoalType.MOST_MEMBERS));
    }

    /**
     * Returns the sharing bean's user flag, with a missing sharing or a null flag read as false.
     * isNotSharedWithUser is exactly its negation.
     */
    public static boolean isHiddenFromUsers(@NonNull SocialChallenge challenge) {
        if (challenge.getSharing() == null) {
            return false;
        }
        return StringUtils.booleanOr(challenge.getSharing().getUser(), Boolean.FALSE);
    }

    public static boolean isNotSharedWithUser(@NonNull SocialChallenge challenge) {
        return !isHiddenFromUsers(challenge);
    }

    /**
     * Two routes lead to true: a messages collection whose first aggregate's participant operator
     * equals AggregationOperator.MAX, or any non-null condition that isNutritionQuizCondition
     * accepts. No conditions, and no match on the first route, gives false.
     */
    public static boolean isNutritionQuizChallenge(SocialChallenge challenge) {
        final String collection = challenge.getCollection();

        final List<Aggregate> aggregates = challenge.getAggregates();
        boolean isJuryQuiz = (!TextUtils.isEmpty(collection) && collection.equals(CreateChallengeRequest.Collection.MESSAGES.getType()) &&
                StringUtils.hasItems(aggregates) && (aggregates.get(0) != null) && (AggregationOperator.MAX.equals(aggregates.get(0).getParticipantOperator())));
        if (isJuryQuiz) {
            return true;
        }

        final List<Condition> conditions = challenge.getConditions();
        if (StringUtils.isNullOrEmpty(conditions)) {
            return false;
        }
        for (Condition condition : conditions) {
            if ((condition != null) && isNutritionQuizCondition(condition)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The condition must be on the message kind field and list "nutrition_quiz" among its values;
     * a null value list counts as empty.
     */
    private static boolean isNutritionQuizCondition(@NonNull Condition condition) {
        if (condition.getField().equals(ObjectKind.MESSAGE.getKind())) {
            for (String value : StringUtils.emptyIfNull(condition.getValues())) {
                if ("nutrition_quiz".equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Formats the amount with two decimals; a ParseException from the converter is logged and
     * gives "".
     */
    private static String formatQuizGoal(@NonNull Context c, double amount, @NonNull SocialChallenge challenge) {
        try {
            return UnitConverter.formatNumberTwoDecimals(amount);
        } catch (ParseException e) {
            ErrorReporter.logException(e);
        }
        return "";
    }

    /**
     * Checks only whether an "activity" condition exists; its values are not examined, unlike
     * joinActivities.
     */
    public static boolean hasActivityCondition(@NonNull SocialChallenge challenge) {
        List<Condition> conditions = challenge.getConditions();
        if (conditions == null || conditions.isEmpty()) {
            // No conditions, no activity condition
            return false;
        }

        // Find the activity condition
        for (Condition condition : conditions) {
            if ("activity".equals(condition.getField())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null challenges give false; otherwise the answer comes from DateUtil.isMidday on the raw end
     * time string. getEndTimeMillis uses it to decide whether to convert the parsed end time.
     */
    public static boolean hasEnded(@Nullable SocialChallenge challenge) {
        return (challenge != null) && DateUtil.isMidday(challenge.getEndTime());
    }

    /**
     * Compares name, end time and description with Objects.equals, so two nulls match and ids are
     * ignored. Two different challenges with the same three values count as the same.
     */
    public static boolean isSameChallenge(SocialChallenge challenge, SocialChallenge other) {
        return Objects.equals(challenge.getName(), other.getName()) &&
                Objects.equals(challenge.getEndTime(), other.getEndTime()) &&
                Objects.equals(challenge.getDescription(), other.getDescription());
    }

    /**
     * Copies only the listed properties from the post object; anything else, such as aggregates,
     * parameters or custom settings, keeps whatever the Builder defaults to. Goal predicates run
     * on such a challenge see those defaults. Media passes through Format.removeSocialMedia before
     * it is stored.
     */
    private static SocialChallenge toSocialChallenge(PostObject object) {
        return new SocialChallenge.Builder()
                .id(object.getId())
                .media(Format.removeSocialMedia(object.getMedia()))
                .conditions(object.getConditions())
                .collection(object.getCollection())
                .description(object.getDescription())
                .endTime(object.getEndTime())
                .expirationTime(object.getExpirationTime())
                .hasTeams(object.hasTeams())
                .kind(object.getKind())
                .links(object.getLinks())
                .modificationTime(object.getModificationTime())
                .name(object.getName())
                .participantCount(object.getParticipantsCount())
                .sharing(object.getSharing())
                .startTime(object.getStartTime())
                .subject(object.getSubject())
                .teamCount(object.getTeamCount())
                .valid(object.getValid())
                .build();
    }

    /**
     * Active means not ended and started no later than the end of today, so a challenge starting
     * later today already counts as active.
     */
    public static boolean isActive(@NonNull SocialChallenge challenge) {
        return !isEnded(challenge) &&
                DateUtil.endOfToday().after(DateUtil.parseIsoOrNull(challenge.getStartTime()));
    }

    /**
     * Delegates to DateUtil.middayMillis; getEndTimeMillis applies it only when hasEnded is true.
     */
    public static long toLocalMillis(long endTimeMillis) {
        return DateUtil.middayMillis(endTimeMillis);
    }

    /**
     * Formats a goal value for one field and goal type. MOST_MEMBERS is handled first by field
     * name; the other types go through the switch, and distance, ascent and descent cases that
     * break out reach the tail below. An unknown field makes valueOf throw; that and any formatter
     * exception are logged and give "".
     */
    @Nullable
    public static String formatFieldGoal(@NonNull Context context, @NonNull String field, double goalValue, @NonNull SocialChallenge.GoalType goalType) {
        try {
            SocialChallenge.Field challengeField = SocialChallenge.Field.valueOf(field);
            if (goalType == SocialChallenge.GoalType.MOST_MEMBERS) {
                if (SocialChallenge.Field.normenergy.toString().equals(challengeField.toString()))
                    return UnitFormatter.formatNumberWithUnit(goalValue, context.getResources());

                if (SocialChallenge.Field.energy.toString().equals(challengeField.toString()))
                    return UnitFormatter.formatOptionalValue(goalValue, context.getResources());

                if (SocialChallenge.Field.distance.toString().equals(challengeField.toString()) ||
                        SocialChallenge.Field.walkdistance.toString().equals(challengeField.toString()) ||
                        SocialChallenge.Field.cycledistance.toString().equals(challengeField.toString()) ||
                        SocialChallenge.Field.skidistance.toString().equals(challengeField.toString()) ||
                        SocialChallenge.Field.stepdistance.toString().equals(challengeField.toString()) ||
                        SocialChallenge.Field.swimdistance.toString().equals(challengeField.toString()) ||
                        SocialChallenge.Field.waterdistance.toString().equals(challengeField.toString()))
                    return UnitFormatter.formatDistanceWithUnit(goalValue);

                // Team-member counts for steps, ascent, descent and duration are floored: 12.9
                // gives "12". The int cast caps values above Integer.MAX_VALUE at that maximum.
                return Integer.toString((int) Math.floor(goalValue));
            }
            switch (challengeField) {

                case steps:
                    if (goalType == SocialChallenge.GoalType.MOST_DAYS) {
                        return UnitConverter.formatWhole(goalValue);
                    } else {
                        return UnitConverter.formatCountWithUnitLower(context, goalValue);
                    }
                case distance:
                case walkdistance:
                case cycledistance:
                case skidistance:
                case stepdistance:
                case swimdistance:
                case waterdistance:
                    if (goalType == SocialChallenge.GoalType.MOST_DAYS) {
                        return UnitConverter.formatWholeWithUnit(context, goalValue);
                    }
                    break;
                case ascent:
                case descent:
                    break;
                case energy:
                    if (goalType == SocialChallenge.GoalType.MOST_DAYS) {
                        return UnitConverter.formatWhole(goalValue);
                    } else {
                        return UnitFormatter.formatOptionalValue(goalValue, context.getResources());
                    }
                case normenergy:
                    if (goalType == SocialChallenge.GoalType.MOST_DAYS) {
                        return UnitConverter.formatWhole(goalValue);
                    } else {
                        return UnitFormatter.formatNumberWithUnit(goalValue, context.getResources());
                    }
                case duration:
                    if (goalType == SocialChallenge.GoalType.MOST_DAYS) {
                        return UnitConverter.formatWhole(goalValue);
                    } else {
                        // Math.round turns seconds-like doubles into a long before formatting:
                        // 125.6 becomes 126.
                        return DateUtil.formatDuration(Math.round(goalValue), false);
                    }
                // Only a Field constant without a case here returns "" directly; unknown names
                // never get this far because valueOf throws.
                default:
                    return "";
            }
            // Distances that are not counted in days, ascent and descent
            if (goalType == SocialChallenge.GoalType.FASTEST_IN_TIME) {
                return DateUtil.formatDuration(Math.round(goalValue), false);
            } else if (goalType == SocialChallenge.GoalType.MOST_DAYS) {
                return UnitConverter.formatWhole(goalValue);
            } else {
                return UnitFormatter.formatDistanceWithUnit(goalValue);
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        return "";
    }

    /**
     * Float variant used for thresholds and constraints in describeMostDays and
     * describeMostInDuration. Only plain "distance" has a case; walkdistance and the other
     * variants leave the switch unmatched and return "". Steps ignore the goal type and always
     * format as a count.
     */
    @Nullable
    public static String formatGoalFloat(@NonNull Context context, @NonNull String field, float goalValue, @NonNull SocialChallenge.GoalType goalType) {
        try {
            SocialChallenge.Field challengeField = SocialChallenge.Field.valueOf(field);
            if (goalType == SocialChallenge.GoalType.MOST_MEMBERS) {
                if (SocialChallenge.Field.normenergy.toString().equals(challengeField.toString())) {
                    return UnitFormatter.formatNumberWithUnit(goalValue, context.getResources());
                }
                return Integer.toString((int) Math.floor(goalValue));
            }
            switch (challengeField) {
                case steps:
                    return UnitConverter.formatCountWithUnitLower(context, goalValue);
                case distance:
                case ascent:
                case descent:
                    // MOST_IN_DURATION and FASTEST_IN_TIME both format the value as a duration,
                    // because for these goals the constraint is a time.
                    if (goalType == SocialChallenge.GoalType.MOST_IN_DURATION) {
                        return UnitConverter.formatDurationOrMinutes(context, goalValue);
                    } else if (goalType == SocialChallenge.GoalType.FASTEST_IN_TIME) {
                        return UnitConverter.formatDurationOrMinutes(context, goalValue);
                    } else {
                        return UnitFormatter.formatDistanceWithUnit(goalValue);
                    }
                case energy:
                    if (goalType == SocialChallenge.GoalType.MOST_IN_DURATION) {
                        return UnitConverter.formatDurationOrMinutes(context, goalValue);
                    } else {
                        return UnitFormatter.formatOptionalValue((double) goalValue, context.getResources());
                    }
                case normenergy:
                    if (goalType == SocialChallenge.GoalType.MOST_IN_DURATION) {
                        return UnitConverter.formatDurationOrMinutes(context, goalValue);
                    } else {
                        return UnitFormatter.formatNumberWithUnit(goalValue, context.getResources());
                    }
                case duration:
                    return UnitConverter.formatDurationOrMinutes(context, goalValue);
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        return "";
    }

    /**
     * Like formatGoalFloat without the MOST_MEMBERS branch, and only MOST_IN_DURATION switches
     * distance, ascent and descent to a duration. FASTEST_IN_TIME therefore shows a distance
     * constraint as a distance, which is what describeFastestInTime relies on. Distance variants
     * other than plain "distance" return "".
     */
    @Nullable
    public static String formatFieldGoalFloat(@NonNull Context context, @NonNull String field, float goalValue, @NonNull SocialChallenge.GoalType goalType) {
        try {
            switch (SocialChallenge.Field.valueOf(field)) {

                case steps:
                    return UnitConverter.formatCountWithUnitLower(context, goalValue);
                case distance:
                case ascent:
                case descent:
                    if (goalType == SocialChallenge.GoalType.MOST_IN_DURATION) {
                        return UnitConverter.formatDurationOrMinutes(context, goalValue);
                    } else {
                        return UnitFormatter.formatDistanceWithUnit(goalValue);
                    }
                case energy:
                    if (goalType == SocialChallenge.GoalType.MOST_IN_DURATION) {
                        return UnitConverter.formatDurationOrMinutes(context, goalValue);
                    } else {
                        return UnitFormatter.formatOptionalValue((double) goalValue, context.getResources());
                    }
                case normenergy:
                    if (goalType == SocialChallenge.GoalType.MOST_IN_DURATION) {
                        return UnitConverter.formatDurationOrMinutes(context, goalValue);
                    } else
                        return UnitFormatter.formatNumberWithUnit(goalValue, context.getResources());
                case duration:
                    return UnitConverter.formatDurationOrMinutes(context, goalValue);

            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        return "";
    }

    /**
     * Reads the team Parceler-wrapped under "ChallengeUtils:KEY_TEAM"; a null bundle gives null
     * without touching Parcels.
     */
    @Nullable
    public static ChallengeTeam getTeamFromBundle(Bundle extras) {
        if (extras == null) {
            return null;
        } else {
            return Parcels.unwrap(extras.getParcelable("ChallengeUtils:KEY_TEAM"));
        }
    }

    /**
     * Jury-judged best-photo challenges never show ranks and individual challenges always do. For
     * team challenges the custom hide flag is inverted, with defaultShowRanks used when the custom
     * settings or the flag are null.
     */
    public static boolean showParticipantRanks(@NonNull SocialChallenge challenge) {
        if (challenge.isBestPhotoByJury()) {
            return false;
        } else if (isIndividualChallenge(challenge)) {
            return true;
        } else {
            ChallengeCustom custom = challenge.getCustom();
            if (custom == null) {
                return defaultShowRanks;
            }
            Boolean hideParticipantRanks = custom.isHideParticipantRanks();
            return (hideParticipantRanks == null) ? defaultShowRanks : !hideParticipantRanks;
        }
    }

    /**
     * Fills the format string with String.format in the default locale. The parameters are all
     * strings, so a specifier such as %d throws. That is logged, a toast is shown and "" is
     * returned. Example: "%1$s over %2$s" with "Steps" and "5 km" gives "Steps over 5 km".
     */
    @Nullable
    public static String formatText(Context c, @NonNull String formatString, @NonNull String... formatParams) {
        try {
            return String.format(formatString, formatParams);
        } catch (Exception e) {
            ErrorReporter.logException(e);
            ToastUtil.showToastResource(c, StringIds.formatFailed);
        }
        return "";
    }

    /**
     * Scans acquisition conditions in order, and the first value equal to the automatic or manual
     * code decides the label. A condition listing both is labelled by whichever comes first. No
     * match, or no conditions, gives the catch-all label.
     */
    public static String getAcquisitionLabel(@NonNull Context context, @NonNull SocialChallenge challenge) {
        final List<Condition> conditions = challenge.getConditions();
        if (!StringUtils.isNullOrEmpty(conditions)) {
            for (Condition condition : conditions) {
                if ("acquisition".equals(condition.getField())) {
                    for (String acquisition : StringUtils.emptyIfNull(condition.getValues())) {
                        if (UserMove.Acquisition.AUTOMATIC.getAcquisition().equals(acquisition)) {
                            return context.getString(StringIds.acquisitionAutomatic);
                        }
                        if (UserMove.Acquisition.MANUAL.getAcquisition().equals(acquisition)) {
                            return context.getString(StringIds.acquisitionManual);
                        }
                    }
                }
            }
        }

        return context.getString(StringIds.acquisitionAll);
    }

    /**
     * Parses the end time and, when hasEnded is true, converts it through toLocalMillis. Any
     * failure is logged and gives 0, the same value the validators treat as unset.
     */
    public static long getEndTimeMillis(@NonNull SocialChallenge challenge) {
        try {
            long millis = DateUtil.parseIsoCalendar(challenge.getEndTime()).getTime().getTime();
            return hasEnded(challenge) ? toLocalMillis(millis) : millis;
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        return 0;
    }

    /**
     * Finds the first parameter whose key is "subset", treating a null key as "", and returns its
     * value when non-empty. Otherwise it returns "", never null.
     */
    @NonNull
    public static String getSubsetParameter(SocialChallenge challenge) {
        List<ChallengeParameter> socialChallengeParameters = challenge.getParameters();
        if (StringUtils.hasItems(socialChallengeParameters)) {
            ChallengeParameter subsetParam = CollectionUtils.findFirst(socialChallengeParameters,
                    p -> StringUtils.nullToEmpty(p.getKey()).equals("subset"));
            if (subsetParam != null) {
                String subset = subsetParam.getValue();
                if (!TextUtils.isEmpty(subset)) {
                    return subset;
                }
            }
        }
        return "";
    }

    /**
     * Integer.valueOf neither trims nor accepts an empty string, so "3" gives 3 while "", " 3" and
     * "three" all give 0. Zero therefore covers both an absent and a malformed subset.
     */
    public static int getSubsetCount(SocialChallenge challenge) {
        try {
            return Integer.valueOf(getSubsetParameter(challenge));
        } catch (NumberFormatException e) {
            ErrorReporter.logDebug(e.toString());
            return 0;
        }
    }

    /**
     * Unparseable or missing start times are logged and give 0.
     */
    public static long getStartTimeMillis(@NonNull SocialChallenge challenge) {
        try {
            return DateUtil.parseIsoCalendar(challenge.getStartTime()).getTime().getTime();
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        return 0;
    }

    private static boolean isBlankString(String string) {
        return TextUtils.isEmpty(string);
    }

    /**
     * Returns null for a null or empty list; the element itself may still be null.
     */
    private static Aggregate getFirstAggregate(SocialChallenge challenge) {
        final List<Aggregate> aggregates = challenge.getAggregates();
        return StringUtils.isNullOrEmpty(aggregates) ? null : aggregates.get(0);
    }

    /**
     * Walks the conditions in order. The first activity condition stops the walk; a nutrition-quiz
     * condition met before it returns the quiz icon's first code point as "/0x" plus lowercase hex
     * (code point 65 would give "/0x41"). Otherwise the icon comes from the catalog activity of
     * the first activity id, and a missing id or activity gives null.
     */
    @Nullable
    public static String getChallengeIcon(@NonNull Context context, @NonNull SocialChallenge challenge) {
        final List<Condition> conditions = challenge.getConditions();
        if (StringUtils.isNullOrEmpty(conditions)) {
            return null;
        }

        List<String> activityIds = null;
        for (Condition condition : conditions) {
            if (condition.getField().equals("activity")) {
                activityIds = condition.getValues();
                break;
            } else if (isNutritionQuizCondition(condition)) {
                return "/0x" + Integer.toHexString(context.getString(StringIds.quizIcon).codePointAt(0));
            }
        }

        if (StringUtils.isNullOrEmpty(activityIds)) {
            return null;
        }

        CatalogActivity activity = StringUtils.mapOrDefault(activityIds.get(0), DataSources::findCatalogActivity, null);
        if (activity == null) {
            return null;
        }

        return activity.getIcon();
    }

    /**
     * Only friends get a profile screen; for anyone else only a toast is shown. whereClicked is
     * forwarded to FriendActivity unchanged.
     */
    public static void openFriendScreen(@NonNull Context c, @NonNull String userId, boolean isMyFriend, @NonNull TrackingState whereClicked) {
        if (isMyFriend) {
            FriendActivity.start(c, userId, whereClicked);
        } else {
            ToastUtil.showToastResource(c, StringIds.notFriend);
        }
    }

    /**
     * True only for a ChallengeJoinException whose reason is JOIN_TO_ANOTHER_TEAM; null
     * throwables, other exception types and reasonless join exceptions give false.
     */
    public static boolean isJoinToAnotherTeam(@Nullable Throwable throwable) {
        if (throwable != null && throwable instanceof ChallengeJoinException) {
            ErrorReason reason = ((ChallengeJoinException) throwable).getReason();
            if (reason != null && reason == ErrorReason.JOIN_TO_ANOTHER_TEAM) {
                return true;
            }
        }
        return false;
    }

    /**
     * Carries an optional ErrorReason; the no-argument constructor leaves it null, which
     * isJoinToAnotherTeam reads as not a team conflict.
     */
    public static class ChallengeJoinException extends Exception {
        @Nullable
        private ErrorReason mErrorReason;

        public ChallengeJoinException() {
        }

        public ChallengeJoinException(@Nullable ErrorReason errorReason) {
            mErrorReason = errorReason;
        }

        @Nullable
        public ErrorReason getReason() {
            return mErrorReason;
        }
    }

    public enum ErrorReason {
        JOIN_TO_ANOTHER_TEAM
    }

    /**
     * Tests the goal predicates in the same order as getGoalField. Fastest-in-time is checked
     * before team-total, so a challenge matching both is FASTEST_IN_TIME. Quiz and photo
     * challenges match none and give null.
     */
    @Nullable
    public static SocialChallenge.GoalType getGoalType(@NonNull SocialChallenge challenge) {
        if (isMostTotalGoal(challenge)) {
            return SocialChallenge.GoalType.MOST;
        } else if (isMostDaysGoal(challenge)) {
            return SocialChallenge.GoalType.MOST_DAYS;
        } else if (isMostInDurationGoal(challenge)) {
            return SocialChallenge.GoalType.MOST_IN_DURATION;
        } else if (isFastestInTimeGoal(challenge)) {
            return SocialChallenge.GoalType.FASTEST_IN_TIME;
        } else if (isTeamTotalGoal(challenge)) {
            return SocialChallenge.GoalType.MOST_MEMBERS;
        }
        return null;
    }

    public static String getTeamLabel(@NonNull Context context, @NonNull SocialChallenge challenge) {
        return context.getString(challenge.getHasTeams() ? StringIds.teamChallenge : StringIds.individualChallenge);
    }

    /**
     * Observable.create defers the work, so each subscription parses the posts again, on the
     * subscribing thread unless a scheduler is applied. Posts whose object is not a challenge are
     * skipped. One ChallengesResult is emitted, followed by completion; any throwable is logged
     * and sent through onError.
     */
    public static io.reactivex.Observable<ChallengesResult> parseChallenges(@NonNull UserPostsResult respData) {
        return io.reactivex.Observable.create(emitter -> {
            try {
                final List<SocialChallenge> list = new ArrayList<>();

                for (UserPost userPost : StringUtils.emptyIfNull(respData.getData())) {
                    PostObject object = userPost.getObject();
                    if (ObjectKind.CHALLENGE.getKind().equals(object.getKind())) {
                        list.add(ChallengeUtils.toSocialChallenge(object));
                    }
                }

                emitter.onNext(new ChallengesResult.Builder().data(list).build());
                emitter.onComplete();
            } catch (Throwable throwable) {
                ErrorReporter.logException(throwable);
                emitter.onError(throwable);
            }
        });
    }
}
