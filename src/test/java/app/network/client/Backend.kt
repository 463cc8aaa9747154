package app.network.client

import app.resources.TrackerApplication
import backend.BackendServer
import com.ralnoto.tracker.legacy.auth.TokenResultInfo
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper
import com.ralnoto.tracker.legacy.rx.ApiHostInterceptor
import com.ralnoto.tracker.legacy.rx.ApiManager
import org.junit.rules.ExternalResource
import java.io.File

/**
 * Test rule: starts the stand-in API server (stubs/backend) on a free loopback port with the seed
 * file and points the app's API address setting (ApiHostInterceptor.PROPERTY) at it. With
 * signIn = true it signs in with the seed account through the app's own password sign-in (the
 * token service, then AuthHelper.saveLogin as the login screen does). Afterwards the server stops,
 * the setting is cleared and a signed-in account is removed again.
 */
class Backend(private val signIn: Boolean = false, private val seed: String? = SEED) : ExternalResource() {
    lateinit var server: BackendServer
        private set

    val url: String get() = server.url()

    override fun before() {
        server = BackendServer.start(0, seed)
        System.setProperty(ApiHostInterceptor.PROPERTY, server.url())
        if (signIn) {
            signIn(EMAIL, PASSWORD)
        }
    }

    /** Signs in as the login screen does; the services are rebuilt with the new token. */
    fun signIn(email: String, password: String) {
        val token = TrackerApplication.getInstance().networkService.getPasswordToken(email, password).blockingSingle()
        AuthHelper.saveLogin(email, password, TokenResultInfo(token))
        ApiManager.getInstance().resetServices()
    }

    override fun after() {
        System.clearProperty(ApiHostInterceptor.PROPERTY)
        server.stop()
        if (AuthHelper.findAccount(android.accounts.AccountManager.get(TrackerApplication.getInstance())) != null) {
            AuthHelper.removeAccount()
            ApiManager.getInstance().rebuildServices(null)
        }
    }

    companion object {
        const val EMAIL = "ann@example.com"
        const val PASSWORD = "sunrise-42"
        val SEED: String = File("stubs/backend/seed.json").absolutePath
    }
}
