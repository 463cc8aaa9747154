package com.ralnoto.tracker.legacy.auth

import com.ralnoto.tracker.legacy.rx.ApiManager
import org.junit.rules.ExternalResource

/**
 * Test rule for tests that sign in: ApiManager outlives the test's application, so afterwards its
 * services are rebuilt signed out (the application's start already handed it its interceptors).
 */
class SignedOutServices : ExternalResource() {
    override fun after() {
        ApiManager.getInstance().rebuildServices(null)
    }
}
