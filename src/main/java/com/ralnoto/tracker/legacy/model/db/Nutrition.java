/*
 * Maps one questionnaire submission to a row of the Nutritions table: one nullable column per
 * question, plus times, a valid flag and the self link. The nested Questions enum names each
 * question, uses the enum name as its id, gives the range its answer may take, and finds a
 * question from a text id in any case. The builder can set each answer through its own method or
 * by id through the two q(...) methods. These look the id up in Questions and route it to the
 * matching setter, so code that holds answers keyed by id can fill a row without naming each
 * field.
 */
package com.ralnoto.tracker.legacy.model.db;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The user's answers to the nutrition questionnaire at one time: Q01 and Q13 are yes/no, Q02 to
 * Q12 and Q14 amounts, Q15 to Q36 frequencies stored as a share of 1. Uploaded to its self link.
 */
@Table(name = "Nutritions")
public class Nutrition extends SyncedModel {
    /**
     * Every answer is a wrapper type, so a question left out stays null in the row instead of
     * reading as false or 0.
     */
    @Column(name = "Q01")
    public Boolean q01;
    @Column(name = "Q02")
    public Double q02;
    @Column(name = "Q03")
    public Double q03;
    @Column(name = "Q04")
    public Double q04;
    @Column(name = "Q05")
    public Double q05;
    @Column(name = "Q06")
    public Double q06;
    @Column(name = "Q07")
    public Double q07;
    @Column(name = "Q08")
    public Double q08;
    @Column(name = "Q09")
    public Double q09;
    @Column(name = "Q10")
    public Double q10;
    @Column(name = "Q11")
    public Double q11;
    @Column(name = "Q12")
    public Double q12;
    @Column(name = "Q13")
    public Boolean q13;
    @Column(name = "Q14")
    public Double q14;
    @Column(name = "Q15")
    public Double q15;
    @Column(name = "Q16")
    public Double q16;
    @Column(name = "Q17")
    public Double q17;
    @Column(name = "Q18")
    public Double q18;
    @Column(name = "Q19")
    public Double q19;
    @Column(name = "Q20")
    public Double q20;
    @Column(name = "Q21")
    public Double q21;
    @Column(name = "Q22")
    public Double q22;
    @Column(name = "Q23")
    public Double q23;
    @Column(name = "Q24")
    public Double q24;
    @Column(name = "Q25")
    public Double q25;
    @Column(name = "Q26")
    public Double q26;
    @Column(name = "Q27")
    public Double q27;
    @Column(name = "Q28")
    public Double q28;
    @Column(name = "Q29")
    public Double q29;
    @Column(name = "Q30")
    public Double q30;
    @Column(name = "Q31")
    public Double q31;
    @Column(name = "Q32")
    public Double q32;
    @Column(name = "Q33")
    public Double q33;
    @Column(name = "Q34")
    public Double q34;
    @Column(name = "Q35")
    public Double q35;
    @Column(name = "Q36")
    public Double q36;
    /**
     * Time, modification time and expiration time are kept as strings exactly as given; nothing
     * here parses or compares them.
     */
    @Column(name = "Time")
    public String time;

    @Column(name = "ModificationTime")
    public String modificationTime;

    @Column(name = "ExpirationTime")
    public String expirationTime;

    /**
     * A Boolean, so null, true and false are three separate states.
     */
    @Column(name = "Valid")
    public Boolean valid;

    @Column(name = "Self")
    public String self;

    public Nutrition() {
        super();
    }

    /** The address the answers are posted to. */
    public String self() {
        return self;
    }

    /**
     * The questions by id ("Q01" to "Q36") with the range an answer may take: none for the yes/no
     * questions, from 0 for amounts, 1 to 5 for frequencies.
     */
    public enum Questions {
        /**
         * The argument picks the kind of limit from the three int constants at the end of the
         * outer class. These are compile-time constants of the outer class, so they can be used
         * both here and as case labels in getLimit.
         */
        Q01(NO_LIMIT_MARK),
        Q02(AMOUNT),
        Q03(AMOUNT),
        Q04(AMOUNT),
        Q05(AMOUNT),
        Q06(AMOUNT),
        Q07(AMOUNT),
        Q08(AMOUNT),
        Q09(AMOUNT),
        Q10(AMOUNT),
        Q11(AMOUNT),
        Q12(AMOUNT),
        Q13(NO_LIMIT_MARK),
        Q14(AMOUNT),
        Q15(FREQUENCY),
        Q16(FREQUENCY),
        Q17(FREQUENCY),
        Q18(FREQUENCY),
        Q19(FREQUENCY),
        Q20(FREQUENCY),
        Q21(FREQUENCY),
        Q22(FREQUENCY),
        Q23(FREQUENCY),
        Q24(FREQUENCY),
        Q25(FREQUENCY),
        Q26(FREQUENCY),
        Q27(FREQUENCY),
        Q28(FREQUENCY),
        Q29(FREQUENCY),
        Q30(FREQUENCY),
        Q31(FREQUENCY),
        Q32(FREQUENCY),
        Q33(FREQUENCY),
        Q34(FREQUENCY),
        Q35(FREQUENCY),
        Q36(FREQUENCY);

