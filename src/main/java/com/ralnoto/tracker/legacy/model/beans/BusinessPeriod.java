package com.ralnoto.tracker.legacy.model.beans;

/**
 * The rewards year: its first month (1 to 12) and how many quarters it has.
 */
public class BusinessPeriod {
    public int startMonth = 1;
    public int noQuarters = 4;

    public int getStartMonth() {
        return startMonth;
    }

    public int getNoQuarters() {
        return noQuarters;
    }
}
