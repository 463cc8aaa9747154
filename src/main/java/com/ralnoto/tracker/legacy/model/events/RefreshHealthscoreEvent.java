/*
 * Holds one string, financialScore, which stays null until setFinancialScore is called.
 */
package com.ralnoto.tracker.legacy.model.events;


public class RefreshHealthscoreEvent {
    public String financialScore;

    public String getFinancialScore() {
        return financialScore;
    }

    public void setFinancialScore(String financialScore) {
        this.financialScore = financialScore;
    }
}
