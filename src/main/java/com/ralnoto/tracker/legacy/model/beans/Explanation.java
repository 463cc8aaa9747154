package com.ralnoto.tracker.legacy.model.beans;


public class Explanation {
    public String valueFrom;
    public String valueTo;
    public String domainString;
    public String domain;
    public String scoreDelta;

    public String getValueFrom() {
        return valueFrom;
    }

    public void setValueFrom(String valueFrom) {
        this.valueFrom = valueFrom;
    }

    public String getValueTo() {
        return valueTo;
    }

    public void setValueTo(String valueTo) {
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

    public String getScoreDelta() {
        return scoreDelta;
    }

    public void setScoreDelta(String scoreDelta) {
        this.scoreDelta = scoreDelta;
    }
}
