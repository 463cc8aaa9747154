/*
 * Turns stored challenge template rows into the data the template screens use: list items, a draft
 * for the details screen, display titles, and input limits and help text for target values. Both
 * loaders read rows through ActiveAndroid Select queries. Each calls resolveChallengeType on a row
 * before asking ChallengeTemplateDbUtils for the criteria field or value, since those lookups take
 * the resolved type. The remaining static methods map a challenge type and field name to strings,
 * string resources or InputFilter arrays, reading resources through the TrackerApplication
 * instance.
 */
package com.ralnoto.tracker.legacy.features.challenges.template;

import android.app.Application;
import android.net.Uri;
import android.text.InputFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.features.challenges.template.db.ChallengeTemplateDB;
import com.ralnoto.tracker.legacy.features.challenges.template.db.ChallengeTemplateDbUtils;
import com.ralnoto.tracker.legacy.leaderboard.MetricLabels;
import com.ralnoto.tracker.legacy.social.leaderboard.model.ChallengeType;
import com.ralnoto.tracker.legacy.content.text.format.ChallengeTextFormatter;
import com.ralnoto.tracker.legacy.model.AggregationOperator;
import com.ralnoto.tracker.legacy.model.beans.Aggregate;
import com.ralnoto.tracker.legacy.model.beans.Condition;
import com.ralnoto.tracker.legacy.model.beans.CreateChallengeRequest;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.NumberRangeFilter;

import java.util.ArrayList;
import java.util.List;

public class ChallengeTemplateHelper {

