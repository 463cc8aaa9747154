package com.ralnoto.tracker.legacy.activities.coach

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.client.Backend
import app.network.client.held
import com.mitefen.R
import com.ralnoto.tracker.legacy.analytics.CacheManager
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase
import com.ralnoto.tracker.legacy.utils.MessageHelper
import com.ralnoto.tracker.legacy.utils.ViewUtils
import com.ralnoto.tracker.legacy.view.TypingIndicator
import health.post
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CoachChatTest {

    @get:Rule val database = ActiveAndroidDatabase()
    @get:Rule val backend = Backend(signIn = true)

    @Test
    fun theChatListsTheHeldRepliesAndSendsTheAnsweredNumber() {
        val chat = Robolectric.buildActivity(CoachChatActivity::class.java).setup().visible().get()
        // The chat's list comes once the catalogs' sync it starts with (while they are not stored) ends.
        await { chat.findViewById<View>(R.id.vnh_list) != null }
        val list = chat.findViewById<RecyclerView>(R.id.vnh_list)
        // The held messages n001 and n002 are completed as their typing ends; n003 then asks a
        // number above the answered n004.
        await { list.findViewById<View>(R.id.user_input)?.isShown == true && list.adapter!!.itemCount == 3 }
        assertEquals("A question\nHow many steps a day do you aim for?", rowTexts(list)[0])
        list.scrollToPosition(2)
        await { rowTexts(list).contains("A question\nHow many hours did you sleep last night?") }
        assertEquals(true, backend.held("/users/1/messages/n002").get("completed").asBoolean)

        list.scrollToPosition(0)
        await { list.findViewById<View>(R.id.user_input)?.isShown == true }
        list.findViewById<TextView>(R.id.user_input).text = "8000"
        list.findViewById<View>(R.id.done_button).performClick()
        await { backend.held("/users/1/messages/n003").get("completed").asBoolean }
        // The answer joins the held input, which keeps its type and text: the chat shows it answered.
        val input = backend.held("/users/1/messages/n003").getAsJsonArray("inputs")[0].asJsonObject
        assertEquals(8000.0, input.get("response").asDouble, 0.0)
        assertEquals("Steps a day", input.get("text").asString)
    }

    @Test
    fun takingPartInACatalogGoalHoldsTheUsersActiveGoal() {
        val intent = CoachGoalDetailsActivity.createGoalIntent(RuntimeEnvironment.getApplication(), "goal-bedtime")
        val details = Robolectric.buildActivity(CoachGoalDetailsActivity::class.java, intent).setup().visible().get()
        await { details.findViewById<View>(R.id.takePartButton)?.isShown == true }
        details.findViewById<View>(R.id.takePartButton).performClick()
        // Besides the completed g002, the user's messages hold the goal taken part in, not completed,
        // with the catalog goal's title; the goals screen lists it among the active goals.
        var taken: com.google.gson.JsonObject? = null
        await {
            taken = backend.held("/users/1/messages").getAsJsonArray("data").map { it.asJsonObject }
                .firstOrNull { it.get("message")?.asString == "goal-bedtime" && it.get("completed")?.asBoolean != true }
            taken != null
        }
        assertEquals("Bed before 23:00", taken!!.get("title").asString)
        val goals = Robolectric.buildActivity(CoachGoalsUnifiedViewActivity::class.java).setup().visible().get()
        await { rowWithTitle(goals.findViewById(R.id.recyclerView), "Bed before 23:00") != null }
    }

    @Test
    fun completingTheActiveGoalHoldsTheUsersGoalCompleted() {
        val goals = Robolectric.buildActivity(CoachGoalsUnifiedViewActivity::class.java).setup().visible().get()
        val rows = goals.findViewById<RecyclerView>(R.id.recyclerView)
        var row: View? = null
        await { row = rowWithTitle(rows, "Walk 30 minutes a day"); row != null }
        row!!.performClick()
        val details = Robolectric.buildActivity(CoachGoalDetailsActivity::class.java, shadowOf(goals).nextStartedActivity).setup().visible().get()
        // g001's objective shows once the user's goal is bound over its catalog goal
        await { details.findViewById<View>(R.id.objectiveValue)?.isShown == true }
        details.findViewById<View>(R.id.completeButton).performClick()
        await { backend.held("/users/1/messages/g001").get("completed").asBoolean }
    }

    /** A goal of the user's whose catalog goal the catalog no longer holds: its details show the user's goal. */
    @Test
    fun aGoalWithoutItsCatalogGoalShowsItsDetails() {
        post(backend, "/users/1/messages", """{"id": "g003", "kind": "coach", "category": "activity", "key": "goal-stretch", "message": "goal-stretch",
            "title": "Stretch every morning", "lead": "Your activity goal", "body": "Stretch for five minutes after waking.",
            "time": "2026-12-15T06:00:00Z", "categories": ["activity"], "subcategories": ["goal"], "importance": 3,
            "seen": true, "completed": false, "deleted": false, "valid": true}""")
        // A fresh start of the app: no goals list cached by an earlier test of this class.
        CacheManager.instance.clear()
        val goals = Robolectric.buildActivity(CoachGoalsUnifiedViewActivity::class.java).setup().visible().get()
        var row: View? = null
        await { row = rowWithTitle(goals.findViewById(R.id.recyclerView), "Stretch every morning"); row != null }
        row!!.performClick()
        val details = Robolectric.buildActivity(CoachGoalDetailsActivity::class.java, shadowOf(goals).nextStartedActivity).setup().visible().get()
        await { details.findViewById<TextView>(R.id.goalTitle)?.text?.toString() == "Stretch every morning" }
    }

    @Test
    fun theSettingsKeepEachRowOnceWhenTheirMenuIsPreparedAgain() {
        val settings = Robolectric.buildActivity(CoachSettings::class.java).setup().visible().get()
        val list = (settings.findViewById<View>(R.id.toolbar).parent as ViewGroup).getChildAt(1) as ListView
        await { list.headerViewsCount > 0 }
        val rows = list.headerViewsCount
        // Opening the menu prepares it again.
        settings.invalidateOptionsMenu()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(rows, list.headerViewsCount)
    }

    @Test
    fun theContentHeightIsTheScreenHeightLessTheBars() {
        val chat = Robolectric.buildActivity(CoachChatActivity::class.java).setup().get()
        val bars = chat.resources.getDimensionPixelOffset(R.dimen.action_bar_height) + chat.resources.getDimensionPixelOffset(R.dimen.nav_bar_height)
        assertEquals(ViewUtils.getRealScreenSize(chat).y - bars, MessageHelper.getContentHeight(chat))
    }

    @Test
    fun anIndicatorThatTimedOutWhileDetachedStaysStoppedWhenAttachedAgain() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().visible().get()
        val parent = FrameLayout(activity).also { activity.setContentView(it) }
        val indicator = TypingIndicator(activity, null).also { parent.addView(it) }
        var finished = 0
        indicator.showFor(1000, { finished++ }, false)
        parent.removeView(indicator)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        parent.addView(indicator)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(1, finished)
    }

    private fun rowWithTitle(list: RecyclerView, title: String): View? =
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.title)?.text?.toString() == title }

    /** The rows' message texts by adapter position (the newest first). */
    private fun rowTexts(list: RecyclerView): List<String> =
        (0 until list.childCount).map { list.getChildAt(it) }.sortedBy { list.getChildAdapterPosition(it) }
            .mapNotNull { it.findViewById<TextView>(R.id.card_question_text)?.text?.toString() }

    /** Runs the main looper with its clock (the typing animations wait on it) until done() holds, at most 20 s. */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "not reached in 20 s" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(20)
        }
    }
}
