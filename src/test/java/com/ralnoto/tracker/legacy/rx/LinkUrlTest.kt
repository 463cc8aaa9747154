/*
 * Tests LinkUrl against a list of two links, self and next, where next's href carries a
 * percent-encoded space. That space shows which calls decode and which keep the raw text.
 */
package com.ralnoto.tracker.legacy.rx

import com.ralnoto.tracker.legacy.model.beans.Link
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LinkUrlTest {

    private val links = listOf(
        Link.Builder().rel("self").href("https://api.service.example/users/42").build(),
        Link.Builder().rel("next").href("https://api.service.example/moves?from=a%20b&size=20").build(),
    )

    @Test
    fun splitsTheHrefOfARelIntoPathFileAndQuery() {
        val url = LinkUrl(links, "next")

        assertEquals("from=a%20b&size=20", url.query)
        // query keeps the raw text, while parseQuery decodes each value, so a%20b becomes "a b".
        assertEquals(mapOf("from" to "a b", "size" to "20"), url.parseQuery())
    }

    @Test
    fun turnsServerHrefsIntoRelativePaths() {
        assertEquals("users/42", LinkUrl.findRelativeUrl(links, "self"))
        // Scheme and host are dropped and the rest decoded. The OptionalDecode variant with false
        // keeps %20 as is.
        assertEquals("moves?from=a b&size=20", LinkUrl.findRelativeUrl(links, "next"))
        assertEquals("moves?from=a%20b&size=20", LinkUrl.findRelativeUrlOptionalDecode(links, "next", false))
        assertNull(LinkUrl.findRelativeUrl(links, "missing"))
        // An href on another host yields null rather than a path.
        assertNull(LinkUrl.toRelativeUrl("https://elsewhere.example/x"))
    }

    @Test
    fun aListWithoutATagsRelationHasNoTagsLink() {
        assertNull(links.getTagsLink())
    }
}
