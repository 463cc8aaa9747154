/*
 * Routes a GoalsDestination from a host Activity to a goals screen. The all-goals destination, and
 * a category equal to the all-categories constant, both open the unified goals view. Any other
 * category opens the goals list for that category, with tracking state that names the host.
 */
package com.ralnoto.tracker.shared.features.goals.section

import android.app.Activity
import com.ralnoto.tracker.legacy.activities.GoalsListActivity
import com.ralnoto.tracker.legacy.activities.coach.CoachGoalsUnifiedViewActivity
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.model.beans.coach.Category

object GoalsNavigator {

    fun navigate(hostActivity: Activity, hostActivityTrackingTitle: String, goalsDestination: GoalsDestination) {
        if (goalsDestination is GoalsDestination.AllGoalsDestination) {
            CoachGoalsUnifiedViewActivity.start(hostActivity)
        } else if (goalsDestination is GoalsDestination.CategoryDestination) {
            if (goalsDestination.goalsCategory == Category.ALL_GOALS_CATEGORIES.categoryString) {
                CoachGoalsUnifiedViewActivity.start(hostActivity)
            } else {
                // The TrackingState records the host activity's class and tracking title before it
                // is handed to GoalsListActivity.
                TrackingState().run {
                    setRootActivity(hostActivity.javaClass)
                    screenTitle = hostActivityTrackingTitle
                    GoalsListActivity.startWithState(hostActivity, goalsDestination.goalsCategory, this)
                }
            }
        }
    }

    sealed class GoalsDestination {
        class AllGoalsDestination : GoalsDestination()

        class CategoryDestination(val goalsCategory: String) : GoalsDestination()
    }
}
