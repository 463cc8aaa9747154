/*
 * Details of the event behind an earnings entry: a description header and body, the event name,
 * and three nullable integers (limit, position, count). The nested EventDetailsName enum lists the
 * known name strings, and Earnings compares getName() against them to tell activity, step summary
 * and sleep entries apart. Only name, limit, position and count have setters; the two description
 * fields are exposed through getters alone.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class EventDetails {
    public String descHeader;
    public String descBody;
    public String name;
    public Integer limit;
    public Integer position;
    public Integer count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    /**
     * Each constant carries the exact lowercase string held in the name field, for example
     * EVENT_SLEEP with "event_sleep". Compare with getName(), not name() or toString(), because
     * those give the upper-case constant name.
     */
    public enum EventDetailsName {
        EVENT_STEP_SUMMARY("event_step_summary"),
        EVENT_ACTIVITY("event_activity"),
        EVENT_SLEEP("event_sleep"),
        EVENT_NUTRITION_QUESTION("event_nutrition_question"),
        EVENT_NUTRITION_GOAL("event_nutrition_goal"),
        EVENT_BLOODWORKS_GLUCOSE("event_bloodworks_glucose"),
        EVENT_BLOODWORKS_CHOLESTEROL("event_bloodworks_cholesterol"),
        EVENT_ANY_GOAL("event_any_goal"),
        EVENT_ACTIVITY_GOAL("event_activity_goal"),
        EVENT_WEIGHT("event_weight"),
        EVENT_WAIST("event_waist"),
        EVENT_QUALITY_LIFE_QUESTION("event_quality_life_question"),
        EVENT_PURPOSE1("event_purpose1"),
        EVENT_PURPOSE2("event_purpose2"),
        EVENT_PURPOSE3("event_purpose3"),
        EVENT_PURPOSE4("event_purpose4"),
        EVENT_PURPOSE5("event_purpose5"),
        EVENT_PURPOSE6("event_purpose6"),
        EVENT_LIFESTYLE_QUESTION("event_lifestyle_question"),
        EVENT_BLOODPRESSURE("event_bloodpressure");

        private final String name;

        EventDetailsName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public String getDescHeader() {
        return descHeader;
    }

    public String getDescBody() {
        return descBody;
    }
}
