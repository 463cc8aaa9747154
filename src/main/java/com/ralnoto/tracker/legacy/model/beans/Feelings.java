/*
 * Holds the numeric answers to three questions (q08, q19, q22), with a free-text answer, a time,
 * and record data such as id, kind, sharing and validity. The indexed getAnswer and setAnswer map
 * positions 0, 1 and 2 onto the three question fields, so callers can loop over them. equals and
 * hashCode rest only on the three answers and the free answer, so two records with different ids
 * or times can be equal.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class Feelings {
    public Float q08;
    public Float q19;
    public Float q22;
    public String answer;
    public String time;
    public String data;
    public String id;
    public String kind;
    public String modificationTime;
    public Sharing sharing;
    public Boolean valid;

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

    public Feelings() {
    }

    /** All three answers start at the given value. */
    public Feelings(Float value) {
        this.q08 = value;
        this.q19 = value;
        this.q22 = value;
    }

    /** A copy of the answers and the time of other. */
    public Feelings(Feelings other) {
        // Every other field (id, kind, data, modification time, sharing, valid) stays null in the
        // copy, and other must not be null.
        this.q08 = other.q08;
        this.q19 = other.q19;
        this.q22 = other.q22;
        this.answer = other.answer;
        this.time = other.time;
    }

    /** Equal when the three answers and the free answer are equal. */
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Feelings)) {
            return false;
        }
        Feelings other = (Feelings) o;
        // Objects.equals accepts null on either side and uses Float.equals. So two unset answers
        // match, NaN equals NaN, and 0.0f differs from -0.0f. Example: new Feelings(0.5f) and
        // another new Feelings(0.5f) are equal even if their times differ.
        return java.util.Objects.equals(q08, other.q08) && java.util.Objects.equals(q19, other.q19)
            && java.util.Objects.equals(q22, other.q22) && java.util.Objects.equals(answer, other.answer);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal instances always share a hash
        // code.
        return java.util.Objects.hash(q08, q19, q22, answer);
    }

    /** The answer (0 to 1) to question index, in the order q08, q19, q22; null when unanswered. */
    public Float getAnswer(int index) {
        // Unlike the no-argument getAnswer(), which returns the free-text answer, this returns a
        // numeric answer. An index outside 0 to 2, such as 3 or -1, also yields null, exactly as
        // an unanswered question does.
        switch (index) {
            case 0: return q08;
            case 1: return q19;
            case 2: return q22;
            default: return null;
        }
    }

    public void setAnswer(int index, Float value) {
        // Indexes follow getAnswer(int). Any other index is ignored without error, so nothing
        // changes.
        switch (index) {
            case 0: q08 = value; break;
            case 1: q19 = value; break;
            case 2: q22 = value; break;
            default: break;
        }
    }
}
