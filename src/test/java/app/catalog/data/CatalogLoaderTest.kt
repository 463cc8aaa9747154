package app.catalog.data

import app.features.categories.MessageCategory
import app.network.client.LoopbackComponents
import app.network.client.RetrofitClientManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CatalogLoaderTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start(java.net.InetAddress.getLoopbackAddress(), 0)
        RetrofitClientManager.setOkHttpComponents(LoopbackComponents(server))
    }

    @After
    fun tearDown() {
        server.shutdown()
    }

    @Test
    fun programmeMessagesOfACategoryAreReadThroughTheCatalogRoot() {
        server.enqueue(MockResponse().setBody(
            """{"links":[{"rel":"http://fenveria.com/rels#catalog","href":"https://api.service.example/v2/catalog"}]}"""))
        server.enqueue(MockResponse().setBody(
            """{"links":[{"rel":"http://fenveria.com/rels#catmessages","href":"https://api.service.example/v2/catalog/messages"}]}"""))
        server.enqueue(MockResponse().setBody(
            """{"data":[{"key":"yoga","title":"Yoga"}],"links":[]}"""))

        val messages = CatalogLoader.getCatalogMessages(MessageCategory.MOVEMENT).blockingGet()

        assertEquals("Yoga", messages.data.single()?.title)
        assertEquals("/v2/", server.takeRequest().path)
        assertEquals("/v2/catalog", server.takeRequest().path)
        val query = server.takeRequest().requestUrl
        assertEquals("/v2/catalog/messages", query.encodedPath())
        assertEquals("10", query.queryParameter("limit"))
        assertEquals("movement", query.queryParameter("categories"))
        assertEquals("program", query.queryParameter("subcategories"))
    }
}
