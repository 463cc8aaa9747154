/*
 * Tests paginateCollection, which follows each page's next link through the given loader and
 * concatenates the items, and findLinkHref, which picks a link's href by its rel.
 */
package app.network.paging

import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.LinkModel
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test

class CollectionPagerTest {

    /**
     * Every page carries a self link after its optional next link, so a lookup by rel has to pass
     * over the other link.
     */
    private fun page(vararg items: String, next: String? = null) =
        CollectionModel(items.toList(), listOfNotNull(next?.let { LinkModel(it, "next") }, LinkModel("self-url", "self")))

    @Test
    fun pagesAreFollowedByTheirNextLinksAndMergedInOrder() {
        val pages = mapOf("p2" to page("c", next = "p3"), "p3" to page("d"))
        val asked = mutableListOf<String>()

        val all = Single.just(page("a", "b", next = "p2"))
            .paginateCollection { url -> asked.add(url); Single.just(pages.getValue(url)) }
            .blockingGet()

        assertEquals(listOf("a", "b", "c", "d"), all.data)
        // The loader is called once per next link, in order, and the merged result keeps no next
        // link.
        assertEquals(listOf("p2", "p3"), asked)
        assertEquals(null, all.links.findLinkHref("next"))
    }

    @Test
    fun anEmptyNextLinkEndsPagingAndTheFirstMatchingRelWins() {
        // An empty href counts as no next page; the loader throws if it is ever called.
        val single = Single.just(CollectionModel(listOf("a"), listOf(LinkModel("", "next"))))
            .paginateCollection { throw AssertionError("no further page") }
        assertEquals(listOf("a"), single.blockingGet().data)

        val links = listOf(LinkModel("first", "user"), LinkModel("second", "user"))
        assertEquals("first", links.findLinkHref("user"))
        assertEquals(null, links.findLinkHref("catalog"))
    }
}
