/*
 * Tests the sharing of moves and challenges. SocialShareHelper builds chooser or Twitter intents
 * whose text ends with a web link to the move. ShareDialog and SharingOptionDialog return the
 * user's choice to a Host fragment through onActivityResult. SharingDialogFragment fetches a move
 * from the backend, and after it runs the backend holds the move as public and the chooser has
 * opened. Two JUnit rules give each test a database and a local backend with a signed-in user, and
 * call() sends that user's authenticated requests to seed and read data.
 */
package com.ralnoto.tracker.legacy.dialogs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.NumberPicker
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.network.client.Backend
import app.network.client.await
import com.facebook.FacebookSdk
import com.google.gson.JsonParser
import com.mitefen.R
import com.ralnoto.tracker.legacy.gallery.SharingDialogFragment
import com.ralnoto.tracker.legacy.common.LocaleUtils
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge
import com.ralnoto.tracker.legacy.model.beans.UserMove
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase
import com.ralnoto.tracker.legacy.rx.TokenHolder
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.legacy.utils.DialogHelper
import com.ralnoto.tracker.legacy.utils.SaveWorkoutPrefs
import com.ralnoto.tracker.legacy.utils.SocialShareHelper
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from

@RunWith(RobolectricTestRunner::class)
class SharingTest {

    /**
     * JUnit rule that gives each test the database the legacy models use.
     */
    @get:Rule
    val database = ActiveAndroidDatabase()

    /**
     * With signIn true each test starts with a signed-in user, whose token call() sends.
     */
    @get:Rule
    val backend = Backend(signIn = true)

