package com.ralnoto.tracker.legacy.model.beans;


public class NutritionDatum {
    public Double q31;
    public Double q32;
    public Double q33;
    public Double q34;
    public Double q35;
    public Double q36;
    public String time;
    public java.util.List<Link> links;
    public String q01;
    public String q02;
    public String q03;
    public String q04;
    public String q05;
    public String q06;
    public String q07;
    public String q08;
    public String q09;
    public String q10;
    public String q11;
    public String q12;
    public String q13;
    public String q14;
    public String q15;
    public String q16;
    public String q17;
    public String q18;
    public String q19;
    public String q20;
    public String q21;
    public String q22;
    public String q23;
    public String q24;
    public String q25;
    public String q26;
    public String q27;
    public String q28;
    public String q29;
    public String q30;

    public String getQ01() {
        return q01;
    }

    public void setQ01(String q01) {
        this.q01 = q01;
    }

    public String getQ02() {
        return q02;
    }

    public void setQ02(String q02) {
        this.q02 = q02;
    }

    public String getQ03() {
        return q03;
    }

    public void setQ03(String q03) {
        this.q03 = q03;
    }

    public String getQ04() {
        return q04;
    }

    public void setQ04(String q04) {
        this.q04 = q04;
    }

    public String getQ05() {
        return q05;
    }

    public void setQ05(String q05) {
        this.q05 = q05;
    }

    public String getQ06() {
        return q06;
    }

    public void setQ06(String q06) {
        this.q06 = q06;
    }

    public String getQ07() {
        return q07;
    }

    public void setQ07(String q07) {
        this.q07 = q07;
    }

    public String getQ08() {
        return q08;
    }

    public void setQ08(String q08) {
        this.q08 = q08;
    }

    public String getQ09() {
        return q09;
    }

    public void setQ09(String q09) {
        this.q09 = q09;
    }

    public String getQ10() {
        return q10;
    }

    public void setQ10(String q10) {
        this.q10 = q10;
    }

    public String getQ11() {
        return q11;
    }

    public void setQ11(String q11) {
        this.q11 = q11;
    }

    public String getQ12() {
        return q12;
    }

    public void setQ12(String q12) {
        this.q12 = q12;
    }

    public String getQ13() {
        return q13;
    }

    public void setQ13(String q13) {
        this.q13 = q13;
    }

    public String getQ14() {
        return q14;
    }

    public void setQ14(String q14) {
        this.q14 = q14;
    }

    public String getQ15() {
        return q15;
    }

    public void setQ15(String q15) {
        this.q15 = q15;
    }

    public String getQ16() {
        return q16;
    }

    public void setQ16(String q16) {
        this.q16 = q16;
    }

    public String getQ17() {
        return q17;
    }

    public void setQ17(String q17) {
        this.q17 = q17;
    }

    public String getQ18() {
        return q18;
    }

    public void setQ18(String q18) {
        this.q18 = q18;
    }

    public String getQ19() {
        return q19;
    }

    public void setQ19(String q19) {
        this.q19 = q19;
    }

    public String getQ20() {
        return q20;
    }

    public void setQ20(String q20) {
        this.q20 = q20;
    }

    public String getQ21() {
        return q21;
    }

    public void setQ21(String q21) {
        this.q21 = q21;
    }

    public String getQ22() {
        return q22;
    }

    public void setQ22(String q22) {
        this.q22 = q22;
    }

    public String getQ23() {
        return q23;
    }

    public void setQ23(String q23) {
        this.q23 = q23;
    }

    public String getQ24() {
        return q24;
    }

    public void setQ24(String q24) {
        this.q24 = q24;
    }

    public String getQ25() {
        return q25;
    }

    public void setQ25(String q25) {
        this.q25 = q25;
    }

    public String getQ26() {
        return q26;
    }

    public void setQ26(String q26) {
        this.q26 = q26;
    }

    public String getQ27() {
        return q27;
    }

    public void setQ27(String q27) {
        this.q27 = q27;
    }

    public String getQ28() {
        return q28;
    }

    public void setQ28(String q28) {
        this.q28 = q28;
    }

    public String getQ29() {
        return q29;
    }

    public void setQ29(String q29) {
        this.q29 = q29;
    }

    public String getQ30() {
        return q30;
    }

    public void setQ30(String q30) {
        this.q30 = q30;
    }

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
}
