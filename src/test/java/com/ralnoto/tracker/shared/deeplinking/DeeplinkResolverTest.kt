/*
 * Resolves links in two ways. deliver sends a browsable VIEW intent through the manifest to
 * DefaultDeeplinkingActivity and collects the activities it starts; resolved calls that activity's
 * resolver directly and blocks for its single Intent. The tests cover parent screen stacking,
 * longest path matching, reading an id from a bracketed link, falling back to the Me screen, dial
 * intents, scheme-less web links and article links sent to the browser.
 */
package com.ralnoto.tracker.shared.deeplinking

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.ralnoto.tracker.legacy.activities.FriendActivity
import com.ralnoto.tracker.legacy.activities.SleepManualEntryActivity
import com.ralnoto.tracker.legacy.activities.coach.CoachGoalsUnifiedViewActivity
import com.ralnoto.tracker.shared.features.me.ui.MeSectionsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Links as the system delivers them (VIEW intents through the manifest) and as screens hand them to the app's resolver. */
@RunWith(RobolectricTestRunner::class)
class DeeplinkResolverTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The intents the link starts, in order, after the entry activity the manifest picks for it handled it. */
    private fun deliver(link: String): List<Intent> {
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        // Fails if the manifest routes the link to any other activity, since the rest of the check
        // assumes this entry point.
        val entry = app.packageManager.resolveActivity(view, 0)!!.activityInfo.name
        assertEquals(DefaultDeeplinkingActivity::class.java.name, entry)
        // setup runs the activity through create, start and resume; idling the main looper then
        // lets posted work that starts screens finish.
        Robolectric.buildActivity(DefaultDeeplinkingActivity::class.java, view).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity hands back the most recent intent and null once none are left, so
        // the collected list is reversed to get launch order.
        return generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()
    }

    private fun resolved(link: String): Intent {
        // Only create is run: the resolver is read from the created activity, and no link is given
        // in its intent.
        val entry = Robolectric.buildActivity(DefaultDeeplinkingActivity::class.java).create().get()
        // blockingGet waits for the Single's one Intent and rethrows its error, so a failed
        // resolution fails the test.
        return entry.deeplinkingResolver!!.resolveToIntentSingle(app, link, null, false).blockingGet()
    }

    /**
     * component is null for implicit intents such as a browser VIEW, which gives null in the list.
     */
    private fun List<Intent>.screens() = map { it.component?.className }

    @Test
    fun aLinkFromOutsideOpensItsScreenAboveTheMeScreen() {
        assertEquals(listOf(MeSectionsActivity::class.java.name, CoachGoalsUnifiedViewActivity::class.java.name),
            deliver("tracker://functions/coach/goals").screens())
    }

    @Test
    fun theLongestMatchingPathWins() {
        // Only the last started screen is checked, since a match on a shorter prefix of the path
        // would start a different activity.
        assertEquals(SleepManualEntryActivity::class.java.name, deliver("tracker://functions/track/sleep").last().component!!.className)
    }

    @Test
    fun theIdIsTakenAfterTheLastSlashWithoutTheClosingParenthesis() {
        val friend = resolved("[Ann](tracker://resources/user/77)")
        assertEquals(FriendActivity::class.java.name, friend.component!!.className)
        // The id reaches the friend screen as a String extra.
        assertEquals("77", friend.getStringExtra(FriendActivity.EXTRA_USER_ID))
    }

    @Test
    fun aLinkWithoutItsIdOrOfNoKnownPathEndsOnTheMeScreen() {
        // A trailing slash with nothing after it counts as a missing id and falls back the same
        // way as an unknown path.
        assertEquals(MeSectionsActivity::class.java.name, resolved("tracker://resources/user/").component!!.className)
        assertEquals(MeSectionsActivity::class.java.name, resolved("tracker://nothing/here").component!!.className)
    }

    @Test
    fun aPhoneLinkDialsTheNumberAfterTheColon() {
        // The number is everything after the colon, placed back into a tel URI on an ACTION_DIAL
        // intent.
        val dial = resolved("[call](tel:5550100)")
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:5550100", dial.dataString)
    }

    @Test
    fun aWebLinkWithoutSchemeOpensOverHttps() {
        // With no scheme, https is prefixed and the full link is passed on in the link extra.
        val web = resolved("www.example.org/plan")
        assertEquals(WebLinkLauncherActivity::class.java.name, web.component!!.className)
        assertEquals("https://www.example.org/plan", web.getStringExtra("link"))
    }

    @Test
    fun articlesOpenTheHelpPageInTheBrowserInsteadOfAScreen() {
        val started = deliver("tracker://functions/coach/articles/5")
        // Only the data strings are compared: the article link starts a browser intent for the
        // help page and opens no app screen.
        assertEquals(listOf("https://www.example.com/help"), started.map { it.dataString })
    }
}
