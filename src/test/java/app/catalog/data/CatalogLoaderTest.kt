/*
 * Checks how catalog reads walk links against a local mock server: the v2 root, then the catalog
 * root, then the messages collection. The first test queues three answers and checks the query a
 * category adds. The second answers any request by path and echoes the asked category back as the
 * title.
 */
package app.catalog.data

import app.catalog.repository.GoalMessageRepository
import app.features.categories.MessageCategory
import app.network.client.LoopbackComponents
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CatalogLoaderTest {

    /**
     * The rule owns the mock server that receives the app's requests in these tests.
     */
    @get:Rule
    val loopback = LoopbackComponents()
    /**
     * Read through the rule on each access, so it is always the current test's server.
     */
    private val server get() = loopback.server

    @Test
    fun programmeMessagesOfACategoryAreReadThroughTheCatalogRoot() {
        // Queued answers are served in order: v2 root, then catalog root, then the messages page.
        server.enqueue(MockResponse().setBody(
            """{"links":[{"rel":"http://fenveria.com/rels#catalog","href":"https://api.service.example/v2/catalog"}]}"""))
        server.enqueue(MockResponse().setBody(
            """{"links":[{"rel":"http://fenveria.com/rels#catmessages","href":"https://api.service.example/v2/catalog/messages"}]}"""))
        server.enqueue(MockResponse().setBody(
            """{"data":[{"key":"yoga","title":"Yoga"}],"links":[]}"""))

        // blockingGet returns after all three requests are answered.
        val messages = CatalogLoader.getCatalogMessages(MessageCategory.MOVEMENT).blockingGet()

        assertEquals("Yoga", messages.data.single()?.title)
        // Recorded requests come back in arrival order; the first is the version 2 root.
        assertEquals("/v2/", server.takeRequest().path)
        assertEquals("/v2/catalog", server.takeRequest().path)
        val query = server.takeRequest().requestUrl
        // The path is the href of the catmessages link from the second answer.
        assertEquals("/v2/catalog/messages", query.encodedPath())
        // The loader adds limit 10 on its own; the test passes none.
        assertEquals("10", query.queryParameter("limit"))
        assertEquals("movement", query.queryParameter("categories"))
        // MOVEMENT turns into categories=movement with subcategories=program.
        assertEquals("program", query.queryParameter("subcategories"))
    }

    @Test
    fun aGoalMessageKeyAskedUnderTwoCategoriesGetsEachCategorySMessage() {
        // The catalog answers with a message titled after the asked category.
        server.dispatcher = object : Dispatcher() {
            // requestUrl is set for every request that reached the server. Any path other than the
            // two roots gets the messages page.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(when (request.requestUrl!!.encodedPath()) {
                "/v2/" -> """{"links":[{"rel":"http://fenveria.com/rels#catalog","href":"https://api.service.example/v2/catalog"}]}"""
                "/v2/catalog" -> """{"links":[{"rel":"http://fenveria.com/rels#catmessages","href":"https://api.service.example/v2/catalog/messages"}]}"""
                else -> """{"data":[{"key":"goal-steps","title":"${request.requestUrl!!.queryParameter("categories")}"}],"links":[]}"""
            })
        }

        // Same key under two categories: each call must reach the server with its own category,
        // not reuse the first result.
        assertEquals("movement", GoalMessageRepository.getCatalogMessages("goal-steps", MessageCategory.MOVEMENT).blockingGet().value?.title)
        assertEquals("sleep", GoalMessageRepository.getCatalogMessages("goal-steps", MessageCategory.SLEEP).blockingGet().value?.title)
    }
}
