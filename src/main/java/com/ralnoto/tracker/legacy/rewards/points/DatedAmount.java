/*
 * Holds one date and one numeric amount, which RewardsAdapter shows as a single row through
 * DatedAmountViewHolder under view type 104.
 */
package com.ralnoto.tracker.legacy.rewards.points;

import java.util.Date;

/**
 * Model for amounts
 */
public class DatedAmount {
    private Date date;
    private double amount;

    public DatedAmount(Date date, double amount) {
        this.date = date;
        this.amount = amount;
    }

    public Date getDate() {
        return date;
    }

    public double getAmount() {
        return amount;
    }
}
