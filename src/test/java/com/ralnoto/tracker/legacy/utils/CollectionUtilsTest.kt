/*
 * Pins the ordering helpers in CollectionUtils: sortBy sorts a list in place by a key, chunk
 * splits a list into pieces that keep their order, and indexOf returns the first match.
 */
package com.ralnoto.tracker.legacy.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class CollectionUtilsTest {

    private class Item(val name: String, val seen: Boolean?)

    @Test
    fun sortsByKeyWithUnreadableKeysFirst() {
        val items = mutableListOf(Item("a", true), Item("b", null), Item("c", false), Item("d", true))
        /**
         * The key throws for "b", which is expected to go first; then false comes before true, and
         * "a" and "d" keep their input order.
         */
        CollectionUtils.sortBy<Item, Boolean>(items) { it.seen ?: throw IllegalStateException("no key") }
        assertEquals(listOf("b", "c", "a", "d"), items.map { it.name })
    }

    @Test
    fun chunksKeepOrderAndLastChunkTakesTheRest() {
        // Five items in chunks of 2 give [1,2], [3,4] and a last chunk [5].
        assertEquals(listOf(listOf(1, 2), listOf(3, 4), listOf(5)), CollectionUtils.chunk(listOf(1, 2, 3, 4, 5), 2))
        assertEquals(1, CollectionUtils.indexOf(listOf("x", "y", "y")) { it == "y" })
        assertEquals(-1, CollectionUtils.indexOf(listOf("x")) { it == "y" })
    }
}
