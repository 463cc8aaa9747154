package com.ralnoto.tracker.legacy.auth

import android.accounts.AccountManager
import app.resources.TrackerApplication
import com.ralnoto.tracker.legacy.rx.ApiManager
import com.ralnoto.tracker.legacy.rx.SessionHolder
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import sun.misc.Unsafe

/**
 * Test rule for tests that sign in. AccountTokenManager keeps the AccountManager of the application
 * it first met, which on a device is the only one; Robolectric starts a new application (with an
 * empty AccountManager) for every test, so the rule points it at the current one. Afterwards the
 * legacy services are rebuilt signed out with the application's own interceptors.
 */
class AppAccount : ExternalResource() {
    private val app get() = RuntimeEnvironment.getApplication() as TrackerApplication

    override fun before() {
        // The field is static final, which reflection may not set; Unsafe writes it in place.
        val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
        val field = AccountTokenManager::class.java.getDeclaredField("accountManager")
        unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), AccountManager.get(app))
    }

    override fun after() {
        SessionHolder.setSession(ApiManager.getInstance(), app.okHttpComponentsProvider)
        ApiManager.getInstance().rebuildServices(null)
    }
}
