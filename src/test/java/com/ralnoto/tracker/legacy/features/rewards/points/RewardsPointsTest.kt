package com.ralnoto.tracker.legacy.features.rewards.points

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.client.Backend
import app.network.client.awaitMain
import com.ralnoto.tracker.legacy.ViewIds
import com.ralnoto.tracker.legacy.activities.rewards.RewardsHistoryActivity
import com.ralnoto.tracker.legacy.analytics.CacheManager
import com.ralnoto.tracker.legacy.features.rewards.details.goals.GoalsRewardsDetailsActivity
import com.ralnoto.tracker.legacy.features.rewards.history.ExtendedRewardsHistoryActivity
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase
import health.post
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneOffset

@RunWith(RobolectricTestRunner::class)
class RewardsPointsTest {

    @get:Rule val database = ActiveAndroidDatabase()
    @get:Rule val backend = Backend(signIn = true)

    @Test
    fun thePointsScreenShowsTheHeldBalanceItsGoalsByMonthAndTheHistoryRows() {
        val points = Robolectric.buildActivity(ExtendedRewardsActivity::class.java).setup().get()
        val balance = points.findViewById<TextView>(ViewIds.header_points)
        awaitMain { balance.text.toString() == "225" }

        // The goals details bind one row per month of the seeded earning model's business period.
        val goals = Robolectric.buildActivity(GoalsRewardsDetailsActivity::class.java).setup().visible().get()
        val months = goals.findViewById<RecyclerView>(ViewIds.recyclerView)
        awaitMain { months.childCount > 0 }
        assertEquals("January", months.getChildAt(0).findViewById<TextView>(ViewIds.HEADER_TEXT).text.toString())

        // The history starts from the lifetime balance and lists the points with an object: their
        // date rows and the points under them follow the total row.
        val history = Robolectric.buildActivity(ExtendedRewardsHistoryActivity::class.java).setup().visible().get()
        val rows = history.findViewById<RecyclerView>(ViewIds.recyclerView)
        // The total row, one date row for 15 Dec and the two points held with an object.
        awaitMain { rows.adapter!!.itemCount == 4 }
    }

    @Test
    fun aBodyEarningWithoutAnObjectStillLetsThePointsScreenShowItsBalance() {
        post(backend, "/users/1/earnings", """{"model": "standard", "time": "2026-12-12T07:00:00Z", "earned": 5.0, "mainCategory": "body",
            "subCategory": "body1", "eventDetails": {"name": "event_body_information", "descHeader": "Body", "descBody": "Body data entered", "limit": 5}}""")
        val points = Robolectric.buildActivity(ExtendedRewardsActivity::class.java).setup().get()
        awaitMain { points.findViewById<TextView>(ViewIds.header_points).text.toString() == "225" }
    }

    @Test
    fun theHistoryHeaderCountsThePointsOfEveryDayNotJustToday() {
        // Every seeded point is dated before today; together they come to 225.
        val history = Robolectric.buildActivity(ExtendedRewardsHistoryActivity::class.java).setup().visible().get()
        val rows = history.findViewById<RecyclerView>(ViewIds.recyclerView)
        // The rows are laid out in a frame, which runs only as the clock moves.
        awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); rows.adapter!!.itemCount == 4 && rows.childCount > 0 }
        val total = rows.getChildAt(0).findViewById<TextView>(ViewIds.pointsValue)
        awaitMain { total.text.toString().contains("225") }
    }

    @Test
    fun lastWeekLeavesOutThePointsOfThreeWeeksAgoThatLastMonthLists() {
        val day = LocalDate.now(ZoneOffset.UTC).minusDays(20)
        post(backend, "/users/1/rewards", """{"time": "${day}T09:00:00Z", "points": 30.0, "earned": 30.0,
            "object": {"id": "sl2", "kind": "sleep", "links": [{"rel": "self", "href": "https://api.service.example/users/1/sleeps/sl2"}]}}""")
        CacheManager.instance.clear()
        val history = Robolectric.buildActivity(RewardsHistoryActivity::class.java).setup().visible().get()
        awaitMain { history.findViewById<RecyclerView>(ViewIds.recyclerView)?.adapter != null }
        val rows = history.findViewById<RecyclerView>(ViewIds.recyclerView)
        // The seeded rows (total, date, message and sleep points), then that day's date row and its points row.
        shadowOf(history).clickMenuItem(ViewIds.actionLastMonth)
        awaitMain { rows.adapter!!.itemCount == 6 }
        shadowOf(history).clickMenuItem(ViewIds.actionLastWeek)
        awaitMain { rows.adapter!!.itemCount == 4 }
    }

    @Test
    fun theRewardsHistoryShowsTheRowOfPointsEarnedWithAMove() {
        // The day before the seed's points: the list shows the last week.
        val day = LocalDate.now(ZoneOffset.UTC).minusDays(2)
        post(backend, "/users/1/moves", """{"id": "m9", "kind": "move", "activity": "running", "time": "${day}T07:00:00Z", "duration": 1800.0}""")
        post(backend, "/users/1/rewards", """{"time": "${day}T07:30:00Z", "points": 20.0, "earned": 20.0,
            "object": {"id": "m9", "kind": "move", "links": [{"rel": "self", "href": "https://api.service.example/users/1/moves/m9"}]}}""")
        // A fresh start of the app: no points cached by an earlier test of this class.
        CacheManager.instance.clear()
        val history = Robolectric.buildActivity(RewardsHistoryActivity::class.java).setup().visible().get()
        // The list is attached after the screen's loading: the seeded rows (total, date, message and
        // sleep points), then the move's date row and its points row.
        awaitMain { history.findViewById<RecyclerView>(ViewIds.recyclerView)?.adapter?.itemCount == 6 }
        val rows = history.findViewById<RecyclerView>(ViewIds.recyclerView)
        rows.scrollToPosition(5)
        awaitMain { rows.findViewHolderForAdapterPosition(5)?.itemView?.findViewById<TextView>(ViewIds.pointsTitle)?.text.toString() == "Move title" }
        // A tap expands the row to the move's card.
        rows.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        awaitMain { rows.findViewHolderForAdapterPosition(5)?.itemView?.findViewById<View>(ViewIds.pointsDetails)?.visibility == View.VISIBLE }
    }
}
