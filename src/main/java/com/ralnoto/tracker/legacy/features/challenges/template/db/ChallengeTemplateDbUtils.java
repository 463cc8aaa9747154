/*
 * Reads a challenge template's stored rows through ActiveAndroid Select queries and turns them
 * into display values and model beans. Most queries are keyed by the template id in the
 * challengeTemplate column. Optimizations belong to an aggregate row through templateAggregate, so
 * optimization lookups first list the template's aggregates and then query each one.
 * getCriteriaParameter and getCriteriaValue pick one of the narrower getters according to the
 * challenge type. Every method is static and runs its queries synchronously on the calling thread,
 * and most return null or an empty list when no row matches.
 */
package com.ralnoto.tracker.legacy.features.challenges.template.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.features.challenges.template.ChallengeTemplate;
import com.ralnoto.tracker.legacy.social.leaderboard.model.ChallengeType;
import com.ralnoto.tracker.legacy.model.AggregationOperator;
import com.ralnoto.tracker.legacy.model.beans.Aggregate;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParameter;
import com.ralnoto.tracker.legacy.model.beans.Condition;
import com.ralnoto.tracker.legacy.model.beans.Optimization;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ChallengeTemplateDbUtils {

    @NonNull
    public static List<String> getActivities(long challengeId) {
        // Only one condition row is read: executeSingle returns the first row whose field is
        // "activity", or null, so a second activity condition for the same template is ignored.
        ChallengeTemplateConditionDB condition = new Select()
                .from(ChallengeTemplateConditionDB.class)
                .where("challengeTemplate = ?", challengeId)
                .and("field = ?", "activity")
                .executeSingle();

        List<String> activities = new LinkedList<>();
        // A template without an activity condition, or with one whose values array is null, yields
        // an empty list, never null.
        if (condition == null || condition.values == null) {
            return activities;
        }

        // Each stored value is a catalog key, resolved to the activity's display name with one
        // query per key. Keys missing from the catalog are dropped, so keys ["a", "b"] with only
        // "a" in the catalog give a single name.
        for (String s : condition.values) {
            CatalogActivity catalogActivity = new Select()
                    .from(CatalogActivity.class)
                    .where("Key = ?", s)
                    .executeSingle();
            if (catalogActivity != null) {
                activities.add(catalogActivity.getName());
            }
        }
        return activities;
    }

    /**
     * Sets response.imageUrl, and for activity-based templates also response.labels, according to
     * response.criteria, so criteria and category must already be set on response before the call.
     */
    public static void getActivitiesAndIcon(ChallengeTemplateDB challenge, ChallengeTemplate response) {
        if (ChallengeType.NUTRITION_QUIZ == response.criteria) {
            response.imageUrl = "nutrition";
        } else if (ChallengeType.BEST_PHOTO_BY_LIKES == response.criteria) {
            // The photo-by-likes image comes from a string resource, which needs the application
            // instance to exist.
            response.imageUrl = TrackerApplication.getInstance().getString(StringIds.bestPhotoByLikesImage);
        } else {
            ChallengeTemplateConditionDB condition = new Select()
                    .from(ChallengeTemplateConditionDB.class)
                    .where("challengeTemplate = ?", challenge.getId())
                    .and("field = ?", "activity")
                    .executeSingle();

            // With no usable activity condition the image falls back to an activity type derived
            // from the category, and labels are left untouched.
            if (condition == null || condition.values == null || condition.values.length == 0) {
                response.imageUrl = ChallengeUtils.toActivityType(response.category);
            } else {
                // Here imageUrl is the first raw catalog key, not a display name, while labels is
                // replaced by a new list holding the resolved names of every key found in the
                // catalog.
                response.imageUrl = condition.values[0];
                response.labels = new LinkedList<>();
                for (String s : condition.values) {
                    CatalogActivity catalogActivity = new Select()
                            .from(CatalogActivity.class)
                            .where("Key = ?", s)
                            .executeSingle();
                    if (catalogActivity != null) {
                        response.labels.add(catalogActivity.getName());
                    }
                }
            }
        }
    }

    @Nullable
    public static Double getAggregateParticipantThreshold(Long challengeId) {
        // Returns the first participant threshold that is set, scanning aggregates in query order
        // and skipping null ones, so thresholds [null, 5.0, 7.0] give 5.0.
        List<ChallengeTemplateAggregateDB> list = new Select()
                .from(ChallengeTemplateAggregateDB.class).where("challengeTemplate = ?",
                        challengeId)
                .execute();
        if (list == null) {
            return null;
        } else {
            for (ChallengeTemplateAggregateDB aggregate : list) {
                if (aggregate.participantThreshold != null) {
                    return aggregate.participantThreshold;
                }
            }
        }
        return null;
    }

    @Nullable
    public static AggregationOperator getAggregateTeamOperator(Long challengeId) {
        // Only the first aggregate row's team operator is considered, even when later rows carry
        // one; the raw value is mapped through AggregationOperator.getOperator.
        List<ChallengeTemplateAggregateDB> list = new Select()
                .from(ChallengeTemplateAggregateDB.class).where("challengeTemplate = ?",
                        challengeId)
                .execute();
        if (list != null && !list.isEmpty()) {
            return AggregationOperator.getOperator(list.get(0).teamOperator);
        } else {
            return null;
        }
    }

    @Nullable
    public static Double getAggregateTeamThreshold(Long challengeId) {
        // Same first-non-null rule as the participant threshold, applied to teamThreshold.
        List<ChallengeTemplateAggregateDB> list = new Select()
                .from(ChallengeTemplateAggregateDB.class).where("challengeTemplate = ?",
                        challengeId)
                .execute();
        if (list == null) {
            return null;
        } else {
            for (ChallengeTemplateAggregateDB aggregate : list) {
                if (aggregate.teamThreshold != null) {
                    return aggregate.teamThreshold;
                }
            }
        }
        return null;
    }

    @NonNull
    public static List<Aggregate> getAggregates(long challengeId) {
        // Builds one Aggregate per stored row and looks up its optimization, which costs one extra
        // query per aggregate.
        List<ChallengeTemplateAggregateDB> aggregates = new Select()
                .from(ChallengeTemplateAggregateDB.class).where("challengeTemplate = ?", challengeId)
                .execute();

        List<Aggregate> response = new ArrayList<>();
        if (aggregates != null) {
            for (ChallengeTemplateAggregateDB aggregate : aggregates) {

                // getOptimization returns null for an aggregate without an optimization row, so
                // the built Aggregate can carry no optimization.
                Aggregate build = new Aggregate
                        .AggregateBuilder()
                        .field(aggregate.field)
                        .participantOperator(aggregate.participantOperator)
                        .participantThreshold(aggregate.participantThreshold)
                        .teamOperator(aggregate.teamOperator)
                        .teamThreshold(aggregate.teamThreshold)
                        .optimization(getOptimization(aggregate.getId()))
                        .build();

                response.add(build);
            }
        }
        return response;
    }

    @NonNull
    public static List<Condition> getConditions(long challengeId) {
        // Condition rows whose values are null are left out of the result instead of producing a
        // condition with an empty list.
        List<ChallengeTemplateConditionDB> conditions = new Select()
                .from(ChallengeTemplateConditionDB.class)
                .where("challengeTemplate = ?", challengeId)
                .execute();

        List<Condition> response = new ArrayList<>();
        if (conditions != null) {
            for (ChallengeTemplateConditionDB condition : conditions) {
                if (condition.values != null) {
                    response.add(new Condition.ConditionBuilder()
                            .field(condition.field)
                            .values(Arrays.asList(condition.values))
                            .build());
                }
            }
        }

        return response;
    }

    @Nullable
    public static String getCriteriaParameter(long challengeId, ChallengeType criteria) {
        // The early return is needed because switching on a null enum reference throws
        // NullPointerException.
        if (criteria == null) {
            return null;
        }
        // Types not listed fall through to null. TRACK_THE_MOST_FASTEST_TIME maps to the
        // optimization's constraint function, while TRACK_THE_MOST_IN_DURATION maps to its main
        // function.
        switch (criteria) {
            // Aggregates first value
            case TRACK_THE_MOST:
            case TRACK_THE_MOST_DAYS_WITH:
            case TRACK_THE_MOST_MEMBERS_TO_TRACK:
                return getAggregateField(challengeId);
            // Optimization functions
            case TRACK_THE_MOST_FASTEST_TIME:
                return getOptimizationConstraintFunction(challengeId);
            case TRACK_THE_MOST_IN_DURATION:
                return getOptimizationFunction(challengeId);
            case NUTRITION_QUIZ:
                return "nutrition_quiz";
            case BEST_PHOTO_BY_JURY:
            case BEST_PHOTO_BY_LIKES:
                return "contest";
        }
        return null;
    }

    @Nullable
    public static Double getCriteriaValue(@NonNull Long challengeId, @Nullable ChallengeType criteria) {

        if (criteria == null) {
            return null;
        }

        // Members-to-track reads the team threshold, days-with reads the participant threshold,
        // and both duration and fastest-time read the optimization constraint value; other types
        // give null.
        switch (criteria) {
            // Aggregates
            case TRACK_THE_MOST_MEMBERS_TO_TRACK:
                return getAggregateTeamThreshold(challengeId);
            case TRACK_THE_MOST_DAYS_WITH:
                return getAggregateParticipantThreshold(challengeId);
            // Optimization constraint value
            case TRACK_THE_MOST_IN_DURATION:
            case TRACK_THE_MOST_FASTEST_TIME:
                return getOptimizationConstraintValue(challengeId);
            case NUTRITION_QUIZ:
                // The quiz question count is stored as the text of the subset parameter and is
                // expected to hold a decimal integer, so "10" becomes 10.0.
                return Integer.valueOf(getQuizQuestionsAmount(challengeId)).doubleValue();
        }
        return null;
    }

    @Nullable
    public static Optimization getOptimization(long templateAggregateId) {
        // Looks up the single optimization row attached to an aggregate row, so the argument is an
        // aggregate id, not a template id.
        ChallengeTemplateOptimizationDB optimization = new Select()
                .from(ChallengeTemplateOptimizationDB.class)
                .where("templateAggregate = ?", templateAggregateId).executeSingle();

        if (optimization == null) {
            return null;
        }

        // A missing constraint value becomes 0, and a present one is narrowed from Double to
        // float.
        return new Optimization
                .OptimizationBuilder()
                .goal(optimization.goal)
                .function(optimization.function)
                .constraintFunction(optimization.constraintFunction)
                .constraintOperator(optimization.constraintOperator)
                .constraintValue(optimization.constraintValue == null ? 0 : optimization.constraintValue.floatValue())
                .build();
    }

    @Nullable
    public static Double getOptimizationConstraintValue(Long challengeId) {
        // Returns the constraint value of the first aggregate that has an optimization, even when
        // that value is null, and stops querying there.
        List<ChallengeTemplateAggregateDB> aggregates = new Select()
                .from(ChallengeTemplateAggregateDB.class).where("challengeTemplate = ?",
                        challengeId)
                .execute();
        if (aggregates != null) {
            for (ChallengeTemplateAggregateDB aggregate : aggregates) {
                ChallengeTemplateOptimizationDB optimization = new Select()
                        .from(ChallengeTemplateOptimizationDB.class)
                        .where("templateAggregate = ?", aggregate.getId())
                        .executeSingle();
                if (optimization != null) {
                    return optimization.constraintValue;
                }
            }
        }
        return null;
    }

    @Nullable
    public static String getOptimizationConstraintFunction(long challengeId) {
        List<ChallengeTemplateAggregateDB> aggregates = new Select()
                .from(ChallengeTemplateAggregateDB.class)
                .where("challengeTemplate = ?", challengeId)
                .execute();

        // Unlike the constraint value lookup, the loop keeps going, so the last aggregate with an
        // optimization wins: optimizations on aggregates 1 and 2 yield aggregate 2's constraint
        // function, even if it is null.
        String function = null;
        if (aggregates != null) {
            for (ChallengeTemplateAggregateDB aggregate : aggregates) {
                ChallengeTemplateOptimizationDB optimization = new Select()
                        .from(ChallengeTemplateOptimizationDB.class)
                        .where("templateAggregate = ?", aggregate.getId())
                        .executeSingle();
                if (optimization != null) {
                    function = optimization.constraintFunction;
                }
            }
        }
        return function;
    }

    @Nullable
    public static String getOptimizationFunction(long challengeId) {
        List<ChallengeTemplateAggregateDB> aggregates = new Select()
                .from(ChallengeTemplateAggregateDB.class)
                .where("challengeTemplate = ?", challengeId)
                .execute();

        // Same last-match rule as the constraint function, reading the optimization's main
        // function instead.
        String function = null;
        if (aggregates != null) {
            for (ChallengeTemplateAggregateDB aggregate : aggregates) {
                ChallengeTemplateOptimizationDB optimization = new Select()
                        .from(ChallengeTemplateOptimizationDB.class)
                        .where("templateAggregate = ?", aggregate.getId())
                        .executeSingle();
                if (optimization != null) {
                    function = optimization.function;
                }
            }
        }
        return function;
    }

    @NonNull
    public static List<ChallengeParameter> getParameters(long challengeId) {
        // Every parameter row is copied as a key-value pair, with no filtering.
        List<ChallengeTemplateParameterDB> parameters = new Select()
                .from(ChallengeTemplateParameterDB.class).where("challengeTemplate = ?", challengeId)
                .execute();

        List<ChallengeParameter> response = new ArrayList<>();
        if (parameters != null) {
            for (ChallengeTemplateParameterDB parameter : parameters) {
                response.add(new ChallengeParameter.ChallengeParameterBuilder()
                        .key(parameter.key)
                        .value(parameter.value)
                        .build());
            }
        }
        return response;
    }

    public static String getQuizQuestionsAmount(long challengeId) {
        List<ChallengeTemplateParameterDB> parameters = new Select()
                .from(ChallengeTemplateParameterDB.class).where("challengeTemplate = ?", challengeId)
                .execute();

        String result = null;
        if (parameters != null) {
            for (ChallengeTemplateParameterDB parameter : parameters) {
                // The key match ignores case, and a later subset row overwrites an earlier one;
                // with no such row the result is null.
                if ("subset".equalsIgnoreCase(parameter.key)) {
                    result = parameter.value;
                }
            }
        }
        return result;
    }

    @Nullable
    public static String getAggregateField(long challengeId) {
        // executeSingle takes whichever aggregate row the query returns first, so for a template
        // with several aggregates only that row's field is reported.
        ChallengeTemplateAggregateDB aggregate = new Select()
                .from(ChallengeTemplateAggregateDB.class)
                .where("challengeTemplate = ?", challengeId)
                .executeSingle();
        return aggregate != null ? aggregate.field : null;
    }

}
