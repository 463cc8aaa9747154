/*
 * Checks that SaveWorkoutPrefs keeps sharing choices across instances built on the same
 * application context, until clear() removes the pending workout while keeping the last share
 * platform.
 */
package com.ralnoto.tracker.legacy.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SaveWorkoutPrefsTest {

    private fun prefs() = SaveWorkoutPrefs(RuntimeEnvironment.getApplication())

    @Test
    fun choicesLastUntilTheWorkoutIsStoredAndTheLastPlatformStaysTheDefault() {
        prefs().apply {
            setSharePlatform("Facebook")
            setComment("Great run")
            setFeeling("good")
            setShareEnabled(true)
            // save() marks the workout as pending, which a new instance reads back.
            save()
        }
        val reopened = prefs()
        assertTrue(reopened.isPending)
        // With sharing on, sharingText is the saved comment.
        assertEquals("Great run", reopened.sharingText)

        // clear() empties the comment and feeling and drops the pending flag, but "Facebook" stays
        // as the default share mode.
        reopened.clear()
        val cleared = prefs()
        assertFalse(cleared.isPending)
        assertEquals("", cleared.comment)
        assertEquals("", cleared.feeling)
        assertEquals("Facebook", cleared.defaultShareMode)
    }

    @Test
    fun nothingIsSharedWhenSharingIsOff() {
        prefs().apply {
            setComment("Great run")
            setShareEnabled(false)
        }
        // With sharing off, sharingText is empty even though a comment was set.
        assertEquals("", prefs().sharingText)
    }
}
