package app.resources

import app.auth.interceptor.AuthHeaderInterceptorProvider
import com.ralnoto.tracker.legacy.utils.AppPreferences

/**
 * The application the tests start: TrackerApplication with its injected fields filled by hand
 * instead of the component.
 */
class TestTrackerApplication : TrackerApplication() {
    override fun injectAppBase() {
        sharedPrefsManager = AppPreferences(this)
        okHttpComponentsProvider = AuthHeaderInterceptorProvider()
    }
}
