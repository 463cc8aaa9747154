package com.ralnoto.tracker.legacy.activities.social_challenge

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.network.client.Backend
import app.network.client.awaitMain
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

@RunWith(RobolectricTestRunner::class)
class SocialChallengesTest {

    @get:Rule val database = ActiveAndroidDatabase()
    @get:Rule val backend = Backend(signIn = true)

    @Test
    fun joiningATeamChallengeSendsTheTeamPickedOnTheTeamsScreen() {
        // The list hands the details screen the challenge id of the tapped row.
        val details = Robolectric.buildActivity(SocialChallengesDetailsActivity::class.java,
            SocialChallengesDetailsActivity.newIntentForChallenge(org.robolectric.RuntimeEnvironment.getApplication(), "ch2")).setup().get()
        awaitMain { details.findViewById<View>(R.id.join_button)?.isShown == true }
        details.findViewById<View>(R.id.join_button).performClick()

        val teamsIntent = shadowOf(details).nextStartedActivityForResult
        val teams = Robolectric.buildActivity(SocialChallengeTeamsActivity::class.java, teamsIntent.intent).setup().get()
        var list: RecyclerView? = null
        awaitMain { list = teams.findViewById(R.id.recyclerView); (list?.adapter?.itemCount ?: 0) == 2 }
        list!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(details).receiveResult(teamsIntent.intent, shadowOf(teams).resultCode, shadowOf(teams).resultIntent)

        awaitMain { backend.held("/challenges/ch2/participants").getAsJsonArray("data").size() == 3 }
        val joined = backend.held("/challenges/ch2/participants").getAsJsonArray("data")[2].asJsonObject
        assertEquals(Activity.RESULT_OK, shadowOf(teams).resultCode)
        assertEquals(listOf("1", "t2", "ch2"), listOf(joined["subject"].asJsonObject["id"].asString,
            joined["team"].asJsonObject["id"].asString, joined["object"].asJsonObject["id"].asString))
    }
}
