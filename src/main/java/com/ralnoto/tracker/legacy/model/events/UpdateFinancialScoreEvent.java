/*
 * Event wrapping a single FinancialScore, set in the constructor and read back unchanged through
 * the getter.
 */
package com.ralnoto.tracker.legacy.model.events;

import com.ralnoto.tracker.legacy.model.beans.FinancialScore;

public class UpdateFinancialScoreEvent {

    private FinancialScore financialScore;

    public UpdateFinancialScoreEvent(FinancialScore financialScore) {
        this.financialScore = financialScore;
    }

    public FinancialScore getFinancialScore() {
        return financialScore;
    }
}