        /**
         * The one shared pair for unbounded questions, with both ends null. getLimit returns this
         * very instance, so a caller can test for it with ==, while the bounded kinds get a new
         * pair on every call.
         */
        public static final Pair<Integer, Integer> NO_LIMIT = new Pair<>(null, null);

        /**
         * One of NO_LIMIT_MARK, AMOUNT or FREQUENCY, fixed per constant.
         */
        private final int limitKind;

        Questions(int limitKind) {
            this.limitKind = limitKind;
        }

        /**
         * The enum name itself, so Q07 gives "Q07"; getQuestionByName relies on this to match ids.
         */
        public String getId() {
            return name();
        }

        /**
         * Maps the kind to (lower, upper), with null for an open end. An amount gives (0, null),
         * meaning at least 0 with no top; a frequency gives (1, 5). Any other kind value,
         * NO_LIMIT_MARK included, falls to the default and returns NO_LIMIT.
         */
        public Pair<Integer, Integer> getLimit() {
            switch (limitKind) {
                case AMOUNT:
                    return new Pair<>(0, null);
                case FREQUENCY:
                    return new Pair<>(1, 5);
                default:
                    return NO_LIMIT;
            }
        }

        /** The question with this id, in either case; null when there is none. */
        @Nullable
        public static Questions getQuestionByName(@Nullable String name) {
            // A linear scan of all 36 constants. equalsIgnoreCase is false for a null argument, so
            // a null name falls through to null, while "q15" matches Q15.
            for (Questions question : values()) {
                if (question.getId().equalsIgnoreCase(name)) {
                    return question;
                }
            }
            return null;
        }
    }

    /**
     * Selectors for the limit kind. Only their being distinct matters, since they serve as the
     * case labels in getLimit.
     */
    private static final int NO_LIMIT_MARK = 0;
    private static final int AMOUNT = 1;
    private static final int FREQUENCY = 2;

    /**
     * One instance filled in place. build() returns it without copying and checks nothing, so
     * unset answers stay null and values outside getLimit's range are kept as given.
     */
    public static class Builder {
        private final Nutrition built = new Nutrition();

        /**
         * Per-question setters that store the value as given; each call to the two q(...) methods
         * below ends in one of these.
         */
        public Builder q01(Boolean q01) {
            built.q01 = q01;
            return this;
        }

        public Builder q02(Double q02) {
            built.q02 = q02;
            return this;
        }

        public Builder q03(Double q03) {
            built.q03 = q03;
            return this;
        }

        public Builder q04(Double q04) {
            built.q04 = q04;
            return this;
        }

        public Builder q05(Double q05) {
            built.q05 = q05;
            return this;
        }

        public Builder q06(Double q06) {
            built.q06 = q06;
            return this;
        }

        public Builder q07(Double q07) {
            built.q07 = q07;
            return this;
        }

        public Builder q08(Double q08) {
            built.q08 = q08;
            return this;
        }

        public Builder q09(Double q09) {
            built.q09 = q09;
            return this;
        }

        public Builder q10(Double q10) {
            built.q10 = q10;
            return this;
        }

        public Builder q11(Double q11) {
            built.q11 = q11;
            return this;
        }

        public Builder q12(Double q12) {
            built.q12 = q12;
            return this;
        }

        public Builder q13(Boolean q13) {
            built.q13 = q13;
            return this;
        }

        public Builder q14(Double q14) {
            built.q14 = q14;
            return this;
        }

        public Builder q15(Double q15) {
            built.q15 = q15;
            return this;
        }

        public Builder q16(Double q16) {
            built.q16 = q16;
            return this;
        }

        public Builder q17(Double q17) {
            built.q17 = q17;
            return this;
        }

        public Builder q18(Double q18) {
            built.q18 = q18;
            return this;
        }

        public Builder q19(Double q19) {
            built.q19 = q19;
            return this;
        }

        public Builder q20(Double q20) {
            built.q20 = q20;
            return this;
        }

        public Builder q21(Double q21) {
            built.q21 = q21;
            return this;
        }

        public Builder q22(Double q22) {
            built.q22 = q22;
            return this;
        }

        public Builder q23(Double q23) {
            built.q23 = q23;
            return this;
        }

