/*
 * Exercises NumberRangeFilter as an InputFilter. A null return keeps the typed text and an empty
 * string rejects it. Each input is judged by the number the field would hold once the input lands
 * where it is typed.
 */
package com.ralnoto.tracker.legacy.utils

import android.text.SpannedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NumberRangeFilterTest {

    /**
     * Simulates typing at the end of the current text: the replaced range of dest starts and ends
     * at current.length.
     */
    private fun typed(filter: NumberRangeFilter, current: String, input: String) =
        filter.filter(input, 0, input.length, SpannedString(current), current.length, current.length)

    @Test
    fun keepsInputThatStaysInRangeAndRejectsTheRest() {
        val filter = NumberRangeFilter(0.0f, 40.0f)
        // "4" plus "0" reads 40, inside 0..40; "4" plus "1" reads 41 and is rejected, as is a lone
        // "-" with a minimum of 0.
        assertNull(typed(filter, "4", "0"))
        assertEquals("", typed(filter, "4", "1"))
        assertEquals("", typed(filter, "", "-"))
    }

    @Test
    fun aDigitTypedBeforeTheTextIsCheckedWhereItLands() {
        val filter = NumberRangeFilter(0.0f, 40.0f)
        // "1" typed in front of "4" reads 14, in range; appended it would read 41.
        assertNull(filter.filter("1", 0, 1, SpannedString("4"), 0, 0))
    }

    @Test
    fun boundsGivenInEitherOrder() {
        // The bounds are given as 10 and 1 and still act as 1..10, so 5 passes and 11 is rejected.
        val filter = NumberRangeFilter(10.0f, 1.0f)
        assertNull(typed(filter, "", "5"))
        assertEquals("", typed(filter, "1", "1"))
    }
}
