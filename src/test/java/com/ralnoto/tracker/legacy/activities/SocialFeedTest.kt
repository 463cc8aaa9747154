/*
 * Exercises the social screens under Robolectric against a signed-in Backend rule and an
 * ActiveAndroid database rule: the feed, the friends row and list, the directory search, comments,
 * notifications, likes, the group screen, friend pages and challenge photo posts. Each test builds
 * an activity, then polls with await until the list or view loaded off the main thread reaches the
 * expected state. It then checks the views and what the backend holds, read through held(path).
 * Several tests first run UserProfileSyncAction so the user's profile is stored locally. The
 * helpers row, layOut and find bind, lay out or locate rows, since setup alone leaves the lists
 * without bound children.
 */
package com.ralnoto.tracker.legacy.activities

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.network.client.Backend
import app.network.client.await
import app.network.client.held
import com.mitefen.R
import com.ralnoto.tracker.legacy.adapters.FollowersAdapter
import com.ralnoto.tracker.legacy.adapters.FriendsAdapter
import com.ralnoto.tracker.legacy.adapters.ProfileAdapter
import com.ralnoto.tracker.legacy.adapters.NotificationsAdapter
import com.ralnoto.tracker.legacy.features.challenges.photo.ChallengePhotoPostsActivity
import com.ralnoto.tracker.legacy.features.challenges.photo.ChallengePhotoPostsAdapter
import com.ralnoto.tracker.legacy.features.comments.CommentsActivity
import com.ralnoto.tracker.legacy.features.comments.CommentsView
import com.ralnoto.tracker.legacy.holders.GalleryItemHolder
import com.ralnoto.tracker.legacy.features.likes.LikesActivity
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.rx.TokenHolder
import com.ralnoto.tracker.legacy.social.FriendsCountItemView
import com.ralnoto.tracker.legacy.sync.UserProfileSyncAction
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SocialFeedTest {

    @get:Rule val database = ActiveAndroidDatabase()
    @get:Rule val backend = Backend(signIn = true)

    @Test
    fun theFeedShowsTheFriendsPostedMovesUnderTheirNames() {
        val activity = Robolectric.buildActivity(SocialActivity::class.java).setup().get()
        // The catalog sync, the posts and the posters' profiles come from the stand-in on other threads.
        val list = await { activity.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { (it.adapter?.itemCount ?: 0) >= 5 } }
        // Only adapter positions 3 and 4 are read. Each is scrolled to and the main looper idled,
        // so the holder exists when findViewHolderForAdapterPosition asks for it; otherwise that
        // call returns null and the !! throws.
        val cards = (3..4).map { position ->
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            val card = list.findViewHolderForAdapterPosition(position)!!.itemView
            // Each card becomes its name plus whether its subtitle contains " went for a ", for
            // example a name followed by ": true". This checks the poster and the kind of card
            // without depending on the rest of the subtitle.
            card.findViewById<TextView>(R.id.user_name).text.toString() + ": " +
                card.findViewById<TextView>(R.id.workout_subtitle).text.toString().contains(" went for a ")
        }

        assertEquals(listOf("Ben Berg: true", "Cara Cole: true"), cards)
    }

    @Test
    fun theFriendsRowOfTheSocialScreenOpensTheListOfTheFriends() {
        val activity = Robolectric.buildActivity(SocialActivity::class.java).setup().get()
        // The row counts the user's friends (the user's leaders of kind user).
        val row = await { activity.findViewById<View>(R.id.recyclerView)?.let(::find)?.takeIf { it.findViewById<TextView>(R.id.value).text.toString() == "2" } }
        row.performClick()
        // The row's click starts a new activity, so the started intent is taken from the
        // activity's shadow and built as its own ActivityWithArrowBack.
        val friends = Robolectric.buildActivity(ActivityWithArrowBack::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // The new screen's FriendsAdapter must reach exactly two items, the count the row showed.
        val items = await { (friends.findViewById<RecyclerView>(R.id.recyclerView)?.adapter as? FriendsAdapter)?.items?.takeIf { it.size == 2 } }

        assertEquals(listOf("Ben Berg", "Cara Cole"), items.map { it.displayName })
    }

    @Test
    fun aDirectorySearchSubmittedTwiceLeavesNoProgressDialogOnceItsResultsCame() {
        val intent = ActivityWithArrowBack.createIntent(RuntimeEnvironment.getApplication(), 43971, null)
        val activity = Robolectric.buildActivity(ActivityWithArrowBack::class.java, intent).setup().get()
        val input = await { activity.findViewById<EditText>(R.id.searchInput) }
        input.setText("ann@example.com")
        // The search action is sent twice back to back, which is the case under test. Whichever
        // submit yields the results, no progress dialog may still be showing afterwards.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The results are shown once the search has ended and the relations have come.
        await { (activity.findViewById<RecyclerView>(R.id.recyclerView)?.adapter as? FollowersAdapter)?.items?.takeIf { it.isNotEmpty() } }

        // Only dialogs that are ProgressDialogs and still showing are counted, so an empty list
        // means every progress dialog that was shown has been dismissed.
        assertEquals(emptyList<Any>(), ShadowDialog.getShownDialogs().filter { it is ProgressDialog && it.isShowing })
    }

    /** The social screen's friends row within view (a navigation row of the feed). */
    private fun find(view: View): FriendsCountItemView? = view as? FriendsCountItemView
        ?: (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }

    /** A row as the list binds it (the lists are not laid out here). */
    @Suppress("UNCHECKED_CAST")
    private fun row(list: RecyclerView, position: Int): View = (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        .let { a -> a.createViewHolder(list, a.getItemViewType(position)).also { a.bindViewHolder(it, position) }.itemView }

    /**
     * A blank comment is sent before a real one, so the list must end with just two rows: the one
     * comment already held for the challenge, then the new one.
     */
    @Test
    fun aCommentOnAChallengeIsListedAfterTheOthersAndKeptOnIt() {
        // The signed-in user's profile as the app's own sync stores it (the list knows own comments by it).
        UserProfileSyncAction(false).observe().blockingSubscribe()
        // Opens the comments of object ch1 of kind challenge, whose held list already contains one
        // comment.
        val intent = CommentsActivity.newObjectIntent(RuntimeEnvironment.getApplication(), "ch1", "challenge", null, "1", true)
        val activity = Robolectric.buildActivity(CommentsActivity::class.java, intent).setup().get()
        val input = await { activity.findViewById<EditText>(R.id.commentInput) }
        // Three spaces count as blank input. The count wait below allows only the one new comment,
        // so a whitespace-only text must not be added.
        input.setText("   ")
        activity.findViewById<View>(R.id.sendButton).performClick()
        input.setText("Me too")
        activity.findViewById<View>(R.id.sendButton).performClick()
        // Two rows are the existing comment plus "Me too". If the blank text had been added too,
        // the count would be three and this wait would not be met.
        val list = await { activity.findViewById<RecyclerView>(R.id.commentsList).takeIf { it.adapter!!.itemCount == 2 } }
        // The rows are created and bound directly through row, because the list has not been laid
        // out and has no children to read.
        val rows = (0..1).map { row(list, it) }
        val texts = rows.map { it.findViewById<TextView>(R.id.comment_text).text.toString() }
        // The texts of the held data array, in the order the backend keeps them after the send.
        val keptAfterSending = backend.held("/challenges/ch1/comments").getAsJsonArray("data").map { it.asJsonObject["text"].asString }

        // The stand-in lists the newest first; the screen shows it at the bottom.
        assertEquals(listOf("Ten thousand today!", "Me too"), texts)
        assertEquals(listOf("Me too", "Ten thousand today!"), keptAfterSending)
    }

    @Test
    fun aFriendIsOfferedUnfriendAndFollowingAnotherSendsARequest() {
        UserProfileSyncAction(false).observe().blockingSubscribe()
        val app = RuntimeEnvironment.getApplication()
        // User 2 is opened first, and the wait passes only once its action button reads the
        // unfriend label.
        val ben = Robolectric.buildActivity(FriendActivity::class.java, FriendActivity.createIntent(app, "2", null)).setup().get()
        // A friend (a relation each way) is offered the unfriend action.
        await { ben.findViewById<TextView>(R.id.action_button).takeIf { it.text == app.getString(R.string.unfriend) } }

        val dan = Robolectric.buildActivity(FriendActivity::class.java, FriendActivity.createIntent(app, "4", null)).setup().get()
        // User 4 starts with the add-friend label. Clicking it is expected to change the label
        // once the request has been made.
        await { dan.findViewById<TextView>(R.id.action_button).takeIf { it.text == app.getString(R.string.add_friend) } }.performClick()
        // Any label other than add friend ends the wait. The assertion then pins it to cancel
        // request, not unfriend.
        val danButton = await { dan.findViewById<TextView>(R.id.action_button).text.toString().takeIf { it != app.getString(R.string.add_friend) } }
        // The user's leaders grow from three entries to four once the new request is held.
        val leaders = await { backend.held("/users/1/leaders").getAsJsonArray("data").takeIf { it.size() == 4 } }

        assertEquals(app.getString(R.string.cancel_request), danButton)
        // Each entry's id is read under leader or, when that key is absent, under subject, so both
        // shapes map alike. The new 4 must come after the existing 2, 3 and g1.
        assertEquals(listOf("2", "3", "g1", "4"), leaders.map { l -> l.asJsonObject.let { (it["leader"] ?: it["subject"]).asJsonObject["id"].asString } })
    }

    @Test
    fun theNotificationsListTheSocialMessagesNewestFirst() {
        val activity = Robolectric.buildActivity(NotificationsActivity::class.java).setup().get()
        // The notifications list must reach exactly two items before its order is checked.
        val list = await { activity.findViewById<RecyclerView>(R.id.listRecyclerView)?.takeIf { it.adapter!!.itemCount == 2 } }

        assertEquals(listOf("n021", "n022"), (list.adapter as NotificationsAdapter).notifications.map { it.id })
        // Tapping the friend's message opens the page of the user its link names.
        layOut(list)
        // The item click reads its position, so layOut runs first. Position 1 is the friend's
        // message.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.notificationItem).performClick()
        // The started intent's user-id extra must name user 3, the one the message links to.
        assertEquals("3", await { shadowOf(activity).nextStartedActivity }.getStringExtra(FriendActivity.EXTRA_USER_ID))
        // The comment's message opens the discussion of the challenge commented on.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.notificationItem).performClick()
        // The comment's message starts the challenge screen with ch1 under the ChallengeUtils key.
        assertEquals("ch1", await { shadowOf(activity).nextStartedActivity }.getStringExtra("ChallengeUtils:KEY_CHALLENGE_ID"))
    }

    @Test
    fun theLikesOfAChallengeListWhoLikedIt() {
        // The extras go under the literal key strings the likes screen is started with, here for
        // challenge ch1 and the reaction tag.
        val activity = Robolectric.buildActivity(LikesActivity::class.java, Intent(RuntimeEnvironment.getApplication(), LikesActivity::class.java)
            .putExtra("ENTITY_ID_BUNDLE_KEY", "ch1").putExtra("ENTITY_KIND_BUNDLE_KEY", "challenge").putExtra("TAG_RADIOSET_BUNDLE_KEY", "reaction"))
            .setup().get()
        // Exactly one like is held for ch1, so the single bound row must show the liker's name.
        val list = await { activity.findViewById<RecyclerView>(R.id.list)?.takeIf { it.adapter!!.itemCount == 1 } }
        assertEquals("Ben Berg", row(list, 0).findViewById<TextView>(R.id.name).text.toString())
    }

    @Test
    fun theGroupScreenShowsTheUsersGroupWithItsMembersTheUserFirst() {
        UserProfileSyncAction(false).observe().blockingSubscribe()
        // The social sync stores the groups the user follows; the members page lists the group's followers.
        val activity = Robolectric.buildActivity(GroupActivity::class.java).setup().get()
        // The group's members arrive as three ProfileAdapter items, and the assertion expects the
        // signed-in user first.
        val members = await { (activity.findViewById<RecyclerView>(R.id.recyclerView)?.adapter as? ProfileAdapter)?.items?.takeIf { it.size == 3 } }

        assertEquals(listOf("Ann Lind", "Ben Berg", "Dan Dahl"), members.map { it.displayName })
    }

    /** The group screen's header shows the about text the service sends with the group. */
    @Test
    fun theGroupScreenShowsTheGroupsAboutText() {
        UserProfileSyncAction(false).observe().blockingSubscribe()
        val activity = Robolectric.buildActivity(GroupActivity::class.java).setup().get()
        val list = await { activity.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { (it.adapter as? ProfileAdapter)?.items?.size == 3 } }
        // Collects every TextView's text under a view, depth first, so the about text is found
        // wherever the header places it.
        fun texts(view: View): List<String> = (view as? TextView)?.let { listOf(it.text.toString()) }
            ?: (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()

        // The header is a row of the list, so the list must be laid out before it exists as a
        // child that texts can walk.
        layOut(list)
        // The collected texts serve as the failure message, so a miss shows what the header did
        // contain.
        assertTrue(texts(list).toString(), texts(list).contains("A walk after lunch, every weekday"))
    }

    /** Presses the positive button (button3 in its ButtonDialog) of the confirmation, a MessageDialog fragment. */
    private fun confirm(activity: FragmentActivity) = await { (activity.supportFragmentManager.findFragmentByTag("MessageDialog") as? DialogFragment)?.dialog }
        .findViewById<View>(android.R.id.button3).performClick()

    @Test
    fun deletingTheUsersOwnCommentAfterConfirmingRemovesItAtTheStandIn() {
        UserProfileSyncAction(false).observe().blockingSubscribe()
        val intent = CommentsActivity.newObjectIntent(RuntimeEnvironment.getApplication(), "ch1", "challenge", null, "1", true)
        val activity = Robolectric.buildActivity(CommentsActivity::class.java, intent).setup().get()
        await { activity.findViewById<EditText>(R.id.commentInput) }.setText("Soon gone")
        activity.findViewById<View>(R.id.sendButton).performClick()
        // Waits for the existing comment plus the one just sent.
        val list = await { activity.findViewById<RecyclerView>(R.id.commentsList).takeIf { it.adapter!!.itemCount == 2 } }
        // Tapping the own comment offers edit and delete; delete asks for confirmation first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        // The list is measured and laid out on 1080 by 1920 pixels, as in layOut, so both rows
        // exist as bound children.
        list.layout(0, 0, 1080, 1920)
        // The user's own comment is picked by its text. single fails if neither row matches or
        // both do.
        val own = (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .single { it.findViewById<TextView>(R.id.comment_text).text == "Soon gone" }
        own.findViewById<View>(R.id.comment_container).performClick()
        // The dialog fragment is looked up by its tag. await retries until both the fragment and
        // its view exist, then its delete button is pressed.
        await { (activity.supportFragmentManager.findFragmentByTag("CommentDialog") as? DialogFragment)?.view }
            .findViewById<View>(R.id.deleteBtn).performClick()
        // confirm accepts the confirmation. Without this step the count wait below expects a
        // removal the screen has not yet been allowed to make.
        confirm(activity)
        // The list shrinking back to one row shows that the screen removed the comment.
        await { list.takeIf { it.adapter!!.itemCount == 1 } }

        // Only the original comment c1 may remain in what the backend holds for ch1.
        assertEquals(listOf("c1"), backend.held("/challenges/ch1/comments").getAsJsonArray("data").map { it.asJsonObject["id"].asString })
    }

    @Test
    fun confirmingAnUnfriendRemovesThatFriendsRelationOnly() {
        UserProfileSyncAction(false).observe().blockingSubscribe()
        val app = RuntimeEnvironment.getApplication()
        // User 3 starts as a friend, so the button reads unfriend, and its click asks for
        // confirmation, which confirm then accepts.
        val cara = Robolectric.buildActivity(FriendActivity::class.java, FriendActivity.createIntent(app, "3", null)).setup().get()
        await { cara.findViewById<TextView>(R.id.action_button).takeIf { it.text == app.getString(R.string.unfriend) } }.performClick()
        confirm(cara)
        // The label falling back to add friend marks the unfriend as done on the screen.
        await { cara.findViewById<TextView>(R.id.action_button).takeIf { it.text == app.getString(R.string.add_friend) } }

        // Only r12 and r1g may remain among the held leaders, so exactly the relation with the
        // opened user was removed.
        assertEquals(listOf("r12", "r1g"), backend.held("/users/1/leaders").getAsJsonArray("data").map { it.asJsonObject["id"].asString })
    }

    /** Lays the list out on a phone-sized area, so its rows are bound in place (their clicks read their positions). */
    private fun layOut(list: RecyclerView) {
        // Both specs are EXACTLY, so the list takes the full 1080 by 1920 area whatever its layout
        // params say.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    @Test
    fun aPhotoPostsPhotoOpensItsCommentsWhosePhotoOpensFullScreen() {
        UserProfileSyncAction(false).observe().blockingSubscribe()
        // The challenge id goes under the literal ChallengeUtils key that the photo posts screen
        // is started with.
        val intent = Intent(RuntimeEnvironment.getApplication(), ChallengePhotoPostsActivity::class.java).putExtra("ChallengeUtils:KEY_CHALLENGE_ID", "ch4")
        val activity = Robolectric.buildActivity(ChallengePhotoPostsActivity::class.java, intent).setup().get()
        // Waits for the two photo posts of challenge ch4.
        val list = await { activity.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { (it.adapter as ChallengePhotoPostsAdapter).items.size == 2 } }
        layOut(list)
        // Each photo is shown under its poster's name.
        assertEquals(listOf("Cara Cole", "Ben Berg"), (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.authorName).text.toString() })
        // The first post, at position 0, is the one opened, and its id is checked against the
        // full-screen name below.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.postPhoto).performClick()
        // The medium's comments open above the list with the photo in their header.
        await { activity.findViewById<View>(R.id.photoHolder) }.performClick()
        val full = shadowOf(activity).nextStartedActivity
        // The full-screen intent carries a GalleryItemHolder under IMAGE_DATA, and the !! makes a
        // missing extra fail here.
        val photo = full.getParcelableExtra<GalleryItemHolder>("IMAGE_DATA")!!
        // Building the full-screen activity from that intent checks that it starts with these
        // extras without throwing.
        Robolectric.buildActivity(FullImageViewActivity::class.java, full).setup()

        // The name is the challenge's media path followed by the first post's id, for example
        // "challenges/ch4/media/" plus that id.
        assertEquals("challenges/ch4/media/" + (list.adapter as ChallengePhotoPostsAdapter).items.first().id, photo.name)
        // It loads the medium's image.
        assertEquals((list.adapter as ChallengePhotoPostsAdapter).items.first().formats.first { it.type == "image" }.href, photo.imageUrl)
        // Another user's photo offers no delete.
        assertFalse(full.getBooleanExtra(FullImageViewActivity.SELF_KEY_EXTRA, true))
    }

    @Test
    fun aCommentsViewThatShowedNoCommentsIsClearedAndHidden() {
        // A bare FragmentActivity hosts the CommentsView alone, so no comments were ever loaded
        // into it.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val comments = CommentsView(activity, null)
        activity.setContentView(comments)
        // As when a photo is deleted before its comments were opened.
        comments.removeComments()

        // removeComments must hide the view even though it never showed anything.
        assertEquals(View.GONE, comments.visibility)
    }

    @Test
    fun aPhotoChallengeWithPostsShowsNoEmptyPlaceholder() {
        UserProfileSyncAction(false).observe().blockingSubscribe()
        val intent = Intent(RuntimeEnvironment.getApplication(), ChallengePhotoPostsActivity::class.java).putExtra("ChallengeUtils:KEY_CHALLENGE_ID", "ch4")
        val activity = Robolectric.buildActivity(ChallengePhotoPostsActivity::class.java, intent).setup().get()
        // The wait needs both posts in the adapter and the progress bar gone. The placeholder is
        // then read only after loading ended, not while the screen could still be in its earlier
        // state.
        await { activity.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { (it.adapter as ChallengePhotoPostsAdapter).items.isNotEmpty()
            && activity.findViewById<View>(R.id.progressBar).visibility == View.GONE } }

        // With posts present, the placeholder must be GONE, not just INVISIBLE.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.emptyView).visibility)
    }

    @Test
    fun aChallengePhotoIsPostedAsAMediumWhoseSelfLinkGetsTheJpeg() {
        val app = RuntimeEnvironment.getApplication()
        // The picked photo, as the gallery hands it back: a JPEG file.
        val file = File(app.cacheDir, "walk.jpg")
        // A 64 by 48 bitmap compressed as JPEG at quality 90 gives a real, non-empty JPEG file to
        // upload.
        file.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The upload the challenge details start once the user confirms (SocialChallengesGeneralFragment.uploadMedia).
        val medium = ApiService.getInstance().uploadContestImage(app, "/challenges/ch4/media", "2026-12-16T10:00:00Z", Uri.fromFile(file), false).blockingFirst()
        // The medium's held record is looked up at the media path plus the id the upload returned.
        val held = backend.held("/challenges/ch4/media/" + medium.id)
        // Only the path of the first format's href is kept and joined to the backend's own url,
        // then fetched with the user's bearer token. The result reads as the content type, a space
        // and the body's byte count.
        val content = OkHttpClient().newCall(Request.Builder().url(backend.url + java.net.URI(held.getAsJsonArray("formats")[0].asJsonObject["href"].asString).path)
            .header("Authorization", "Bearer " + TokenHolder.token).build()).execute().use { it.header("Content-Type") + " " + it.body()!!.bytes().size }

        // The type and time sent with the upload must be held as given: contest, and the time
        // string passed to uploadContestImage.
        assertEquals("contest 2026-12-16T10:00:00Z", held["type"].asString + " " + held["time"].asString)
        // The content string doubles as the failure message. A zero-byte body would end in " 0"
        // and fail.
        assertTrue(content, content.startsWith("image/jpeg ") && !content.endsWith(" 0"))
    }
}
