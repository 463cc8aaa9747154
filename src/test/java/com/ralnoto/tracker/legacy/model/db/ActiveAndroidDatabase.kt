package com.ralnoto.tracker.legacy.model.db

import com.activeandroid.ActiveAndroid
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment

/** Test rule: opens the ActiveAndroid database of the Robolectric application and disposes it after the test. */
class ActiveAndroidDatabase : ExternalResource() {
    override fun before() {
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication())
    }

    override fun after() {
        ActiveAndroid.dispose()
    }
}
