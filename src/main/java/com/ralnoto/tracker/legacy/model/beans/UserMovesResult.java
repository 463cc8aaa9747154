/*
 * Holds one page of UserMove items through BaseResult, plus a chart holder that has to be set on
 * its own. The nested builder fills only the page's data and links.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import java.util.List;

public class UserMovesResult extends BaseResult<UserMove> {
    /**
     * Not touched by the builder; set it with the setter once the result is built.
     */
    public com.ralnoto.tracker.legacy.holders.ChartData workoutDetailsChartHolder;

    public com.ralnoto.tracker.legacy.holders.ChartData getWorkoutDetailsChartHolder() {
        return workoutDetailsChartHolder;
    }

    public void setWorkoutDetailsChartHolder(com.ralnoto.tracker.legacy.holders.ChartData workoutDetailsChartHolder) {
        this.workoutDetailsChartHolder = workoutDetailsChartHolder;
    }


    /** Builds a page of moves. */
    public static class UserMovesResultBuilder {
        /**
         * One instance per builder: build returns this same object, so later data or links calls
         * change a result already handed out.
         */
        private final UserMovesResult built = new UserMovesResult();

        public UserMovesResultBuilder data(List<UserMove> data) {
            built.setData(data);
            return this;
        }

        public UserMovesResultBuilder links(List<Link> links) {
            built.setLinks(links);
            return this;
        }

        public UserMovesResult build() {
            return built;
        }
    }
}
