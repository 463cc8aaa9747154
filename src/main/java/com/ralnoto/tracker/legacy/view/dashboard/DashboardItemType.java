/*
 * Enumerates the kinds of dashboard card and converts between types, numeric ids and display
 * titles. Each type pairs a numeric id with a string resource for its title. The ids are the form
 * in which TodayDashboardAdapter saves and reloads the card order.
 */
package com.ralnoto.tracker.legacy.view.dashboard;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.ralnoto.tracker.legacy.StringIds;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Types of items that can be shown on the dashboard.
 */
public enum DashboardItemType {
    SLEEP(0, StringIds.dashboardItemSleep),
    ENERGY_WORKOUTS(1, StringIds.dashboardItemEnergyWorkouts),
    STEPS(2, StringIds.dashboardItemSteps),
    DISTANCE(3, StringIds.dashboardItemDistance),
    DURATION(4, StringIds.dashboardItemDuration),
    NUMBER_OF_WORKOUTS(5, StringIds.dashboardItemNumberOfWorkouts),
    ELEVATION(6, StringIds.dashboardItemElevation),
    WEIGHT(7, StringIds.dashboardItemWeight),
    BMI(8, StringIds.dashboardItemBmi);

    private final int titleRes;
    private final int id;

    DashboardItemType(int id, @StringRes int title) {
        this.titleRes = title;
        this.id = id;
    }

    /**
     * Scans values() in order and returns null for an id that no constant has, which callers must
     * check. The Integer is unboxed for the comparison, so passing null throws
     * NullPointerException.
     */
    public static DashboardItemType fromId(Integer v) {
        for (DashboardItemType t : values()) {
            if (t.getId() == v) {
                return t;
            }
        }

        return null;
    }

    /**
     * Keeps the collection's iteration order and any duplicates, so for the same collection index
     * i here matches index i of toTitles.
     */
    public static ArrayList<Integer> toIds(@NonNull Collection<DashboardItemType> items) {
        ArrayList<Integer> listItems = new ArrayList<>();
        for (DashboardItemType item : items) {
            listItems.add(item.getId());
        }

        return listItems;
    }

    public static ArrayList<String> toTitles(@NonNull Context context, @NonNull Collection<DashboardItemType> items) {
        ArrayList<String> listItems = new ArrayList<>();
        for (DashboardItemType item : items) {
            listItems.add(item.getTitle(context));
        }

        return listItems;
    }

    public int getId() {
        return id;
    }

    /**
     * Looks the string up through the given context on each call instead of caching it.
     */
    public String getTitle(@NonNull Context context) {
        return context.getString(titleRes);
    }
}
