package com.ralnoto.tracker.legacy.activities.coach

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.client.Backend
import app.network.client.held
import com.mitefen.R
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CoachChatTest {

    @get:Rule val database = ActiveAndroidDatabase()
    @get:Rule val backend = Backend(signIn = true)

    @Test
    fun theChatListsTheHeldRepliesAndSendsTheAnsweredNumber() {
        val chat = Robolectric.buildActivity(CoachChatActivity::class.java).setup().visible().get()
        val list = chat.findViewById<RecyclerView>(R.id.vnh_list)
        // The held messages n1 and n2 are completed as their typing ends; n3 then asks a number
        // above the answered n4.
        await { list.findViewById<View>(R.id.user_input)?.isShown == true && list.adapter!!.itemCount == 3 }
        assertEquals("A question\nHow many steps a day do you aim for?", rowTexts(list)[0])
        list.scrollToPosition(2)
        await { rowTexts(list).contains("A question\nHow many hours did you sleep last night?") }
        assertEquals(true, backend.held("/users/1/messages/n2").get("completed").asBoolean)

        list.scrollToPosition(0)
        await { list.findViewById<View>(R.id.user_input)?.isShown == true }
        list.findViewById<TextView>(R.id.user_input).text = "8000"
        list.findViewById<View>(R.id.done_button).performClick()
        await { backend.held("/users/1/messages/n3").get("completed").asBoolean }
        assertEquals(8000.0, backend.held("/users/1/messages/n3").getAsJsonArray("inputs")[0].asJsonObject.get("response").asDouble, 0.0)
    }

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
