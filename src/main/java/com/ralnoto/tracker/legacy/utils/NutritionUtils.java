/*
 * Turns stored nutrition questionnaire data into per-question answers and maps frequency scores to
 * labels. buildAnswers walks the data in list order and, for each question, keeps the first datum
 * that has a value, formatted by answerText according to the question. Questions Q15 to Q36 are
 * scale questions whose values go through FrequencyLevel. FrequencyLevel picks a label band for a
 * score and mirrors it for keys listed in the inverted-questions array resource. scoreOf and
 * normalizeScore convert between a normalised score and a question's scale using the width of its
 * limit pair.
 */
package com.ralnoto.tracker.legacy.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.ralnoto.tracker.legacy.ArrayIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.holders.NutritionAnswer;
import com.ralnoto.tracker.legacy.model.beans.NutritionDatum;
import com.ralnoto.tracker.legacy.model.db.Nutrition.Questions;
import com.ralnoto.tracker.legacy.rx.LinkUrl;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NutritionUtils {
    /**
     * True only when the question has not been recorded yet and this datum has a non-null answer
     * for it.
     */
    private static boolean hasNewAnswer(final int[] answered, final Questions question, final NutritionDatum nd) {
        return !isAnswered(answered, question) && answerText(question, nd) != null;
    }

    /**
     * substring(19) drops the 19-character prefix "nutrition_question_" that isQuestionKey looks
     * for, so the key must start with it. A key shorter than 19 characters throws
     * StringIndexOutOfBoundsException.
     */
    public static Questions questionFromKey(final String key) {
        return Questions.getQuestionByName(key.substring(19));
    }

    /**
     * Returns null when the datum has no value for the question, which hasNewAnswer treats as
     * unanswered. Q01 and Q13 are shown through String.valueOf, the others up to Q14 with two
     * decimals, and Q15 to Q36 as frequency labels keyed by the question id.
     */
    private static String answerText(final Questions question, final NutritionDatum nd) {
        final String title = question.getId();

        switch (question) {
            case Q01: return nd.getQ01() != null ? String.valueOf(nd.getQ01()) : null;
            case Q02: return nd.getQ02() != null ? UnitFormatter.formatTwoDecimals(nd.getQ02()) : null;
            case Q03: return nd.getQ03() != null ? UnitFormatter.formatTwoDecimals(nd.getQ03()) : null;
            case Q04: return nd.getQ04() != null ? UnitFormatter.formatTwoDecimals(nd.getQ04()) : null;
            case Q05: return nd.getQ05() != null ? UnitFormatter.formatTwoDecimals(nd.getQ05()) : null;
            case Q06: return nd.getQ06() != null ? UnitFormatter.formatTwoDecimals(nd.getQ06()) : null;
            case Q07: return nd.getQ07() != null ? UnitFormatter.formatTwoDecimals(nd.getQ07()) : null;
            case Q08: return nd.getQ08() != null ? UnitFormatter.formatTwoDecimals(nd.getQ08()) : null;
            case Q09: return nd.getQ09() != null ? UnitFormatter.formatTwoDecimals(nd.getQ09()) : null;
            case Q10: return nd.getQ10() != null ? UnitFormatter.formatTwoDecimals(nd.getQ10()) : null;
            case Q11: return nd.getQ11() != null ? UnitFormatter.formatTwoDecimals(nd.getQ11()) : null;
            case Q12: return nd.getQ12() != null ? UnitFormatter.formatTwoDecimals(nd.getQ12()) : null;
            case Q13: return nd.getQ13() != null ? String.valueOf(nd.getQ13()) : null;
            case Q14: return nd.getQ14() != null ? UnitFormatter.formatTwoDecimals(nd.getQ14()) : null;
            case Q15: return nd.getQ15() != null ? FrequencyLevel.labelForScore(title, nd.getQ15()) : null;
            case Q16: return nd.getQ16() != null ? FrequencyLevel.labelForScore(title, nd.getQ16()) : null;
            case Q17: return nd.getQ17() != null ? FrequencyLevel.labelForScore(title, nd.getQ17()) : null;
            case Q18: return nd.getQ18() != null ? FrequencyLevel.labelForScore(title, nd.getQ18()) : null;
            case Q19: return nd.getQ19() != null ? FrequencyLevel.labelForScore(title, nd.getQ19()) : null;
            case Q20: return nd.getQ20() != null ? FrequencyLevel.labelForScore(title, nd.getQ20()) : null;
            case Q21: return nd.getQ21() != null ? FrequencyLevel.labelForScore(title, nd.getQ21()) : null;
            case Q22: return nd.getQ22() != null ? FrequencyLevel.labelForScore(title, nd.getQ22()) : null;
            case Q23: return nd.getQ23() != null ? FrequencyLevel.labelForScore(title, nd.getQ23()) : null;
            case Q24: return nd.getQ24() != null ? FrequencyLevel.labelForScore(title, nd.getQ24()) : null;
            case Q25: return nd.getQ25() != null ? FrequencyLevel.labelForScore(title, nd.getQ25()) : null;
            case Q26: return nd.getQ26() != null ? FrequencyLevel.labelForScore(title, nd.getQ26()) : null;
            case Q27: return nd.getQ27() != null ? FrequencyLevel.labelForScore(title, nd.getQ27()) : null;
            case Q28: return nd.getQ28() != null ? FrequencyLevel.labelForScore(title, nd.getQ28()) : null;
            case Q29: return nd.getQ29() != null ? FrequencyLevel.labelForScore(title, nd.getQ29()) : null;
            case Q30: return nd.getQ30() != null ? FrequencyLevel.labelForScore(title, nd.getQ30()) : null;
            case Q31: return nd.getQ31() != null ? FrequencyLevel.labelForScore(title, nd.getQ31()) : null;
            case Q32: return nd.getQ32() != null ? FrequencyLevel.labelForScore(title, nd.getQ32()) : null;
            case Q33: return nd.getQ33() != null ? FrequencyLevel.labelForScore(title, nd.getQ33()) : null;
            case Q34: return nd.getQ34() != null ? FrequencyLevel.labelForScore(title, nd.getQ34()) : null;
            case Q35: return nd.getQ35() != null ? FrequencyLevel.labelForScore(title, nd.getQ35()) : null;
            case Q36: return nd.getQ36() != null ? FrequencyLevel.labelForScore(title, nd.getQ36()) : null;
            default: return null;
        }
    }

    /**
     * Each question is taken from the first datum, in list order, that answers it; later values
     * for the same question are skipped. The method returns as soon as the list reaches limit.
     * With limit 3 and a first datum answering Q01, Q02, Q05 and Q07, the result is the first
     * three of those. A limit of 0 or below is never reached, so every answered question is
     * returned.
     */
    public static List<NutritionAnswer> buildAnswers(@NonNull final List<NutritionDatum> answers, final int limit) {
        final List<NutritionAnswer> result = new ArrayList<>();
        // Indexed by question ordinal: -1 means not yet seen, and a slot holding its own ordinal
        // means taken.
        final int[] answered = new int[Questions.values().length];
        Arrays.fill(answered, -1);
        for (final NutritionDatum nd : answers) {
            for (final Questions question : Questions.values()) {
                if (hasNewAnswer(answered, question, nd)) {
                    answered[question.ordinal()] = question.ordinal();
                    result.add(new NutritionAnswer(question, getSelfLink(nd), parseDatumTime(nd), answerText(question, nd)));
                    if (result.size() == limit) {
                        return result;
                    }
                }
            }
        }
        return result;
    }

    private static Date parseDatumTime(final NutritionDatum nd) {
        Date time;
        try {
            // An unparseable time is logged and replaced by the current time, so each answer still
            // gets a date.
            time = DateUtil.parseIsoCalendar(nd.getTime()).getTime();
        } catch (final ParseException e) {
            ErrorReporter.logException(e);
            time = new Date();
        }
        return time;
    }

    private static String getSelfLink(final NutritionDatum nd) {
        String selfLink;
        try {
            // Any failure while finding the self link is logged and gives an empty link instead of
            // stopping the whole build.
            selfLink = LinkUrl.findRelativeUrl(nd.getLinks(), "self");
        } catch (final Throwable e) {
            ErrorReporter.logException(e);
            selfLink = "";
        }
        return selfLink;
    }

    /**
     * The check is inclusive by ordinal, so it relies on Q15 through Q36 being declared
     * consecutively. These are the questions that answerText labels through FrequencyLevel.
     */
    public static boolean isScaleQuestion(Questions question) {
        return question.ordinal() >= Questions.Q15.ordinal() && question.ordinal() <= Questions.Q36.ordinal();
    }

    public static boolean isQuestionKey(String key) {
        return key.contains("nutrition_question_");
    }

    private static boolean isAnswered(final int[] answered, final Questions value) {
        return answered[value.ordinal()] == value.ordinal();
    }

    public static int scoreOf(Questions question, final Double score) {
        // The weighting is the number of integer steps in the inclusive limit pair. For a limit of
        // (1, 5) it is 5, so a score of 0.6 becomes round(3.0) = 3. A null score passes through
        // StringUtils.doubleOr with 0 as the fallback.
        int weighting = question.getLimit().second - question.getLimit().first + 1;
        return (int) Math.round(StringUtils.doubleOr(score, 0d) * weighting);
    }

    public static double normalizeScore(Questions question, final double score) {
        // Inverse of scoreOf without rounding: with a limit of (1, 5), a score of 3 gives 0.6.
        int weighting = question.getLimit().second - question.getLimit().first + 1;
        return score / weighting;
    }

    /**
     * Each level covers the half-open band (minFrequency, maxFrequency]. NEVER has an empty band
     * and matches only a score of exactly 0.
     */
    public enum FrequencyLevel {
        ALWAYS(0.75, 1, StringIds.ALWAYS_LABEL),
        OFTEN(0.5, 0.75, StringIds.OFTEN_LABEL),
        OCCASIONALLY(0.25, 0.5, StringIds.OCCASIONALLY_LABEL),
        RARELY(0., 0.25, StringIds.RARELY_LABEL),
        NEVER(0., 0., StringIds.NEVER_LABEL);

        private static final int VALUE_COUNT = values().length;

        private final double minFrequency;
        private final double maxFrequency;
        @StringRes
        private final int labelRes;
        private final Set<String> validKeys;

        FrequencyLevel(double minFrequency, double maxFrequency, @StringRes int labelRes) {
            this.minFrequency = minFrequency;
            this.maxFrequency = maxFrequency;
            this.labelRes = labelRes;
            // Each constant loads the inverted-question keys from the application resources when
            // the enum is initialised, so TrackerApplication must already have an instance by
            // then.
            validKeys = new HashSet<>(Arrays.asList(TrackerApplication.getInstance().getResources().getStringArray(ArrayIds.INVERTED_QUESTIONS)));
        }


        @NonNull
        public static String labelForScore(final String questionKey, final double score) {
            // Levels are tried in declaration order and the first match wins. For example, 0.6
            // falls in (0.5, 0.75] and gives OFTEN, 0.25 gives RARELY and 0 gives NEVER. A score
            // above 1 or below 0 matches no level and returns an empty string.
            for (final FrequencyLevel level : values()) {
                if (level.maxFrequency >= score && score > level.minFrequency
                        || level.maxFrequency == level.minFrequency && level.maxFrequency == score) {
                    if (level.validKeys.contains(questionKey)) {
                        // inverted question: use the mirrored level's label
                        return previousLabel(level);
                    }
                    return TrackerApplication.getInstance().getString(level.labelRes);
                }
            }
            return "";
        }

        private static String previousLabel(final FrequencyLevel level) {
            try {
                // Mirrors the level around the middle of the declaration order: ALWAYS (0) maps to
                // index 4, which is NEVER, and OCCASIONALLY (2) maps to itself.
                final int i = VALUE_COUNT - level.ordinal() - 1;
                final FrequencyLevel e = values()[i];
                return TrackerApplication.getInstance().getString(e.labelRes);
            } catch (final Throwable e) {
                ErrorReporter.logException(e);
            }
            return "";
        }

        @Nullable
        public static FrequencyLevel fromLabel(String label) {
            for (FrequencyLevel level : values()) {
                // Matches against getLabel, so a label that came from previousLabel maps back to
                // the mirrored level, not the one whose band held the score.
                if (TextUtils.equals(level.getLabel(), label)) {
                    return level;
                }
            }
            return null;
        }

        @NonNull
        public String getLabel() {
            // Returns an empty string when there is no application instance; labelForScore and
            // previousLabel call getString without this check.
            return TrackerApplication.getInstance() != null ? TrackerApplication.getInstance().getString(labelRes) : "";
        }

        public double weightFor(String questionKey) {
            // Inverted keys weigh 1 - maxFrequency: OFTEN gives 0.75 normally and 0.25 for an
            // inverted key.
            return validKeys.contains(questionKey) ? 1 - maxFrequency : maxFrequency;
        }
    }
}