    // Derives the challenge type from the template's collection, aggregates and conditions.
    @Nullable
    private static ChallengeType resolveChallengeType(ChallengeTemplateDB templateDB) {
        // Each branch scans the aggregates in stored order and returns on the first match, so with
        // several aggregates the earliest matching one decides. Null means no rule matched, which
        // includes a collection none of the branches names.
        List<Aggregate> aggregates = ChallengeTemplateDbUtils.getAggregates(templateDB.getId());
        if (CreateChallengeRequest.Collection.MOVES.getType().equals(templateDB.collection)) {
            for (Aggregate aggregate : aggregates) {
                if (ChallengeUtils.MeasureType.SAMPLES.getType().equalsIgnoreCase(aggregate.getField())
                        || ChallengeUtils.MeasureType.STEPS.getType().equalsIgnoreCase(aggregate.getField())
                        || ChallengeUtils.MeasureType.DISTANCE.getType().equalsIgnoreCase(aggregate.getField())
                        || ChallengeUtils.MeasureType.ASCENT.getType().equalsIgnoreCase(aggregate.getField())
                        || ChallengeUtils.MeasureType.DESCENT.getType().equalsIgnoreCase(aggregate.getField())
                        || ChallengeUtils.MeasureType.ENERGY.getType().equalsIgnoreCase(aggregate.getField())) {
                    // For movement fields, MIN gives fastest time, MAX gives duration and ABOVE
                    // gives days-with. SUM gives track-the-most, or members-to-track when the team
                    // operator is ABOVE. An aggregate on another field or with another operator is
                    // skipped.
                    if (AggregationOperator.MIN.getOperator().equalsIgnoreCase(aggregate.getParticipantOperator())) {
                        return ChallengeType.TRACK_THE_MOST_FASTEST_TIME;
                    }
                    if (AggregationOperator.MAX.getOperator().equalsIgnoreCase(aggregate.getParticipantOperator())) {
                        return ChallengeType.TRACK_THE_MOST_IN_DURATION;
                    }
                    if (AggregationOperator.ABOVE.getOperator().equalsIgnoreCase(aggregate.getParticipantOperator())) {
                        return ChallengeType.TRACK_THE_MOST_DAYS_WITH;
                    }
                    if (AggregationOperator.SUM.getOperator().equalsIgnoreCase(aggregate.getParticipantOperator())) {
                        if (AggregationOperator.ABOVE.getOperator().equalsIgnoreCase(aggregate.getTeamOperator())) {
                            return ChallengeType.TRACK_THE_MOST_MEMBERS_TO_TRACK;
                        }
                        return ChallengeType.TRACK_THE_MOST;
                    }
                }
            }
        } else if (CreateChallengeRequest.Collection.SUMMARIES.getType().equals(templateDB.collection)) {
            // Summaries apply the same ABOVE and SUM rules without checking the field, and have no
            // MIN or MAX case.
            for (Aggregate aggregate : aggregates) {
                if (AggregationOperator.ABOVE.getOperator().equalsIgnoreCase(aggregate.getParticipantOperator())) {
                    return ChallengeType.TRACK_THE_MOST_DAYS_WITH;
                }
                if (AggregationOperator.SUM.getOperator().equalsIgnoreCase(aggregate.getParticipantOperator())) {
                    if (AggregationOperator.ABOVE.getOperator().equalsIgnoreCase(aggregate.getTeamOperator())) {
                        return ChallengeType.TRACK_THE_MOST_MEMBERS_TO_TRACK;
                    }
                    return ChallengeType.TRACK_THE_MOST;
                }
            }
        } else if (CreateChallengeRequest.Collection.MESSAGES.getType().equals(templateDB.collection)) {
            for (Aggregate aggregate : aggregates) {
                // A quiz needs a solveCount aggregate taken with MAX and any condition whose first
                // value is "nutrition_quiz"; the condition's field is not checked. Conditions are
                // fetched again for each matching aggregate.
                if ("solveCount".equalsIgnoreCase(aggregate.getField())
                        && AggregationOperator.MAX.getOperator().equalsIgnoreCase(aggregate.getParticipantOperator())) {
                    for (Condition condition : ChallengeTemplateDbUtils.getConditions(templateDB.getId())) {
                        if (condition.getValues() != null && !condition.getValues().isEmpty()
                                && "nutrition_quiz".equalsIgnoreCase((String) condition.getValues().get(0))) {
                            return ChallengeType.NUTRITION_QUIZ;
                        }
                    }
                }
            }
        } else if (CreateChallengeRequest.Collection.MEDIA.getType().equals(templateDB.collection)) {
            for (Aggregate aggregate : aggregates) {
                if (AggregationOperator.SUM.getOperator().equalsIgnoreCase(aggregate.getParticipantOperator())) {
                    // Here the condition must be on the "type" field with first value "contest". A
                    // summed media aggregate without such a condition resolves to nothing.
                    for (Condition condition : ChallengeTemplateDbUtils.getConditions(templateDB.getId())) {
                        if ("type".equalsIgnoreCase(condition.getField())
                                && condition.getValues() != null && !condition.getValues().isEmpty()
                                && "contest".equalsIgnoreCase((String) condition.getValues().get(0))) {
                            return ChallengeType.BEST_PHOTO_BY_LIKES;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns an empty string for a null type or empty criteria. Photo and quiz types return their
     * label alone. Tracking types return their formatted label, a space, and the criteria's label
     * from the metric table that matches the type: TRACK_THE_MOST looks the criteria up in the
     * totals table, and TRACK_THE_MOST_DAYS_WITH in the averages table.
     */
    public static String buildTitle(ChallengeType challengeType, String criteria) {
        Application app = TrackerApplication.getInstance();
        if (challengeType == null || TextUtils.isEmpty(criteria)) {
            return "";
        }

        switch (challengeType) {
            case NUTRITION_QUIZ:
            case BEST_PHOTO_BY_LIKES:
            case BEST_PHOTO_BY_JURY:
                return app.getString(challengeType.getLabelRes());

            case TRACK_THE_MOST:
                String trackTheMost = app.getString(challengeType.getLabelRes());
                return ChallengeTextFormatter.format(trackTheMost, ChallengeTextFormatter.separator) + " " + MetricLabels.lookupLabel(MetricLabels.totalIds, criteria);

            case TRACK_THE_MOST_DAYS_WITH:
                String trackTheMostDaysWith = app.getString(challengeType.getLabelRes());
                return ChallengeTextFormatter.format(trackTheMostDaysWith, ChallengeTextFormatter.separator) + " " + MetricLabels.lookupLabel(MetricLabels.averageIds, criteria);

            case TRACK_THE_MOST_IN_DURATION:
                // Duration titles reuse the TRACK_THE_MOST label text but look the criteria up in
                // the maximum table.
                String trackInDuration = app.getString(ChallengeType.TRACK_THE_MOST.getLabelRes());
                return ChallengeTextFormatter.format(trackInDuration, ChallengeTextFormatter.separator) + " " + MetricLabels.lookupLabel(MetricLabels.maximumIds, criteria);

            case TRACK_THE_MOST_MEMBERS_TO_TRACK:
                String trackTheMostMembers = app.getString(challengeType.getLabelRes());
                return ChallengeTextFormatter.format(trackTheMostMembers, ChallengeTextFormatter.separator) + " " + MetricLabels.lookupLabel(MetricLabels.summaryIds, criteria);

            case TRACK_THE_MOST_FASTEST_TIME:
                String trackFastestTime = app.getString(challengeType.getLabelRes());
                return ChallengeTextFormatter.format(trackFastestTime, ChallengeTextFormatter.separator) + " " + MetricLabels.lookupLabel(MetricLabels.minimumIds, criteria);
        }
        // Reached by any enum value that has no case above.
        return "";
    }

    /**
     * Matching is case-insensitive. walkdistance shares the step distance string with
     * stepdistance, and null or any other field gets the default distance string.
     */
    public static String getDistanceName(String field) {
        Application app = TrackerApplication.getInstance();
        if ("cycledistance".equalsIgnoreCase(field)) {
            return app.getString(StringIds.distanceCycle);
        }
        if ("skidistance".equalsIgnoreCase(field)) {
            return app.getString(StringIds.distanceSki);
        }
        if ("stepdistance".equalsIgnoreCase(field)) {
            return app.getString(StringIds.distanceStep);
        }
        if ("swimdistance".equalsIgnoreCase(field)) {
            return app.getString(StringIds.distanceSwim);
        }
        if ("waterdistance".equalsIgnoreCase(field)) {
            return app.getString(StringIds.distanceWater);
        }
        if ("walkdistance".equalsIgnoreCase(field)) {
            return app.getString(StringIds.distanceStep);
        }
        return app.getString(StringIds.distanceDefault);
    }

    /**
     * Joins with ", ", so ["5", "10"] gives "5, 10", and a null or empty list gives an empty
     * string. The comma test looks at the builder's length, so an empty first value adds no
     * separator: ["", "a"] gives "a".
     */
    public static String joinValues(List<String> values) {
        if (values == null || values.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String val : values) {
            if (sb.length() != 0) {
                sb.append(", ");
            }
            sb.append(val);
        }
        return sb.toString();
    }

    @NonNull
    public static List<ChallengeTemplate> loadTemplates() {

        List<ChallengeTemplate> list = new ArrayList<>();
        List<ChallengeTemplateDB> lst = new Select()
                .from(ChallengeTemplateDB.class).
                orderBy("ModificationTime DESC")
                .execute();

        if (lst != null) {
            for (ChallengeTemplateDB templateDB : lst) {
                ChallengeTemplate temp = new ChallengeTemplate();
                temp.templateId = templateDB.getId();
                temp.title = templateDB.name;
                // The list item's description holds the row's image string, which the adapter
                // loads as the card photo.
                temp.description = templateDB.image;
                // The type must be resolved first because getCriteriaParameter takes it; the type
                // may be null when no rule matches.
                temp.criteria = resolveChallengeType(templateDB);
                temp.category = ChallengeTemplateDbUtils.getCriteriaParameter(templateDB.getId(), temp.criteria);
                ChallengeTemplateDbUtils.getActivitiesAndIcon(templateDB, temp);

                list.add(temp);
            }
        }

        return list;
    }

    // Appends a numeric range filter matching the field, if the field has a known range.
    public static InputFilter[] addRangeFilter(ChallengeType challengeType, InputFilter[] filters, String type) {
        // Checks run in order, so a duration field or a TRACK_THE_MOST_IN_DURATION challenge
        // always gets 0 to 1020 (17 × 60), whatever the type. After that, quiz gets 0 to 40, steps
        // gets 0 to 100000, and the listed energy, ascent, descent and distance fields get 0 to
        // 10000000.
        InputFilter inputFilter = null;

        if (SocialChallenge.Field.duration.name().equalsIgnoreCase(type)
                || ChallengeType.TRACK_THE_MOST_IN_DURATION == challengeType) {
            inputFilter = new NumberRangeFilter(0.0f, 17.0f * 60.0f);
        } else if ("nutrition_quiz".equalsIgnoreCase(type)) {
            inputFilter = new NumberRangeFilter(0.0f, 40.0f);
        } else if (SocialChallenge.Field.steps.name().equalsIgnoreCase(type)) {
            inputFilter = new NumberRangeFilter(0.0f, 100000.0f);
        } else if (SocialChallenge.Field.normenergy.name().equalsIgnoreCase(type) || SocialChallenge.Field.energy.name().equalsIgnoreCase(type)
                || SocialChallenge.Field.distance.name().equalsIgnoreCase(type)
                || SocialChallenge.Field.walkdistance.name().equalsIgnoreCase(type)
                || SocialChallenge.Field.ascent.name().equalsIgnoreCase(type)
                || SocialChallenge.Field.descent.name().equalsIgnoreCase(type)
                || SocialChallenge.Field.swimdistance.name().equalsIgnoreCase(type)
                || SocialChallenge.Field.stepdistance.name().equalsIgnoreCase(type)
                || SocialChallenge.Field.cycledistance.name().equalsIgnoreCase(type)
                || SocialChallenge.Field.skidistance.name().equalsIgnoreCase(type)
                || SocialChallenge.Field.waterdistance.name().equalsIgnoreCase(type)) {
            inputFilter = new NumberRangeFilter(0.0f, 10000000.0f);
        }

        // With no matching field the array comes back unchanged, possibly null. Otherwise the
        // range filter goes last in a new array: two existing filters give a three-element result
        // with the new filter at index 2, and a null or empty array gives a one-element array.
        if (inputFilter != null) {
            if (filters == null || filters.length == 0) {
                filters = new InputFilter[]{inputFilter};
            } else {
                InputFilter[] result = new InputFilter[filters.length + 1];
                System.arraycopy(filters, 0, result, 0, filters.length);
                result[filters.length] = inputFilter;
                filters = result;
            }
        }
        return filters;
    }

    /**
     * Always returns a draft; if no row has this id, the draft keeps whatever its constructor set
     * and no fields are filled here.
     */
    public static CreateChallengeTemplateDetailsFragment.ChallengeDraft loadTemplateDetails(long id) {
        CreateChallengeTemplateDetailsFragment.ChallengeDraft draft = new CreateChallengeTemplateDetailsFragment.ChallengeDraft();
        ChallengeTemplateDB challengeTemplateDB = new Select().from(ChallengeTemplateDB.class)
                .where("_id = ?", id)
                .executeSingle();
        if (challengeTemplateDB != null) {
            draft.dbId = id;
            draft.name = challengeTemplateDB.name;
            // The type comes first because the criteria field and value lookups take it.
            // criteriaValueRequired is true exactly when a criteria value was found.
            draft.challengeType = resolveChallengeType(challengeTemplateDB);
            draft.criteriaField = ChallengeTemplateDbUtils.getCriteriaParameter(challengeTemplateDB.getId(), draft.challengeType);
            draft.criteriaValue = ChallengeTemplateDbUtils.getCriteriaValue(challengeTemplateDB.getId(), draft.challengeType);
            draft.criteriaValueRequired = draft.criteriaValue != null;
            draft.description = challengeTemplateDB.description;
            // photoUri is set only when an image string is stored; otherwise it is left as the
            // draft had it.
            if (!TextUtils.isEmpty(challengeTemplateDB.image)) {
                draft.photoUri = Uri.parse(challengeTemplateDB.image);
            }
            draft.collection = challengeTemplateDB.collection;
            draft.hasTeams = challengeTemplateDB.hasTeams;
            // The team operator, activities, aggregates, conditions and parameters are each read
            // separately by the row id.
            draft.teamOperator = ChallengeTemplateDbUtils.getAggregateTeamOperator(id);
            draft.activities = ChallengeTemplateDbUtils.getActivities(id);
            draft.aggregates = ChallengeTemplateDbUtils.getAggregates(id);
            draft.conditions = ChallengeTemplateDbUtils.getConditions(id);
            draft.parameters = ChallengeTemplateDbUtils.getParameters(id);
            // New drafts are shared with the user only, not with a group or the public.
            draft.sharing = new Sharing.Builder()
                    .group(Boolean.FALSE)
                    .thePublic(Boolean.FALSE)
                    .user(Boolean.TRUE).build();
        }

        return draft;
    }

    /**
     * Checked in order: a duration key or duration challenge, then normenergy, nutrition_quiz and
     * steps. Any other key, including null, gets the energy label.
     */
    @StringRes
    public static int getHelpTextRes(String keyField, ChallengeType challengeType) {
        if ("duration".equalsIgnoreCase(keyField)
                || ChallengeType.TRACK_THE_MOST_IN_DURATION == challengeType) {
            return StringIds.durationLabel;
        } else if (SocialChallenge.Field.normenergy.name().equalsIgnoreCase(keyField)) {
            return StringIds.normEnergyLabel;
        } else if ("nutrition_quiz".equalsIgnoreCase(keyField)) {
            return StringIds.nutritionQuizLabel;
        } else if (SocialChallenge.Field.steps.name().equalsIgnoreCase(keyField)) {
            return StringIds.stepsLabel;
        }
        return StringIds.energyLabel;
    }

}
