/*
 * Checks how the process-wide Foreground singleton delivers start and stop events to its
 * listeners. A listener that throws on both callbacks is registered before one that logs each
 * call, and the test expects the logging listener to hear both transitions and isInForeground to
 * follow them. A second test adds the same listener twice and expects a single call. The singleton
 * outlives each test, so tearDown undoes every registration and forces the background state.
 */
package com.ralnoto.tracker.legacy.common

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ForegroundTest {

    /**
     * Callbacks heard by the recording listener, in order; JUnit builds a new test instance per
     * test, so each test starts with an empty log.
     */
    private val calls = mutableListOf<String>()
    private val failing = object : Foreground.Listener {
        override fun onBecameForeground() = throw IllegalStateException("listener failed")
        override fun onBecameBackground() = throw IllegalStateException("listener failed")
    }
    private val recording = object : Foreground.Listener {
        override fun onBecameForeground() { calls.add("foreground") }
        override fun onBecameBackground() { calls.add("background") }
    }

    @After
    fun tearDown() {
        Foreground.getInstance().removeListener(failing)
        Foreground.getInstance().removeListener(recording)
        // Runs after both listeners are removed, so the reset reaches neither, and the next test
        // starts with isInForeground false.
        Foreground.getInstance().becameBackground()
    }

    @Test
    fun startAndStopOfTheAppReachEveryListenerEvenAfterOneFails() {
        val foreground = Foreground.getInstance()
        foreground.addListener(failing)
        // Added after failing, so delivery to it has to go on after the other listener's
        // exception.
        foreground.addListener(recording)

        foreground.becameForeground()
        assertTrue(Foreground.isInForeground())
        foreground.becameBackground()
        assertFalse(Foreground.isInForeground())

        // One entry per transition shows that the exceptions from failing neither escaped the two
        // calls nor stopped delivery.
        assertEquals(listOf("foreground", "background"), calls)
    }

    @Test
    fun listenerAddedTwiceIsCalledOnce() {
        val foreground = Foreground.getInstance()
        foreground.addListener(recording)
        // The second add of the same object must not register it again.
        foreground.addListener(recording)

        foreground.becameForeground()

        assertEquals(listOf("foreground"), calls)
    }
}
