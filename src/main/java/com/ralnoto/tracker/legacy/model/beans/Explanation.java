/*
 * Holds a from value and a to value, a domain key and its display text, and a score delta, all
 * nullable. Besides the plain accessors, the overload of getDomainString that takes a Context
 * picks which text to show for the domain.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class Explanation {
    public Double valueFrom;
    public Double valueTo;
    public String domainString;
    public String domain;
    public Double scoreDelta;

    public Double getValueFrom() {
        return valueFrom;
    }

    public void setValueFrom(Double valueFrom) {
        this.valueFrom = valueFrom;
    }

    public Double getValueTo() {
        return valueTo;
    }

    public void setValueTo(Double valueTo) {
        this.valueTo = valueTo;
    }

    public String getDomainString() {
        return domainString;
    }

    public void setDomainString(String domainString) {
        this.domainString = domainString;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public Double getScoreDelta() {
        return scoreDelta;
    }

    public void setScoreDelta(Double scoreDelta) {
        this.scoreDelta = scoreDelta;
    }

    /**
     * The text shown for the domain: the name sent with the explanation, else the domain key.
     */
    public String getDomainString(android.content.Context context) {
        // Only null falls back: an empty domainString is still returned as it is, and when both
        // fields are null the result is null.
        return domainString != null ? domainString : domain;
    }
}
