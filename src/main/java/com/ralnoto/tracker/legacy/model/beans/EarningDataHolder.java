/*
 * Bundles the earnings data that belongs together: a pair of earning models and earnings, plus the
 * total points result. The two pass-through getters at the end reach the models and earnings
 * without unwrapping the inner holder first. Both constructors and every setter only store
 * references; nothing is copied or checked.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class EarningDataHolder {
    public EarningModelAndEarningsHolder earningModelAndEarningsHolder;
    public TotalPointsResult totalPointsResult;

    public EarningDataHolder() {
    }

    public EarningDataHolder(EarningModelAndEarningsHolder earningModelAndEarningsHolder, TotalPointsResult totalPointsResult) {
        this.earningModelAndEarningsHolder = earningModelAndEarningsHolder;
        this.totalPointsResult = totalPointsResult;
    }

    public EarningModelAndEarningsHolder getEarningModelAndEarningsHolder() {
        return earningModelAndEarningsHolder;
    }

    public void setEarningModelAndEarningsHolder(EarningModelAndEarningsHolder earningModelAndEarningsHolder) {
        this.earningModelAndEarningsHolder = earningModelAndEarningsHolder;
    }

    public TotalPointsResult getTotalPointsResult() {
        return totalPointsResult;
    }

    public void setTotalPointsResult(TotalPointsResult totalPointsResult) {
        this.totalPointsResult = totalPointsResult;
    }


    /**
     * Null when no inner holder is set, so callers need not check it first. Otherwise it returns
     * whatever the inner holder has, which may itself be null; getEarningsResult below follows the
     * same rule.
     */
    public EarningModelsResult getEarningModelsResult() {
        return earningModelAndEarningsHolder == null ? null : earningModelAndEarningsHolder.getEarningModelsResult();
    }

    public EarningsResult getEarningsResult() {
        return earningModelAndEarningsHolder == null ? null : earningModelAndEarningsHolder.getEarningsResult();
    }
}
