package com.ralnoto.tracker.legacy.model.beans;


public class Feelings {
    public Float q08;
    public Float q19;
    public Float q22;
    public Float q01;
    public Float q02;
    public Float q03;
    public Float q04;
    public Float q05;
    public Float q06;
    public Float q07;
    public Float q09;
    public Float q10;
    public Float q11;
    public Float q12;
    public Float q13;
    public Float q14;
    public Float q15;
    public Float q16;
    public Float q17;
    public Float q18;
    public Float q20;
    public Float q21;
    public Float q23;
    public Float q24;
    public String answer;
    public String time;
    public String data;
    public String id;
    public String kind;
    public String modificationTime;
    public Sharing sharing;
    public Boolean valid;

    public Feelings() {
    }

    /** Every question starts with the given answer (null for unanswered). */
    public Feelings(Float initialAnswer) {
        for (int i = 0; i < QUESTION_COUNT; i++) {
            setAnswer(i, initialAnswer);
        }
    }

    public Feelings(Feelings other) {
        for (int i = 0; i < QUESTION_COUNT; i++) {
            setAnswer(i, other.getAnswer(i));
        }
        answer = other.answer;
        time = other.time;
        data = other.data;
        id = other.id;
        kind = other.kind;
        modificationTime = other.modificationTime;
        sharing = other.sharing;
        valid = other.valid;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public void setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
    }

    public Sharing getSharing() {
        return sharing;
    }

    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public void setQ08(Float q08) {
        this.q08 = q08;
    }

    public void setQ19(Float q19) {
        this.q19 = q19;
    }

    public void setQ22(Float q22) {
        this.q22 = q22;
    }

    /** Number of feeling questions, q01 to q24. */
    public static final int QUESTION_COUNT = 24;

    /** The answer (0 to 1) to question index + 1, e.g. index 7 is q08; null when unanswered. */
    public Float getAnswer(int index) {
        switch (index) {
            case 0: return q01;
            case 1: return q02;
            case 2: return q03;
            case 3: return q04;
            case 4: return q05;
            case 5: return q06;
            case 6: return q07;
            case 7: return q08;
            case 8: return q09;
            case 9: return q10;
            case 10: return q11;
            case 11: return q12;
            case 12: return q13;
            case 13: return q14;
            case 14: return q15;
            case 15: return q16;
            case 16: return q17;
            case 17: return q18;
            case 18: return q19;
            case 19: return q20;
            case 20: return q21;
            case 21: return q22;
            case 22: return q23;
            case 23: return q24;
            default: return null;
        }
    }

    public void setAnswer(int index, Float value) {
        switch (index) {
            case 0: q01 = value; break;
            case 1: q02 = value; break;
            case 2: q03 = value; break;
            case 3: q04 = value; break;
            case 4: q05 = value; break;
            case 5: q06 = value; break;
            case 6: q07 = value; break;
            case 7: q08 = value; break;
            case 8: q09 = value; break;
            case 9: q10 = value; break;
            case 10: q11 = value; break;
            case 11: q12 = value; break;
            case 12: q13 = value; break;
            case 13: q14 = value; break;
            case 14: q15 = value; break;
            case 15: q16 = value; break;
            case 16: q17 = value; break;
            case 17: q18 = value; break;
            case 18: q19 = value; break;
            case 19: q20 = value; break;
            case 20: q21 = value; break;
            case 21: q22 = value; break;
            case 22: q23 = value; break;
            case 23: q24 = value; break;
            default: break;
        }
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) return true;
        if (!(o instanceof Feelings)) return false;
        Feelings other = (Feelings) o;
        for (int i = 0; i < QUESTION_COUNT; i++) {
            if (!java.util.Objects.equals(getAnswer(i), other.getAnswer(i))) return false;
        }
        return java.util.Objects.equals(time, other.time);
    }

    @Override
    public int hashCode() {
        int result = java.util.Objects.hashCode(time);
        for (int i = 0; i < QUESTION_COUNT; i++) {
            result = 31 * result + java.util.Objects.hashCode(getAnswer(i));
        }
        return result;
    }
}
