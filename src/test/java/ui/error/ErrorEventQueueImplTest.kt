/*
 * Checks that the error queue holds messages until asked and then publishes them one at a time,
 * first in, first out. It reads each through consume on the published event.
 */
package ui.error

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ErrorEventQueueImplTest {

    @Test
    fun messagesArePublishedOneAtATimeInArrivalOrder() {
        val queue = ErrorEventQueueImpl()
        val first = ErrorMessageUiModel(1, actionStringId = 10)
        val second = ErrorMessageUiModel(2)

        queue.enqueue(first).enqueue()
        queue.enqueue(second).enqueue()
        // consume returns the message; the first published event holds the first message enqueued.
        val shown = queue.errorEvents.value!!.consume()
        assertEquals(first, shown)

        queue.loadNextErrorEvent(shown!!)
        val next = queue.errorEvents.value!!.consume()
        assertEquals(second, next)
        // The second message was built without an action id.
        assertNull(next!!.actionStringId)
        // The same event consumed a second time gives null.
        assertNull(queue.errorEvents.value!!.consume())
    }

    @Test
    fun nothingIsPublishedUntilAsked() {
        val queue = ErrorEventQueueImpl()
        queue.enqueue(ErrorMessageUiModel(3))
        // Enqueueing alone leaves the published value unset.
        assertNull(queue.errorEvents.value)
    }
}
