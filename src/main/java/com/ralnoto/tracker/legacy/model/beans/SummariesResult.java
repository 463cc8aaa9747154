/*
 * Typed through BaseResult with SummaryItem as its element type. Each item gives one period of
 * totals (duration, distance, energy, steps, ascent, descent), sleep counts and a workout count,
 * with a Sources object naming where movement and sleep data came from. Most getters return the
 * raw, possibly null wrapper; getWorkouts and getDate are the exceptions.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

import java.util.List;

public class SummariesResult extends BaseResult<SummariesResult.SummaryItem> {


    /** One day (or period) of summed-up values. */
    public static class SummaryItem {
        public String id;
        public String kind;
        public String time;
        public String endTime;
        public String period;
        public Double duration;
        public Double distance;
        public Double energy;
        public Double normenergy;
        /**
         * steps is a Double here, unlike Sum.steps, which is a Long.
         */
        public Double steps;
        public Double ascent;
        public Double descent;
        public Integer asleep;
        public Integer awoken;
        public Integer bed;
        public Double efficiency;
        public Integer workouts;
        public List<Link> links;

        public String getId() { return id; }
        public String getKind() { return kind; }
        public String getTime() { return time; }
        public String getEndTime() { return endTime; }
        public String getPeriod() { return period; }
        public Double getDuration() { return duration; }
        public Double getDistance() { return distance; }
        public Double getEnergy() { return energy; }
        public Double getNormenergy() { return normenergy; }
        public Double getSteps() { return steps; }
        public Double getAscent() { return ascent; }
        public Double getDescent() { return descent; }
        public Integer getAsleep() { return asleep; }
        public Integer getAwoken() { return awoken; }
        public Integer getBed() { return bed; }
        public Double getEfficiency() { return efficiency; }
        /**
         * Unboxes to int with null mapped to 0, so a missing workout count can't throw a
         * NullPointerException; for example, an item without workouts gives 0.
         */
        public int getWorkouts() { return workouts == null ? 0 : workouts; }
        public List<Link> getLinks() { return links; }
        /** The day of the summary: the start time of its period. */
        public String getDate() { return time; }
        /** The data sources of the summary, per kind of data. */
        public Sources sources;
        public Sources getSources() { return sources; }
    }

    /** Names of the sources that contributed movement and sleep data. */
    public static class Sources {
        /**
         * Either list is null when nothing has set it.
         */
        public List<String> movement;
        public List<String> sleep;

        public List<String> getMovement() { return movement; }
        public List<String> getSleep() { return sleep; }
    }
}
