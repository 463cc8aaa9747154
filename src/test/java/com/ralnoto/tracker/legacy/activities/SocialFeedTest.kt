package com.ralnoto.tracker.legacy.activities

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.client.Backend
import com.mitefen.R
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SocialFeedTest {

    @get:Rule val database = ActiveAndroidDatabase()
    @get:Rule val backend = Backend(signIn = true)

    @Test
    fun theFeedShowsTheFriendsPostedMovesUnderTheirNames() {
        val activity = Robolectric.buildActivity(SocialActivity::class.java).setup().get()
        var list: RecyclerView? = null
        // The catalog sync, the posts and the posters' profiles come from the stand-in on other threads.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            list = activity.findViewById(R.id.recyclerView)
            if ((list?.adapter?.itemCount ?: 0) >= 5) break
            Thread.sleep(50)
        }
        val names = (3..4).map { position ->
            list!!.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.user_name).text.toString()
        }

        assertEquals(listOf("Ben Berg", "Cara Cole"), names)
    }
}
