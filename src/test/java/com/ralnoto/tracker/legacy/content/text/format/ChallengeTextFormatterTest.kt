/*
 * Pins ChallengeTextFormatter's helpers. format capitalises each word, also in comma lists or with
 * the formatter's separator, and passes null through. replace removes a substring but keeps the
 * spaces around it. hasText is false for null or for text that is only whitespace.
 */
package com.ralnoto.tracker.legacy.content.text.format

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ChallengeTextFormatterTest {

    @Test
    fun wordsAreCapitalisedAndTextIsReplaced() {
        assertEquals("Male", ChallengeTextFormatter.format("male"))
        assertEquals("Running, Cycling", ChallengeTextFormatter.format("running, cycling"))
        assertEquals("Track The Most", ChallengeTextFormatter.format("track the most", ChallengeTextFormatter.separator))
        assertNull(ChallengeTextFormatter.format(null))
        // Only the word goes, so the two spaces around it stay: "a  b".
        assertEquals("a  b", ChallengeTextFormatter.replace("a border-bottom b", "border-bottom", ""))
        assertTrue(ChallengeTextFormatter.hasText(" x "))
        assertFalse(ChallengeTextFormatter.hasText("  \n"))
        assertFalse(ChallengeTextFormatter.hasText(null))
    }
}
