/*
 * Holds one nutrition record as numbered answer fields q01 to q36, plus validity, time, expiration
 * and modification times, and links. q01 and q13 are Boolean and every other numbered field is
 * Double, all boxed, so null marks an answer left out. Fields q01 to q30 have getters and setters.
 * q31 to q36, valid, time and links have getters only. expirationTime and modificationTime have no
 * accessors. Code that fills those fields must write them directly.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class NutritionDatum {
    /**
     * May be null; test with Boolean.TRUE.equals before treating the record as valid.
     */
    public Boolean valid;
    /**
     * q31 to q36 are declared first but have no setters; assign the public fields to change them.
     */
    public Double q31;
    public Double q32;
    public Double q33;
    public Double q34;
    public Double q35;
    public Double q36;
    public String time;
    /**
     * Fully qualified java.util.List, since this file has no imports.
     */
    public java.util.List<Link> links;
    /**
     * Boolean, unlike its Double neighbours; check for null before unboxing.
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
    /**
     * q13 is the other Boolean among the numbered fields.
     */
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

    /**
     * Getters return the boxed value as stored, so null passes through; for example, double d =
     * getQ02() with q02 null throws NullPointerException.
     */
    public Boolean getQ01() {
        return q01;
    }

    /**
     * Setters assign without checks, so null and any number, negative or NaN included, are stored
     * as given.
     */
    public void setQ01(Boolean q01) {
        this.q01 = q01;
    }

    public Double getQ02() {
        return q02;
    }

    public void setQ02(Double q02) {
        this.q02 = q02;
    }

    public Double getQ03() {
        return q03;
    }

    public void setQ03(Double q03) {
        this.q03 = q03;
    }

    public Double getQ04() {
        return q04;
    }

    public void setQ04(Double q04) {
        this.q04 = q04;
    }

    public Double getQ05() {
        return q05;
    }

    public void setQ05(Double q05) {
        this.q05 = q05;
    }

    public Double getQ06() {
        return q06;
    }

    public void setQ06(Double q06) {
        this.q06 = q06;
    }

    public Double getQ07() {
        return q07;
    }

    public void setQ07(Double q07) {
        this.q07 = q07;
    }

    public Double getQ08() {
        return q08;
    }

    public void setQ08(Double q08) {
        this.q08 = q08;
    }

    public Double getQ09() {
        return q09;
    }

    public void setQ09(Double q09) {
        this.q09 = q09;
    }

    public Double getQ10() {
        return q10;
    }

    public void setQ10(Double q10) {
        this.q10 = q10;
    }

    public Double getQ11() {
        return q11;
    }

    public void setQ11(Double q11) {
        this.q11 = q11;
    }

    public Double getQ12() {
        return q12;
    }

    public void setQ12(Double q12) {
        this.q12 = q12;
    }

    public Boolean getQ13() {
        return q13;
    }

    public void setQ13(Boolean q13) {
        this.q13 = q13;
    }

    public Double getQ14() {
        return q14;
    }

    public void setQ14(Double q14) {
        this.q14 = q14;
    }

    public Double getQ15() {
        return q15;
    }

    public void setQ15(Double q15) {
        this.q15 = q15;
    }

    public Double getQ16() {
        return q16;
    }

    public void setQ16(Double q16) {
        this.q16 = q16;
    }

    public Double getQ17() {
        return q17;
    }

    public void setQ17(Double q17) {
        this.q17 = q17;
    }

    public Double getQ18() {
        return q18;
    }

    public void setQ18(Double q18) {
        this.q18 = q18;
    }

    public Double getQ19() {
        return q19;
    }

    public void setQ19(Double q19) {
        this.q19 = q19;
    }

    public Double getQ20() {
        return q20;
    }

    public void setQ20(Double q20) {
        this.q20 = q20;
    }

    public Double getQ21() {
        return q21;
    }

    public void setQ21(Double q21) {
        this.q21 = q21;
    }

    public Double getQ22() {
        return q22;
    }

    public void setQ22(Double q22) {
        this.q22 = q22;
    }

    public Double getQ23() {
        return q23;
    }

    public void setQ23(Double q23) {
        this.q23 = q23;
    }

    public Double getQ24() {
        return q24;
    }

    public void setQ24(Double q24) {
        this.q24 = q24;
    }

    public Double getQ25() {
        return q25;
    }

    public void setQ25(Double q25) {
        this.q25 = q25;
    }

    public Double getQ26() {
        return q26;
    }

    public void setQ26(Double q26) {
        this.q26 = q26;
    }

    public Double getQ27() {
        return q27;
    }

    public void setQ27(Double q27) {
        this.q27 = q27;
    }

    public Double getQ28() {
        return q28;
    }

    public void setQ28(Double q28) {
        this.q28 = q28;
    }

    public Double getQ29() {
        return q29;
    }

    public void setQ29(Double q29) {
        this.q29 = q29;
    }

    public Double getQ30() {
        return q30;
    }

    public void setQ30(Double q30) {
        this.q30 = q30;
    }

    /**
     * From here on only getters are defined, for q31 to q36, time, links and valid.
     */
    public Double getQ31() {
        return q31;
    }

    public Double getQ32() {
        return q32;
    }

    public Double getQ33() {
        return q33;
    }

    public Double getQ34() {
        return q34;
    }

    public Double getQ35() {
        return q35;
    }

    public Double getQ36() {
        return q36;
    }

    public String getTime() {
        return time;
    }

    public java.util.List<Link> getLinks() {
        return links;
    }

    public Boolean getValid() {
        return valid;
    }

    /**
     * Declared after the methods and without accessors; Java allows fields anywhere in the class
     * body, and these have no initializers, so their position has no effect.
     */
    public String expirationTime;
    public String modificationTime;
}
