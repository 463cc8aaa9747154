/*
 * Holds a nutrition answer set for posting: a Sharing value, a time string, and thirty-six answers
 * named q01 to q36, filled through setters, direct field access or the nested Builder. The Builder
 * writes into one instance created with it, and build returns that instance. Only sharing and time
 * have getters and setters; the answers are reached as public fields.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class PostNutritionRequest {
    /**
     * Null unless set through the setter, the builder or the field itself.
     */
    public Sharing sharing;
    /**
     * Kept as a string; the class applies no format to it.
     */
    public String time;

    public PostNutritionRequest() {
    }

    public Sharing getSharing() {
        return sharing;
    }

    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Creates its PostNutritionRequest when the builder is constructed. Each method assigns one
     * field and returns this, and build returns the same object without copying or checking it.
     * Calling a method after build therefore changes the request already handed out, and a second
     * build yields the identical instance.
     */
    public static class Builder {
        private final PostNutritionRequest built = new PostNutritionRequest();

        public Builder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        /**
         * No answer is required: any field not set stays null, and build works the same whether it
         * is called before, between or after the answer methods.
         */
        public PostNutritionRequest build() {
            return built;
        }

        /**
         * Takes a Boolean, unlike most answers, which are Doubles; q13 is the only other Boolean.
         */
        public Builder q01(Boolean q01) {
            built.q01 = q01;
            return this;
        }

        /**
         * Each method from here to q36 copies its argument into the matching public field with no
         * range check, so passing null clears a value set earlier.
         */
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

        /**
         * The second and last Boolean answer; every q method around it takes a Double.
         */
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
    }

    /**
     * The answers, all boxed so each stays null when never set; q01 and q13 are Boolean and the
     * rest Double.
     */
    public Boolean q01;
    public Double q02;
    public Double q03;
    public Double q04;
    public Double q05;
    public Double q06;
    public Double q07;
    public Double q08;
    public Double q09;
    public Double q10;
    public Double q11;
    public Double q12;
    public Boolean q13;
    public Double q14;
    public Double q15;
    public Double q16;
    public Double q17;
    public Double q18;
    public Double q19;
    public Double q20;
    public Double q21;
    public Double q22;
    public Double q23;
    public Double q24;
    public Double q25;
    public Double q26;
    public Double q27;
    public Double q28;
    public Double q29;
    public Double q30;
    public Double q31;
    public Double q32;
    public Double q33;
    public Double q34;
    public Double q35;
    public Double q36;
}
