/*
 * Holds one points balance as a nullable Double, which stays null until something sets it.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class TotalPointsDatum {
    public Double balance;

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }
}
