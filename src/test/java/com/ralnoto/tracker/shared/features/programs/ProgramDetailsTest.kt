/*
 * Opens program p3's details and its session screen with the signed-in backend. It checks the
 * header text, joining a session, a join that fails on the network, and two cases where the header
 * is bound again. awaitMain polls on the main thread until the asynchronous loads settle, and
 * awaitHeld wraps it so the value read is also returned. The header tests reuse the holder the
 * live list bound and call bind again with their own models, so they check how bind handles a
 * holder that was already used.
 */
package com.ralnoto.tracker.shared.features.programs

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.avatar.ImageLoader
import app.avatar.ImageTransform
import app.network.client.Backend
import app.network.client.awaitMain
import app.network.client.held
import com.mitefen.R
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase
import com.ralnoto.tracker.legacy.rx.ApiHostInterceptor
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsActivity
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.holders.ProgramDetailsHeaderViewHolder
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.models.ProgramDescriptionUiModel
import com.ralnoto.tracker.shared.features.programs.sessionDetails.ui.ProgramSessionDetailsActivity
import com.ralnoto.tracker.shared.features.programs.sessionDetails.ui.SessionDetailsViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import io.reactivex.subjects.PublishSubject
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProgramDetailsTest {

    @get:Rule val database = ActiveAndroidDatabase()
    @get:Rule val backend = Backend(signIn = true)

    @Test
    fun theEventProgramsDetailsListItsHeaderFromTheHeldProgram() {
        val intent = ProgramDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), "p3")
        // visible attaches the window so the RecyclerView lays out its rows; without it the list
        // would have no children to read.
        val details = Robolectric.buildActivity(ProgramDetailsActivity::class.java, intent).setup().visible().get()
        awaitMain { details.findViewById<TextView>(R.id.program_title)?.text?.toString() == "Winter walk" }
    }

    @Test
    fun anUpcomingSessionOfTheProgramIsJoinedFromItsDetails() {
        val intent = ProgramDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), "p3")
        val details = Robolectric.buildActivity(ProgramDetailsActivity::class.java, intent).setup().visible().get()
        val rows = details.findViewById<RecyclerView>(R.id.programDetailsRecyclerView)
        // Header, the upcoming/past selector and the one upcoming session of p3 (ps31).
        awaitMain { rows.childCount == 3 }
        // Index 2 is the session row; clicking it starts the session screen.
        rows.getChildAt(2).performClick()

        // Robolectric records the started intent without launching it, so it is built into a new
        // activity by hand.
        val started = shadowOf(details).nextStartedActivity
        assertEquals(ProgramSessionDetailsActivity::class.java.name, started.component!!.className)
        val session = Robolectric.buildActivity(ProgramSessionDetailsActivity::class.java, started).setup().visible().get()
        val title = session.findViewById<TextView>(R.id.programSessionDetailsTitleTv)
        awaitMain { title.text.toString() == "Park gate walk" }
        session.findViewById<TextView>(R.id.programSessionDetailsActionBtn).performClick()
        // The wait ends when the backend holds exactly one participation.
        val joined = awaitHeld { backend.held("/users/1/programparticipants").getAsJsonArray("data").takeIf { it.size() == 1 } }
        // The participation names the joined session by id.
        assertEquals("ps31", joined[0].asJsonObject.getAsJsonObject("programSession").get("id").asString)
    }

    @Test
    fun aJoinThatFailsOnTheNetworkShowsItsErrorWithoutACrash() {
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.currentThread().uncaughtExceptionHandler
        // Exceptions that reach the thread's handler are collected instead of ending the run, so a
        // crash shows up as a failed assertion.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            val intent = ProgramSessionDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), "ps31")
            val session = Robolectric.buildActivity(ProgramSessionDetailsActivity::class.java, intent).setup().visible().get()
            awaitMain { session.findViewById<TextView>(R.id.programSessionDetailsTitleTv).text.toString() == "Park gate walk" }
            // the service can't be reached any more
            System.setProperty(ApiHostInterceptor.PROPERTY, "http://127.0.0.1:9")
            session.findViewById<TextView>(R.id.programSessionDetailsActionBtn).performClick()

            // ViewModelProvider on the same activity returns the instance the screen already
            // holds, so its error events are the ones the screen posted to.
            val viewModel = ViewModelProvider(session).get(SessionDetailsViewModel::class.java)
            // The failure must arrive as an error event in the view model, not as an uncaught
            // exception.
            awaitMain { viewModel.messages.errorEvents.value != null }
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            // The original handler is restored in finally, so a failed assertion does not leave
            // the collector on the thread for later tests.
            Thread.currentThread().uncaughtExceptionHandler = handler
        }
    }

    /** Program p3's details, laid out, and its header row. */
    private fun openHeader(): Pair<ProgramDetailsActivity, ProgramDetailsHeaderViewHolder> {
        val intent = ProgramDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), "p3")
        val details = Robolectric.buildActivity(ProgramDetailsActivity::class.java, intent).setup().visible().get()
        val rows = details.findViewById<RecyclerView>(R.id.programDetailsRecyclerView)
        awaitMain { rows.childCount == 3 }
        // Position 0 is the header; the cast fails if a holder of another type sits there.
        val header = rows.findViewHolderForAdapterPosition(0) as ProgramDetailsHeaderViewHolder
        return details to header
    }

    @Test
    fun aHeaderReboundWithoutAnImageKeepsItsPlaceholderWhenTheEarlierLoadEnds() {
        val (details, header) = openHeader()
        // The subject emits nothing until told, so the first bind's image load stays pending
        // across the second bind.
        val pending = PublishSubject.create<Drawable>()
        val loader = object : ImageLoader {
            // Whatever the arguments, loadImage hands back the shared subject.
            override fun loadImage(context: Context, uri: Uri?, resId: Int?, transformation: ImageTransform, placeholderRes: Int?, errorRes: Int?) = pending
            override fun deleteImage(uri: Uri) {}
        }
        val withImage = ProgramDescriptionUiModel("Winter walk", null, Uri.parse("https://images.example/walk.png"), null, null, false, false, null)
        header.bind(withImage, details.brandManager, loader)
        // The second bind carries no image, so the placeholder must stay shown even after the
        // first load finishes.
        header.bind(withImage.copy(title = "Spring walk", image = null), details.brandManager, loader)
        // The first load completes only now, after the rebind.
        pending.onNext(ColorDrawable(0xffff0000.toInt()))

        val image = header.itemView.findViewById<ImageView>(R.id.program_image)
        // createdFromResId tells which resource the drawable was made from, so the placeholder is
        // identified without comparing pixels.
        assertEquals(R.drawable.program_placeholder, shadowOf(image.drawable).createdFromResId)
    }

    @Test
    fun aHeaderOfAProgramWithoutATimeFieldHidesItsTime() {
        val (details, header) = openHeader()
        val time = header.itemView.findViewById<TextView>(R.id.program_time)
        // After the list's own bind, p3's time is shown.
        assertEquals(View.VISIBLE, time.visibility)

        // An empty string in the model's fourth field hides the time view.
        header.bind(ProgramDescriptionUiModel("Winter walk", null, null, "", null, false, false, null), details.brandManager, details.imageDownloadService)
        assertEquals(View.GONE, time.visibility)
    }

    private fun <T> awaitHeld(read: () -> T?): T {
        var value: T? = null
        // value keeps the last read, and the condition holds only when that read is non-null.
        awaitMain { value = read(); value != null }
        return value!!
    }
}
