package com.ralnoto.tracker.legacy.model.db

import com.activeandroid.ActiveAndroid
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment

/**
 * Test rule: opens the ActiveAndroid database of the Robolectric application (the app's provider may
 * have opened it already) and disposes it after the test, so the next test's application opens its own.
 */
class ActiveAndroidDatabase : ExternalResource() {
    override fun before() {
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication())
    }

    override fun after() {
        ActiveAndroid.dispose()
    }
}
