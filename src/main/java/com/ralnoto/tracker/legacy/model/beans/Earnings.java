/*
 * One earnings entry: its time, slot and period, the amount earned, a Subject, its event details,
 * and the main and sub category strings. The two static tests sort entries by the name in their
 * EventDetails, matching it against the EventDetails.EventDetailsName strings. MainCategories
 * gives the four main category strings.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class Earnings {
    public String id;
    public String time;
    public Integer slot;
    public Integer period;
    public Double earned;
    public Subject object;
    public EventDetails eventDetails;
    public String mainCategory;
    public String subCategory;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getSlot() {
        return slot;
    }

    public void setSlot(Integer slot) {
        this.slot = slot;
    }

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public Double getEarned() {
        return earned;
    }

    public void setEarned(Double earned) {
        this.earned = earned;
    }

    public Subject getObject() {
        return object;
    }

    public void setObject(Subject object) {
        this.object = object;
    }

    public EventDetails getEventDetails() {
        return eventDetails;
    }

    public void setEventDetails(EventDetails eventDetails) {
        this.eventDetails = eventDetails;
    }

    public String getMainCategory() {
        return mainCategory;
    }

    public void setMainCategory(String mainCategory) {
        this.mainCategory = mainCategory;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }


    /** Earnings for an activity or a step summary, the ones in the activity slots. */
    public static boolean isActivitiesEarnings(Earnings earnings) {
        // Earnings must not be null, but missing event details are tolerated. Then name stays null
        // and both equals calls return false, so an entry without details is never an activity
        // entry. The constant is the receiver, so a null name cannot throw.
        String name = earnings.getEventDetails() != null ? earnings.getEventDetails().getName() : null;
        return EventDetails.EventDetailsName.EVENT_ACTIVITY.getName().equals(name)
            || EventDetails.EventDetailsName.EVENT_STEP_SUMMARY.getName().equals(name);
    }

    /** Earnings for a night of sleep, the ones in the sleep slots. */
    public static boolean isSleepEarnings(Earnings earnings) {
        String name = earnings.getEventDetails() != null ? earnings.getEventDetails().getName() : null;
        // Same null handling as above; only an exact, case-sensitive match with the sleep name
        // counts.
        return EventDetails.EventDetailsName.EVENT_SLEEP.getName().equals(name);
    }

    public enum MainCategories {
        BODY("body"), LIFESTYLE("lifestyle"), MIND("mind"), PURPOSE("purpose");

        private final String key;

        MainCategories(String key) {
            this.key = key;
        }

        /**
         * Returns the lowercase key, for example "body" for BODY, not the enum constant name.
         */
        public String getValue() {
            return key;
        }
    }
}