        public Builder q24(Double q24) {
            built.q24 = q24;
            return this;
        }

        public Builder q25(Double q25) {
            built.q25 = q25;
            return this;
        }

        public Builder q26(Double q26) {
            built.q26 = q26;
            return this;
        }

        public Builder q27(Double q27) {
            built.q27 = q27;
            return this;
        }

        public Builder q28(Double q28) {
            built.q28 = q28;
            return this;
        }

        public Builder q29(Double q29) {
            built.q29 = q29;
            return this;
        }

        public Builder q30(Double q30) {
            built.q30 = q30;
            return this;
        }

        public Builder q31(Double q31) {
            built.q31 = q31;
            return this;
        }

        public Builder q32(Double q32) {
            built.q32 = q32;
            return this;
        }

        public Builder q33(Double q33) {
            built.q33 = q33;
            return this;
        }

        public Builder q34(Double q34) {
            built.q34 = q34;
            return this;
        }

        public Builder q35(Double q35) {
            built.q35 = q35;
            return this;
        }

        public Builder q36(Double q36) {
            built.q36 = q36;
            return this;
        }

        /** Sets the yes/no answer of the question with this id. */
        public Builder q(String questionId, Boolean value) {
            // Only Q01 and Q13 take a Boolean. An unknown id gives null here, matches neither
            // branch and, like a numeric id, ends in the exception. A null value is stored and
            // clears the answer.
            Questions question = Questions.getQuestionByName(questionId);
            if (question == Questions.Q01) {
                return q01(value);
            } else if (question == Questions.Q13) {
                return q13(value);
            }
            throw new IllegalArgumentException("No yes/no question " + questionId);
        }

        /** Sets the amount or frequency answer of the question with this id. */
        public Builder q(String questionId, Double value) {
            // Rejects an unknown id and the two yes/no questions before the switch, because a
            // switch on a null enum value throws NullPointerException rather than this clearer
            // exception. For example, q("Q20", 0.5) finds Q20 and goes on to q20(0.5).
            Questions question = Questions.getQuestionByName(questionId);
            if (question == null || question == Questions.Q01 || question == Questions.Q13) {
                throw new IllegalArgumentException("No numeric question " + questionId);
            }
            // Each numeric constant has its own case that returns the builder from the matching
            // setter, so this call chains like the direct setters.
            switch (question) {
                case Q02:
                    return q02(value);
                case Q03:
                    return q03(value);
                case Q04:
                    return q04(value);
                case Q05:
                    return q05(value);
                case Q06:
                    return q06(value);
                case Q07:
                    return q07(value);
                case Q08:
                    return q08(value);
                case Q09:
                    return q09(value);
                case Q10:
                    return q10(value);
                case Q11:
                    return q11(value);
                case Q12:
                    return q12(value);
                case Q14:
                    return q14(value);
                case Q15:
                    return q15(value);
                case Q16:
                    return q16(value);
                case Q17:
                    return q17(value);
                case Q18:
                    return q18(value);
                case Q19:
                    return q19(value);
                case Q20:
                    return q20(value);
                case Q21:
                    return q21(value);
                case Q22:
                    return q22(value);
                case Q23:
                    return q23(value);
                case Q24:
                    return q24(value);
                case Q25:
                    return q25(value);
                case Q26:
                    return q26(value);
                case Q27:
                    return q27(value);
                case Q28:
                    return q28(value);
                case Q29:
                    return q29(value);
                case Q30:
                    return q30(value);
                case Q31:
                    return q31(value);
                case Q32:
                    return q32(value);
                case Q33:
                    return q33(value);
                case Q34:
                    return q34(value);
                case Q35:
                    return q35(value);
                case Q36:
                    return q36(value);
                // Reached only by a constant with no case above. Q01 and Q13 are the only such
                // constants, and both were rejected already.
                default:
                    throw new IllegalArgumentException("No numeric question " + questionId);
            }
        }

        /**
         * Stores the string as given; the other two time setters do the same.
         */
        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder modificationTime(String modificationTime) {
            built.modificationTime = modificationTime;
            return this;
        }

        public Builder expirationTime(String expirationTime) {
            built.expirationTime = expirationTime;
            return this;
        }

        public Builder valid(Boolean valid) {
            built.valid = valid;
            return this;
        }

        public Builder self(String self) {
            built.self = self;
            return this;
        }

        /**
         * Sets the inherited flag directly; it is the one SyncedModel field the builder covers.
         */
        public Builder synced(boolean synced) {
            built.synced = synced;
            return this;
        }

        /**
         * Can be called more than once, and each call returns the same object.
         */
        public Nutrition build() {
            return built;
        }
    }
}
