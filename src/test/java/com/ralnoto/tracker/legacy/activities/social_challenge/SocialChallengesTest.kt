package com.ralnoto.tracker.legacy.activities.social_challenge

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.network.client.Backend
import app.network.client.awaitMain
import app.network.client.held
import com.mitefen.R
import com.ralnoto.tracker.legacy.network.service.ApiService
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

        // Opened again, the details read the participation back from the user's participations: Leave, no Join.
        val again = Robolectric.buildActivity(SocialChallengesDetailsActivity::class.java,
            SocialChallengesDetailsActivity.newIntentForChallenge(org.robolectric.RuntimeEnvironment.getApplication(), "ch2")).setup().get()
        awaitMain { again.findViewById<View>(R.id.leave_button)?.isShown == true && !again.findViewById<View>(R.id.join_button).isShown }
    }

    @Test
    fun theOwnerEditsAChallengeFromItsDetailsAndTheReplacementHoldsTheNewName() {
        // As the login screen does after the sign-in: the user is loaded and kept as the current profile row.
        ApiService.getInstance().loadCurrentUser(true).blockingFirst()
        val details = Robolectric.buildActivity(SocialChallengesDetailsActivity::class.java,
            SocialChallengesDetailsActivity.newIntentForChallenge(org.robolectric.RuntimeEnvironment.getApplication(), "ch3")).setup().get()
        val menu = details.findViewById<Toolbar>(R.id.toolbar).menu
        awaitMain { menu.findItem(R.id.action_edit)?.isVisible == true }
        menu.performIdentifierAction(R.id.action_edit, 0)

        val edit = Robolectric.buildActivity(SocialChallengeEditActivity::class.java,
            shadowOf(details).nextStartedActivityForResult.intent).setup().get()
        var name: EditText? = null
        awaitMain { name = edit.findViewById(R.id.name_edit_text); name?.text.toString() == "Ann's walking teams" }
        name!!.setText("Lakeside walk-off")
        edit.findViewById<View>(R.id.done_button).performClick()

        awaitMain { backend.held("/challenges/ch3")["name"].asString == "Lakeside walk-off" }
        awaitMain { edit.isFinishing }
    }
}
