/*
 * Pairs an earning-models result with an earnings result so both can travel as one value, for
 * instance inside EarningDataHolder. The getters and setters only read and replace the public
 * references, and either one may be null, as after the no-argument constructor.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class EarningModelAndEarningsHolder {
    public EarningModelsResult earningModelsResult;
    public EarningsResult earningsResult;

    public EarningModelAndEarningsHolder() {
    }

    public EarningModelAndEarningsHolder(EarningModelsResult earningModelsResult, EarningsResult earningsResult) {
        this.earningModelsResult = earningModelsResult;
        this.earningsResult = earningsResult;
    }

    public EarningModelsResult getEarningModelsResult() {
        return earningModelsResult;
    }

    public void setEarningModelsResult(EarningModelsResult earningModelsResult) {
        this.earningModelsResult = earningModelsResult;
    }

    public EarningsResult getEarningsResult() {
        return earningsResult;
    }

    public void setEarningsResult(EarningsResult earningsResult) {
        this.earningsResult = earningsResult;
    }
}