    class Host : Fragment() {
        var result: Triple<Int, Int, Any?>? = null
        @Deprecated("") override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // Keeps the single extra's value whatever its key; null data, or zero or several
            // extras, give null.
            result = Triple(requestCode, resultCode, data?.extras?.let { extras -> extras.keySet().map { extras.get(it) }.singleOrNull() })
        }
    }

    /**
     * Lazy, so the activity is built on first use in each test, and all helpers in that test share
     * it.
     */
    private val activity by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A distance of 5230.0 must appear as " 5.2 " in the share text, which is 5230 / 1000 with one
     * decimal.
     */
    private fun move() = UserMove().apply { setId("m7"); setActivity("running"); setDistance(5230.0) }

    /**
     * The expected web link: the path under activities, then the API language as the lc parameter.
     */
    private fun link(path: String) = "https://web.tracker.example/activities/$path?lc=" + LocaleUtils.getApiSupportedLanguage()

    /**
     * Each call adds a new Host to the shared activity, and commitNow attaches it before it is
     * used.
     */
    private fun host(): Host = Host().also { activity.supportFragmentManager.beginTransaction().add(it, "host").commitNow() }

    @Test
    fun aMoveSharedThroughTheChooserCarriesItsLinkAndTheChoiceIsKept() {
        // In MORE mode with a photo id, the link path carries the photo after the move id.
        SocialShareHelper.shareToPlatform(activity, move(), "MORE", "photo9")

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The text is three blocks separated by blank lines; destructuring throws if there are
        // fewer than three.
        val (details, _, url) = text.split("\n\n")
        assertTrue(details, details.contains(" 5.2 "))
        assertEquals(link("m7/photo9"), url)
        // The chosen mode is also stored as the default share mode.
        assertEquals("MORE", SaveWorkoutPrefs(activity).defaultShareMode)
    }

    @Test
    fun twitterGetsTheMoveLinkAsTheTweet() {
        SocialShareHelper.shareToPlatform(activity, move(), "Twitter", null)

        val tweet = shadowOf(activity).nextStartedActivity
        // The tweet intent's data must end with text= followed by the URL-encoded move link.
        assertTrue(tweet.toString(), tweet.dataString!!.endsWith("text=" + Uri.encode(link("m7"))))
    }

    @Test
    fun shareModeChosenInTheDialogReachesTheParentFragment() {
        val host = host()
        // Shown on the host's child manager, which makes the host its parent fragment, the one
        // that receives the result.
        ShareDialog.create("title").show(host.childFragmentManager, "ShareDialog")
        idle()
        val dialog = host.childFragmentManager.findFragmentByTag("ShareDialog") as DialogFragment

        dialog.dialog!!.findViewById<View>(R.id.shareMoreButton).performClick()
        idle()

        // The request code the dialog uses, RESULT_OK, and the chosen mode as the only extra.
        assertEquals(Triple(53045, Activity.RESULT_OK, "MORE"), host.result)
        // Choosing a mode dismisses the dialog.
        assertNull(host.childFragmentManager.findFragmentByTag("ShareDialog"))
    }

    @Test
    fun sharingOptionReturnedIsTheOneShownAtThePickedRow() {
        val host = host()
        val dialog = SharingOptionDialog.create(AppPreferences.ShareScope.PRIVATE, R.string.app_name)
        dialog.setTargetFragment(host, 5)
        // Host was added to the same activity manager, so the dialog and its target share one
        // FragmentManager.
        dialog.show(activity.supportFragmentManager, "option")
        idle()
        val picker = dialog.dialog!!.findViewById<NumberPicker>(R.id.valuePicker)
        // Moves to the last row through the notifying setter, so the dialog's change listener
        // runs.
        ReflectionHelpers.callInstanceMethod<Any>(picker, "setValueInternal",
            from(Int::class.javaPrimitiveType, picker.maxValue), from(Boolean::class.javaPrimitiveType, true))

        dialog.dialog!!.findViewById<View>(android.R.id.button3).performClick()
        idle()

        val (requestCode, resultCode, scope) = host.result!!
        assertEquals(5 to Activity.RESULT_OK, requestCode to resultCode)
        // The returned scope must describe itself with the text of the picked row; the cast fails
        // if the extra is not a ShareScope.
        assertEquals(picker.displayedValues[picker.maxValue], (scope as AppPreferences.ShareScope).describe(activity))
        // Rules out a one-row picker, where the last row is also the first and the check above
        // would prove nothing.
        assertTrue(picker.maxValue > 0)
    }

    @Test
    fun aChallengeSharedFromItsShareSheetCarriesItsNameAndLink() {
        // The manifest names no Facebook app id (the app owner's); the sheet's Facebook button needs the SDK started.
        FacebookSdk.setApplicationId("share-test")
        FacebookSdk.setClientToken("share-test")
        // The executor ignores every task it is given, so SDK work submitted through it never
        // runs.
        FacebookSdk.setExecutor { }
        FacebookSdk.sdkInitialize(activity.applicationContext)
        val challenge = SocialChallenge().apply { id = "ch2"; name = "Team distance" }
        DialogHelper.getInstance().showChallengeDialog(activity, SocialShareHelper.challengeUrl(activity, challenge), challenge)
        idle()
        // The sheet is found under its class's simple name.
        val sheet = activity.supportFragmentManager.findFragmentByTag(FacebookShareDialog::class.java.simpleName) as DialogFragment

        // The sheet's "more" button must open the system chooser with the share text.
        sheet.dialog!!.findViewById<View>(R.id.more_button).performClick()

        val chooser = shadowOf(activity).nextStartedActivity
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The text holds the challenge name followed by a space and ends with the challenge link,
        // lc included.
        assertTrue(text, text.contains("Team distance ") && text.endsWith(" https://web.tracker.example/challenges/ch2?lc=" + LocaleUtils.getApiSupportedLanguage()))
    }

    /** Sends the request to the stand-in with the signed-in user's token; the answer's JSON object. */
    private fun call(path: String, json: String? = null) = OkHttpClient().newCall(Request.Builder().url(backend.url + path)
        .header("Authorization", "Bearer " + TokenHolder.token)
        .apply { if (json != null) post(RequestBody.create(MediaType.parse("application/json"), json)) }.build()).execute()
        .use { JsonParser.parseString(it.body()!!.string()).asJsonObject }

    @Test
    fun aMoveSharedInTheMoreModeIsMadePublicAndReachesTheChooserWithItsLink() {
        // Creates move m11 for user 1 on the backend with a signed-in POST.
        call("/users/1/moves", """{"id": "m11", "type": "workout", "activity": "running", "time": "2026-12-15T17:00:00Z", "duration": 1800.0, "distance": 5230.0}""")

        // The feed's share-mode dialog hands the move's self link on to this dialog.
        SharingDialogFragment.newInstance("/users/1/moves/m11", "MORE").show(activity.supportFragmentManager, "sharing")
        // Waits until the chooser has been started, since the fragment first has to fetch the move
        // from its self link.
        val chooser = await { shadowOf(activity).nextStartedActivity }

        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // In this flow the link has no photo part.
        assertTrue(text, text.contains(" 5.2 ") && text.endsWith(link("m11")))
        // After a share in MORE mode, the backend holds the move with sharing.public true.
        assertTrue(call("/users/1/moves/m11").getAsJsonObject("sharing")["public"].asBoolean)
    }
}
