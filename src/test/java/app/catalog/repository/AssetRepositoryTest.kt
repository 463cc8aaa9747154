/*
 * Checks how AssetRepository picks a format. It walks the v2 root and the catalog root, then
 * fetches the asset collection by key. It prefers the asked format of the newest medium and falls
 * back to the image format. Later loads are cached with no new requests, and a load of an asset
 * without media fails.
 */
package app.catalog.repository

import app.network.client.LoopbackComponents
import com.ralnoto.tracker.shared.network.models.FormatType
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AssetRepositoryTest {

    @get:Rule
    val loopback = LoopbackComponents()
    /**
     * Read through the rule on each access, so it is always the current test's server.
     */
    private val server get() = loopback.server

    // assets are cached per key for the whole process, so each load here asks for its own key
    private fun assetWith(vararg media: String) {
        // Three answers per load: v2 root, catalog root, then the asset page.
        server.enqueue(MockResponse().setBody(
            """{"links":[{"rel":"http://fenveria.com/rels#catalog","href":"https://api.service.example/v2/catalog"}]}"""))
        server.enqueue(MockResponse().setBody(
            """{"links":[{"rel":"http://fenveria.com/rels#catassets","href":"https://api.service.example/v2/catalog/assets"}]}"""))
        // The media strings are joined into a JSON array. The asset in the answer is always keyed
        // yoga, whatever key the test asks for.
        server.enqueue(MockResponse().setBody("""{"data":[{"key":"yoga","media":[${media.joinToString(",")}]}],"links":[]}"""))
    }

    @Test
    fun thumbnailOfTheNewestMediumIsFoundThroughTheCatalogAssets() {
        // The 2021 medium is newer, so its thumbnail "new" must be chosen over the older "old".
        assetWith(
            """{"modificationTime":"2020-01-01T00:00:00Z","formats":[{"type":"thumbnail","href":"old"}]}""",
            """{"modificationTime":"2021-01-01T00:00:00Z","formats":[{"type":"image","href":"new-image"},{"type":"thumbnail","href":"new"}]}"""
        )

        assertEquals("new", AssetRepository().getFormat("yoga", FormatType.THUMBNAIL).blockingGet().href)
        // Skips the two root requests to reach the asset query.
        server.takeRequest()
        server.takeRequest()
        val assets = server.takeRequest().requestUrl
        assertEquals("/v2/catalog/assets", assets.encodedPath())
        // The asset is asked for with a key query.
        assertEquals("yoga", assets.queryParameter("key"))
    }

    @Test
    fun withoutThePreferredFormatTheCachedImageIsTakenAndWithoutMediaTheLoadFails() {
        assetWith("""{"formats":[{"type":"image","href":"image"}]}""")
        // The only medium lacks a thumbnail, so its image format is returned.
        assertEquals("image", AssetRepository().getFormat("pilates", FormatType.THUMBNAIL).blockingGet().href)
        assertEquals("image", AssetRepository().getFormat("pilates", FormatType.THUMBNAIL).blockingGet().href)
        // The second load sends nothing: three requests in all, the ones of the first load.
        assertEquals(3, server.requestCount)

        // With no arguments the asset answer has an empty media array.
        assetWith()
        // test().await() waits for the Single to end, so the error is checked instead of thrown.
        AssetRepository().getFormat("tai-chi", FormatType.THUMBNAIL).test().await()
            .assertError { it is NullPointerException && it.message == "Format is null" }
    }
}
