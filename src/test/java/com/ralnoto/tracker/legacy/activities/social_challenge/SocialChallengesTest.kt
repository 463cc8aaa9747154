/*
 * Drives the social-challenge screens end to end under Robolectric, with an ActiveAndroidDatabase
 * rule and a signed-in Backend rule around each test. Robolectric only records a screen that
 * starts another, so each test builds the next activity from the recorded intent and hands its
 * result back with receiveResult, as the framework would. Loading is asynchronous, so every step
 * first waits with awaitMain for a view, an adapter count or a dialog. Each test ends by reading
 * what the backend holds at a challenge path. dialogWith finds the dialog to click when several
 * are on screen.
 */
package com.ralnoto.tracker.legacy.activities.social_challenge

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.network.client.Backend
import app.network.client.awaitMain
import app.network.client.held
import com.mitefen.R
import com.ralnoto.tracker.legacy.adapters.social_challenges.SocialChallengeLeaderboardAdapter
import com.ralnoto.tracker.legacy.features.challenges.template.CreateChallengeTemplateActivity
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge
import com.ralnoto.tracker.legacy.sync.CatalogActivitiesSyncAction
import com.ralnoto.tracker.legacy.sync.SyncCatalogChallengeTemplateTask
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SocialChallengesTest {

    /**
     * Tests read the backend's stored JSON through held, and the paging test limits page size
     * through backend.server.
     */
    @get:Rule val database = ActiveAndroidDatabase()
    @get:Rule val backend = Backend(signIn = true)

    /** The showing dialog that holds the view (progress dialogs come and go beside it). */
    private fun dialogWith(id: Int): android.app.Dialog {
        // found is assigned inside the lambda so the match escapes it; awaitMain waits on the
        // lambda's boolean, which is true only once found is set, so the non-null assertion below
        // holds after it returns.
        var found: android.app.Dialog? = null
        // lastOrNull takes the most recently shown match, and isShowing passes over dismissed
        // dialogs still in the shown list, so a button id used by several dialogs (button3 here)
        // resolves to the one now on screen.
        awaitMain { found = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }; found != null }
        return found!!
    }

    @Test
    fun joiningATeamChallengeSendsTheTeamPickedOnTheTeamsScreen() {
        // The list hands the details screen the challenge id of the tapped row.
        val details = Robolectric.buildActivity(SocialChallengesDetailsActivity::class.java,
            SocialChallengesDetailsActivity.newIntentForChallenge(org.robolectric.RuntimeEnvironment.getApplication(), "ch2")).setup().get()
        // Join is clicked only once it is shown, which waits for the details to finish loading.
        awaitMain { details.findViewById<View>(R.id.join_button)?.isShown == true }
        details.findViewById<View>(R.id.join_button).performClick()

        // Join starts the teams screen for a result; the recorded intent already carries what that
        // screen needs, so it is built from it unchanged.
        val teamsIntent = shadowOf(details).nextStartedActivityForResult
        val teams = Robolectric.buildActivity(SocialChallengeTeamsActivity::class.java, teamsIntent.intent).setup().get()
        var list: RecyclerView? = null
        // The wait ends at exactly two rows, the teams of ch2, covering both the list appearing
        // and its adapter loading them.
        awaitMain { list = teams.findViewById(R.id.recyclerView); (list?.adapter?.itemCount ?: 0) == 2 }
        // Row 1, the second team, is the one the assertion below expects as t2.
        list!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Picking a row sets the teams screen's result, which is passed to the details as
        // onActivityResult would be, so the details can send the join.
        shadowOf(details).receiveResult(teamsIntent.intent, shadowOf(teams).resultCode, shadowOf(teams).resultIntent)

        // Index 2 is the new participant: the list held two before the join, so a size of 3 means
        // the join arrived.
        awaitMain { backend.held("/challenges/ch2/participants").getAsJsonArray("data").size() == 3 }
        val joined = backend.held("/challenges/ch2/participants").getAsJsonArray("data")[2].asJsonObject
        assertEquals(Activity.RESULT_OK, shadowOf(teams).resultCode)
        // Subject "1" is the signed-in user's id, the same id the photo test checks as a medium's
        // subject.
        assertEquals(listOf("1", "t2", "ch2"), listOf(joined["subject"].asJsonObject["id"].asString,
            joined["team"].asJsonObject["id"].asString, joined["object"].asJsonObject["id"].asString))

        // Opened again, the details read the participation back from the user's participations: Leave, no Join.
        val again = Robolectric.buildActivity(SocialChallengesDetailsActivity::class.java,
            SocialChallengesDetailsActivity.newIntentForChallenge(org.robolectric.RuntimeEnvironment.getApplication(), "ch2")).setup().get()
        // Both conditions sit in one wait, so Leave must show and Join must be hidden at the same
        // moment.
        awaitMain { again.findViewById<View>(R.id.leave_button)?.isShown == true && !again.findViewById<View>(R.id.join_button).isShown }

        // The own team's board pages around the user's rank, which the replacement ranks by the values.
        ApiService.getInstance().loadCurrentUser(true).blockingFirst()
        // The board is opened straight for team t2, with a team object built from only its id and
        // name, without going through the details screen.
        val board = Robolectric.buildActivity(SocialChallengeUserDetailsActivity::class.java, SocialChallengeUserDetailsActivity.createIntent(
            RuntimeEnvironment.getApplication(), "ch2", "Team distance", ChallengeTeam.Builder().id("t2").name("Night owls").build())).setup().get()
        // Elvis binds tighter than >=, so a missing list or adapter counts as -1 and the wait goes
        // on until the adapter finds the user's rank row.
        awaitMain { (board.findViewById<RecyclerView>(R.id.recyclerView)?.adapter as? SocialChallengeLeaderboardAdapter<*>)?.findRankPosition() ?: -1 >= 0 }
        // The teammate's value, formatted by the challenge's goal (a total distance).
        awaitMain { board.findViewById<TextView>(R.id.leaderboardFirstValue)?.text?.toString() == "31 " + board.getString(R.string.unit_kilometers) }
    }

    @Test
    fun theOwnerEditsAChallengeFromItsDetailsAndTheReplacementHoldsTheNewName() {
        // As the login screen does after the sign-in: the user is loaded and kept as the current profile row.
        ApiService.getInstance().loadCurrentUser(true).blockingFirst()
        val details = Robolectric.buildActivity(SocialChallengesDetailsActivity::class.java,
            SocialChallengesDetailsActivity.newIntentForChallenge(org.robolectric.RuntimeEnvironment.getApplication(), "ch3")).setup().get()
        // The toolbar menu is fetched once, and that same Menu object is polled until its edit
        // item turns visible after loading.
        val menu = details.findViewById<Toolbar>(R.id.toolbar).menu
        awaitMain { menu.findItem(R.id.action_edit)?.isVisible == true }
        // performIdentifierAction runs the item's action as a tap would, starting the edit screen
        // for a result.
        menu.performIdentifierAction(R.id.action_edit, 0)

        val edit = Robolectric.buildActivity(SocialChallengeEditActivity::class.java,
            shadowOf(details).nextStartedActivityForResult.intent).setup().get()
        var name: EditText? = null
        // The wait ends only when the field holds the loaded name, so the edit starts from the
        // challenge's current data rather than an empty field.
        awaitMain { name = edit.findViewById(R.id.name_edit_text); name?.text.toString() == "Ann's walking teams" }
        name!!.setText("Lakeside walk-off")
        edit.findViewById<View>(R.id.done_button).performClick()

        // Both the stored name and the screen finishing are awaited, the stored name first.
        awaitMain { backend.held("/challenges/ch3")["name"].asString == "Lakeside walk-off" }
        awaitMain { edit.isFinishing }
    }

    @Test
    fun anEditScreenWhoseChallengeIsGoneDropsItsProgressAndOffersARetry() {
        // The challenge was removed before its edit screen loaded it.
        val edit = Robolectric.buildActivity(SocialChallengeEditActivity::class.java, SocialChallengeEditActivity.createIntent(
            RuntimeEnvironment.getApplication(), SocialChallenge.Builder().id("gone").build())).setup().get()
        // The snackbar's text view appearing in the window is taken as the retry offer.
        awaitMain { edit.window.decorView.findViewById<View>(R.id.snackbar_text) != null }
        // filterIsInstance keeps only progress dialogs, and none may still be showing once the
        // failure is reported.
        assertTrue(ShadowDialog.getShownDialogs().filterIsInstance<ProgressDialog>().none { it.isShowing })
    }

    @Test
    fun aRenamedTeamShowsItsNewNameWhenTheEditTeamsListComesBack() {
        val teams = Robolectric.buildActivity(SocialChallengeEditTeamsActivity::class.java,
            SocialChallengeEditTeamsActivity.createIntent(RuntimeEnvironment.getApplication(), "ch3")).setup().get()
        var list: RecyclerView? = null
        // A nonzero item count can come before layout, so the wait also needs a bound view holder
        // at position 0 before it is clicked.
        awaitMain { list = teams.findViewById(R.id.recyclerView); (list?.adapter?.itemCount ?: 0) > 0 && list!!.findViewHolderForAdapterPosition(0) != null }
        list!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // Tapping the row starts the team details for a result; this recorded intent is reused
        // below as the request given to receiveResult.
        val started = shadowOf(teams).nextStartedActivityForResult
        val team = Robolectric.buildActivity(SocialChallengeTeamDetailsActivity::class.java, started.intent).setup().get()
        team.findViewById<EditText>(R.id.tfName).setText("Lakeside striders")
        team.findViewById<View>(R.id.btnBottomRight).performClick()
        // btnBottomRight saves the new name, and the screen finishing means its result has been
        // set.
        awaitMain { team.isFinishing }
        // The result goes back through the same intent that started the team screen.
        shadowOf(teams).receiveResult(started.intent, shadowOf(team).resultCode, shadowOf(team).resultIntent)

        // Row 0's text is polled until it shows the new name, which needs the list to refresh
        // after the result.
        awaitMain { list!!.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.itemText)?.text.toString() == "Lakeside striders" }
    }

    @Test
    fun aContestPhotoPickedOnTheDetailsEndsUpOnTheChallenge() {
        ApiService.getInstance().loadCurrentUser(true).blockingFirst()
        val app = RuntimeEnvironment.getApplication()
        // Camera and image-reading permissions are granted on the shadow application before the
        // details open.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        val details = Robolectric.buildActivity(SocialChallengesDetailsActivity::class.java,
            SocialChallengesDetailsActivity.newIntentForChallenge(app, "ch4")).setup().get()
        // A non-empty creator text marks the challenge as loaded, so Join is pressed on a
        // filled-in screen.
        awaitMain { details.findViewById<View>(R.id.join_button)?.isShown == true && details.findViewById<TextView>(R.id.creator_text).text.isNotEmpty() }
        details.findViewById<View>(R.id.join_button).performClick()
        // Joining ch4 brings up the upload button.
        awaitMain { details.findViewById<View>(R.id.upload_button)?.isShown == true }
        details.findViewById<View>(R.id.upload_button).performClick()
        // The consent dialog, then the gallery of the camera-or-gallery choice.
        dialogWith(android.R.id.button3).findViewById<View>(android.R.id.button3).performClick()
        dialogWith(R.id.chooseFromGalleryOption).findViewById<View>(R.id.chooseFromGalleryOption).performClick()
        // A real 64 by 48 JPEG is written to the cache directory, so the returned file Uri points
        // at readable image data.
        val photo = File(app.cacheDir, "walk.jpg")
        photo.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Choosing the gallery option started a request for a result; its intent is answered below
        // with RESULT_OK and the photo's Uri.
        val gallery = shadowOf(details).nextStartedActivityForResult
        shadowOf(details).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // One more dialog follows the pick and is confirmed through its button3.
        dialogWith(android.R.id.button3).findViewById<View>(android.R.id.button3).performClick()

        // The view button shows once the upload has gone through.
        awaitMain { details.findViewById<View>(R.id.view_button)?.isShown == true }
        // The challenge embeds the user's medium with its JPEG.
        assertTrue(backend.held("/challenges/ch4")["media"].asJsonArray.map { it.asJsonObject }
            .any { it["subject"].asJsonObject["id"].asString == "1" && it.has("formats") })
    }

    @Test
    fun templatesSyncedOverSeveralPagesAreAllListed() {
        // The activity catalog is synced before the templates, in the same order as the other
        // template test.
        CatalogActivitiesSyncAction(false).observe().blockingSubscribe()
        // One template a page: the sync keeps the templates of every page, not only the last one's.
        backend.server.maxPageSize(1)
        // blockingSubscribe waits for the whole sync, every page included, before the screen is
        // built.
        SyncCatalogChallengeTemplateTask().observe().blockingSubscribe()
        val create = Robolectric.buildActivity(CreateChallengeTemplateActivity::class.java).setup().get()
        // templateCard appearing means at least one row has been bound.
        awaitMain { create.findViewById<View>(R.id.templateCard) != null }
        // Two items after pages of one template each means the templates of both pages were kept.
        assertEquals(2, create.findViewById<RecyclerView>(R.id.templatesList).adapter!!.itemCount)
    }

    @Test
    fun aChallengeCreatedFromATemplateWithTwoTeamsReachesTheReplacement() {
        // As in the paging test, the activity catalog is synced first.
        CatalogActivitiesSyncAction(false).observe().blockingSubscribe()
        // Synced twice, the catalog's two templates are listed once each.
        repeat(2) { SyncCatalogChallengeTemplateTask().observe().blockingSubscribe() }
        val create = Robolectric.buildActivity(CreateChallengeTemplateActivity::class.java).setup().get()
        awaitMain { create.findViewById<View>(R.id.templateCard) != null }
        // Two items after two syncs means the second sync added no duplicates.
        assertEquals(2, create.findViewById<RecyclerView>(R.id.templatesList).adapter!!.itemCount)
        (create.findViewById<RecyclerView>(R.id.templatesList).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.templateCard)).performClick()
        // Tapping the second template's card opens the form, and its name field appearing marks
        // the form as ready.
        awaitMain { create.findViewById<View>(R.id.nameInput) != null }
        create.findViewById<EditText>(R.id.nameInput).setText("Lake relay")
        create.findViewById<View>(R.id.activitiesRadioButton).performClick()
        // Each date field opens a date-picker dialog, and the pair gives the day for that field;
        // the start day comes before the end day, so the range is in order.
        for ((field, day) in listOf(R.id.startDateContainer to 20, R.id.endDateContainer to 30)) {
            create.findViewById<View>(field).performClick()
            // dialogWith is called again for the confirm because it looks up the dialog on screen
            // each time rather than keeping a reference.
            dialogWith(R.id.datePicker).findViewById<DatePicker>(R.id.datePicker).updateDate(2026, 11, day)
            dialogWith(R.id.datePicker).findViewById<View>(android.R.id.button3).performClick()
        }
        // Each name goes through its own entry dialog, so the teams are added in this order, which
        // the joined names below check.
        for (name in listOf("Herons", "Otters")) {
            create.findViewById<View>(R.id.addTeamButton).performClick()
            dialogWith(R.id.entryInput).findViewById<EditText>(R.id.entryInput).setText(name)
            dialogWith(R.id.entryInput).findViewById<View>(android.R.id.button3).performClick()
        }
        // Create is pressed with no photo picked, so a confirmation dialog comes first.
        create.findViewById<View>(R.id.createButton).performClick()
        // No photo was picked: the form asks once.
        dialogWith(android.R.id.button3).findViewById<View>(android.R.id.button3).performClick()

        // The plus sign encodes the space in the name within the query, and the wait ends once
        // exactly one challenge has that name.
        awaitMain { backend.held("/challenges?name=Lake+relay").getAsJsonArray("data").size() == 1 }
        val challenge = backend.held("/challenges?name=Lake+relay").getAsJsonArray("data")[0].asJsonObject
        // The teams are sent after the challenge exists, so they are awaited separately under its
        // id.
        awaitMain { backend.held("/challenges/${challenge["id"].asString}/teams").getAsJsonArray("data").size() == 2 }
        // Subject "1" is the signed-in user, and the team names are joined in the order the
        // backend holds them.
        assertEquals(listOf("1", "Herons,Otters"), listOf(challenge["subject"].asJsonObject["id"].asString,
            backend.held("/challenges/${challenge["id"].asString}/teams").getAsJsonArray("data").joinToString(",") { it.asJsonObject["name"].asString }))
    }
}
