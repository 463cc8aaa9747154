/*
 * Runs the block and report flows with the database and signed-in backend rules, and reads the
 * backend's held JSON to see what the repositories sent. The factory is lazy so it is built inside
 * each test, after both rules have set up; its repositories are used directly rather than through
 * a dialog. Screens opened later read the same backend, and await polls until their asynchronous
 * loads have filled the lists.
 */
package com.ralnoto.tracker.shared.features.block

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.client.Backend
import app.network.client.await
import app.network.client.held
import com.mitefen.R
import com.ralnoto.tracker.legacy.activities.SocialActivity
import com.ralnoto.tracker.legacy.adapters.SocialFeedAdapter
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase
import com.ralnoto.tracker.shared.features.block.dialog.BlockReportDialogFactory
import com.ralnoto.tracker.shared.features.block.model.ComplaintObjectType
import com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList.BlockedUsersListActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BlockReportTest {

    @get:Rule val database = ActiveAndroidDatabase()
    @get:Rule val backend = Backend(signIn = true)

    private val factory by lazy { BlockReportDialogFactory(RuntimeEnvironment.getApplication()) }

    @Test
    fun aReportedMoveIsKeptAsTheUsersComplaint() {
        // blockingAwait blocks until the Completable ends and rethrows its error, so the backend
        // already holds the complaint on the next line.
        factory.complaintRepository.postComplaint("m21", ComplaintObjectType.MOVE).blockingAwait()

        // single throws unless the complaint list holds exactly one entry.
        val entity = backend.held("/users/1/complaints").getAsJsonArray("data").single().asJsonObject.getAsJsonObject("entity")
        // Id and kind are joined so that one assertion checks both.
        assertEquals("m21 move", entity["id"].asString + " " + entity["kind"].asString)
    }

    @Test
    fun blockingAFriendEndsTheFriendshipAndAddsTheFriendToTheBlockedList() {
        factory.blockUserRepository.blockUser("2").blockingAwait()

        // After user 2 is blocked, the leaders list keeps only the other two ids and the user's
        // blocked list holds user 2.
        assertEquals(listOf("r13", "r1g"), backend.held("/users/1/leaders").getAsJsonArray("data").map { it.asJsonObject["id"].asString })
        assertEquals(listOf("2"), backend.held("/users/1").getAsJsonArray("blocked").map { it.asJsonObject["id"].asString })
        // The feed opened afterwards leaves his post's card out.
        val feed = Robolectric.buildActivity(SocialActivity::class.java).setup().get()
        // await retries until the feed's adapter exists and has items; takeIf stops an empty,
        // still-loading list from counting as the result.
        val posts = await { (feed.findViewById<RecyclerView>(R.id.recyclerView)?.adapter as? SocialFeedAdapter)?.items?.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("p2"), posts.map { it.id })
    }

    @Test
    fun theBlockedListShowsTheBlockedUserByNameAndUnblocksThem() {
        factory.blockUserRepository.blockUser("2").blockingAwait()
        val activity = Robolectric.buildActivity(BlockedUsersListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.blockedUsersRecyclerView)
        // The empty-state text first, then the blocked user's row.
        val row = await { list.findViewHolderForAdapterPosition(1)?.itemView?.takeIf { it.findViewById<View>(R.id.userNameTv) != null } }

        assertEquals("Ben Berg", row.findViewById<TextView>(R.id.userNameTv).text.toString())
        // The action click unblocks the user; the wait passes once the backend's blocked array is
        // empty.
        row.findViewById<View>(R.id.userActionTv).performClick()
        await { backend.held("/users/1").getAsJsonArray("blocked").takeIf { it.size() == 0 } }
    }
}
