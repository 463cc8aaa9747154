/*
 * Robolectric tests of the achievement screens, using a database rule and a signed-in backend
 * rule. Each test first runs the catalog sync to completion with blockingSubscribe, so the local
 * catalog is in place before any screen looks up names. It then builds a screen and waits on the
 * main looper for the view under test. The earned list, the details opened from an id and the
 * details opened from a feed card all show the catalog's name.
 */
package com.ralnoto.tracker.legacy.features.achievements

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.client.Backend
import app.network.client.await
import app.network.client.awaitMain
import com.mitefen.R
import com.ralnoto.tracker.legacy.activities.AchievementDetailsActivity
import com.ralnoto.tracker.legacy.activities.SocialActivity
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase
import com.ralnoto.tracker.legacy.sync.CatalogAchievementsSyncAction
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AchievementsTest {

    /**
     * Both rules are set up per test: the local database the sync writes into and a signed-in
     * backend that the screens fetch from.
     */
    @get:Rule val database = ActiveAndroidDatabase()
    @get:Rule val backend = Backend(signIn = true)

    @Test
    fun theEarnedScreenListsTheUsersAchievementsOfTheCoachCategoriesNewestFirst() {
        // The catalog as a sync stores it locally; the screen names each achievement from it.
        CatalogAchievementsSyncAction(true).observe().blockingSubscribe()
        // visible() attaches the window, so the RecyclerView gets laid out and has child rows to
        // count and read.
        val earned = Robolectric.buildActivity(EarnedAchievementsActivity::class.java).setup().visible().get()
        val rows = earned.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for exactly two rows, the count the comment below explains.
        awaitMain { rows.childCount == 2 }
        // ua1's first-move has no category and ua4 is not earned yet: ua2 and ua3, the newest first.
        val titles = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.achievementTitle).text.toString() }
        // ua2 is "Ten thousand steps", as the details test shows, so newest first puts ua2 ahead
        // of ua3.
        assertEquals(listOf("Ten thousand steps", "First answer"), titles)
    }

    @Test
    fun theDetailsOfAnEarnedAchievementShowItsNameOverItsComments() {
        CatalogAchievementsSyncAction(true).observe().blockingSubscribe()
        // The intent comes from the activity's own factory for the user achievement ua2, so its
        // extras are the ones the screen reads.
        val intent = AchievementDetailsActivity.createAchievementIntent(RuntimeEnvironment.getApplication(), "ua2", "1", false)
        val details = Robolectric.buildActivity(AchievementDetailsActivity::class.java, intent).setup().visible().get()
        // The safe calls let the wait keep polling while the title view is still absent; a match
        // means the name came from the synced catalog.
        awaitMain { details.findViewById<TextView>(R.id.achievementTitle)?.text?.toString() == "Ten thousand steps" }
    }

    @Test
    fun aFriendsAchievementOpensFromTheFeedWithItsName() {
        CatalogAchievementsSyncAction(true).observe().blockingSubscribe()
        val feed = Robolectric.buildActivity(SocialActivity::class.java).setup().get()
        // Ben's achievement post (his ua21, not one of the user's) is the feed's last card.
        val list = await { feed.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { (it.adapter?.itemCount ?: 0) >= 6 } }
        // The wait above needs six items so position 5, the last card, exists; scrolling binds it,
        // since findViewHolderForAdapterPosition returns only holders that are laid out.
        list.scrollToPosition(5)
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        // The click only records the started intent; building the details screen from it checks
        // that the intent alone carries enough to show the name.
        val details = Robolectric.buildActivity(AchievementDetailsActivity::class.java, shadowOf(feed).nextStartedActivity).setup().visible().get()
        // The friend's ua21 resolves to the same catalog name as the user's ua2.
        awaitMain { details.findViewById<TextView>(R.id.achievementTitle)?.text?.toString() == "Ten thousand steps" }
    }
}
