/*
 * Serves MentalSubcategoryActivity from a MockWebServer dispatcher and checks the programs section
 * it builds. The root path answers with a link to the programs endpoint, and a programs request
 * for the category answers with one ready program. Every other request gets 404. The loop then
 * polls the view model's sections until a programs collection appears.
 */
package com.ralnoto.tracker.shared.features.subcategories.mental.ui

import android.os.Looper
import app.network.client.LoopbackComponents
import com.ralnoto.tracker.shared.features.browse.model.ProgramUiModel
import com.ralnoto.tracker.shared.features.browse.model.ProgramsCollectionUiModel
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MentalSubcategoryScreenTest {

    @get:Rule
    val loopback = LoopbackComponents()

    /**
     * The screen's view model takes its base collaborators (programs, message counter, link text,
     * health score update) from the component; the partner programs section comes from them.
     */
    @Test
    fun screenShowsThePartnerProgramsOfItsCategory() {
        loopback.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                // The root reply tells the client where programs live; its follow-up request is
                // matched below by path prefix.
                request.path == "/v2/" -> MockResponse().setBody(
                    """{"links":[{"rel":"http://fenveria.com/rels#programs","href":"https://api.service.example/v2/programs"}]}""")
                // Only program queries that mention the category get the list, so a query for any
                // other category is answered with 404.
                request.path!!.startsWith("/v2/programs") && request.path!!.contains("mental") ->
                    MockResponse().setBody("""{"data":[{"id":"p1","name":"Calm mind","status":"ready"}],"links":[]}""")
                else -> MockResponse().setResponseCode(404)
            }
        }
        val controller = Robolectric.buildActivity(MentalSubcategoryActivity::class.java).setup()
        val activity = controller.get()
        var programs: List<ProgramUiModel>? = null
        // Up to 50 rounds of idling the main looper and sleeping 100 ms, about five seconds,
        // because the HTTP calls finish on other threads.
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            // Takes the programs of the first programs collection among the sections; this stays
            // null until that collection exists.
            programs = activity.viewModel.sectionsLiveData.value
                ?.filterIsInstance<ProgramsCollectionUiModel>()?.firstOrNull()?.programs
            if (programs != null) break
            Thread.sleep(100)
        }
        // Every program must be an AvailableProgram, or the cast fails.
        assertEquals(listOf("Calm mind"), programs?.map { (it as ProgramUiModel.AvailableProgram).title })
        // Closing the screen lets go of the error snackbars the other sections showed.
        controller.destroy()
        // Idling after destroy runs the work the destroy posted, so the snackbars are released
        // within this test.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
