package com.ralnoto.tracker.legacy.auth

import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.rx.ApiManager
import com.ralnoto.tracker.legacy.rx.SessionHolder
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment

/**
 * Test rule for tests that sign in: ApiManager outlives the test's application, so afterwards its
 * services are rebuilt signed out with the application's own interceptors.
 */
class SignedOutServices : ExternalResource() {
    override fun after() {
        val app = RuntimeEnvironment.getApplication() as TrackerApplication
        SessionHolder.setSession(ApiManager.getInstance(), app.okHttpComponentsProvider)
        ApiManager.getInstance().rebuildServices(null)
    }
}
