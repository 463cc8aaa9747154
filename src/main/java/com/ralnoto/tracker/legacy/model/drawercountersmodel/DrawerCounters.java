package com.ralnoto.tracker.legacy.model.drawercountersmodel;

import androidx.annotation.Nullable;

/**
 * The drawer's badge counters. Each constant carries its latest value (null while unknown or after
 * a failed count) and is posted on the event bus as a sticky event when it changes.
 */
public enum DrawerCounters {
    SOCIAL_ITEM_COUNTER,
    COACH_ITEM_COUNTER;

    @Nullable
    private Integer drawerCounterValue;

    @Nullable
    public Integer getDrawerCounterValue() {
        return drawerCounterValue;
    }

    public void setDrawerCounterValue(@Nullable Integer drawerCounterValue) {
        this.drawerCounterValue = drawerCounterValue;
    }
}
