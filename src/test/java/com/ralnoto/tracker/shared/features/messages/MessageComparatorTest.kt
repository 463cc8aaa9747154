/*
 * Checks that MessageComparator orders messages that carry only a time from newest to oldest.
 * message fills every other field of MessageDomainModel with null.
 */
package com.ralnoto.tracker.shared.features.messages

import com.ralnoto.tracker.shared.features.messages.domain.MessageDomainModel
import org.junit.Assert.assertEquals
import org.junit.Test

class MessageComparatorTest {

    private fun message(id: String, time: String) = MessageDomainModel(id, null, null, null, time, null, null, null)

    @Test
    fun messagesWithoutOrderComeNewestFirst() {
        // as the seed's messages: no order and no inherited time
        val fetched = listOf(message("n001", "2026-12-15T12:00:00Z"), message("n002", "2026-12-16T07:00:00Z"))

        // The later timestamp, n002, sorts first.
        assertEquals(listOf("n002", "n001"), fetched.sortedWith(MessageComparator()).map { it.id })
    }
}
