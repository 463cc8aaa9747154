package com.ralnoto.tracker.legacy.model.beans;


public class EarningDataHolder {
    public String earningModelsResult;
    public String earningsResult;
    public String totalPointsResult;

    public String getEarningModelsResult() {
        return earningModelsResult;
    }

    public void setEarningModelsResult(String earningModelsResult) {
        this.earningModelsResult = earningModelsResult;
    }

    public String getEarningsResult() {
        return earningsResult;
    }

    public void setEarningsResult(String earningsResult) {
        this.earningsResult = earningsResult;
    }

    public String getTotalPointsResult() {
        return totalPointsResult;
    }

    public void setTotalPointsResult(String totalPointsResult) {
        this.totalPointsResult = totalPointsResult;
    }
}
