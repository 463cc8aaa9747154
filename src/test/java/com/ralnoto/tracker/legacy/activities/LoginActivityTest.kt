/*
 * Robolectric tests that drive sign-in and sign-out through the app's screens against the Backend
 * rule's server over real HTTP. The server answers off the main thread, so idleUntil repeatedly
 * runs the main looper until a condition holds. Each test reads the result in three places:
 * AuthHelper.isLoggedIn for the stored account, the application shadow's queue of started
 * activities for the next screen, and userStatus for whether the server still accepts the token.
 */
package com.ralnoto.tracker.legacy.activities

import android.accounts.AccountManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.network.client.Backend
import com.mitefen.R
import com.ralnoto.tracker.legacy.auth.AccountTokenManager
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper
import com.ralnoto.tracker.legacy.utils.DialogHelper
import com.ralnoto.tracker.shared.features.me.ui.MeSectionsActivity
import com.ralnoto.tracker.shared.features.welcome.ui.WolWelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @get:Rule
    val backend = Backend()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs up to 100 rounds of main-looper idling with 50 ms sleeps, about five seconds in all,
     * and returns early once done is true. On timeout it returns quietly, so the caller's next
     * assertion is what reports the failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    /**
     * A wrong password shows the error and stores no account; the right one signs in with the
     * replacement's account and opens the Me screen.
     */
    @Test
    fun aWrongPasswordShowsItsErrorTheRightOneSignsIn() {
        // Registers the ActiveAndroid provider under the "com.mitefen" authority so that provider
        // queries made during login reach a live provider.
        Robolectric.setupContentProvider(com.activeandroid.content.ContentProvider::class.java, "com.mitefen")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        (login.findViewById<View>(R.id.email) as TextView).setText(Backend.EMAIL)
        (login.findViewById<View>(R.id.password) as TextView).setText("wrong-pw")
        // The terms switch is turned on once here and keeps that state for the second login
        // attempt below.
        login.findViewById<View>(R.id.terms_of_use_legal_query_switch).performClick()
        login.findViewById<View>(R.id.login_button).performClick()
        // The error snackbar appears only after the server's response arrives, so the test waits
        // for its text view to exist.
        idleUntil { login.window.decorView.findViewById<View>(R.id.snackbar_text) != null }
        assertEquals("Generic error", (login.window.decorView.findViewById<View>(R.id.snackbar_text) as TextView).getText().toString())
        // A rejected password must leave no account behind.
        assertFalse(AuthHelper.isLoggedIn())

        (login.findViewById<View>(R.id.password) as TextView).setText(Backend.PASSWORD)
        login.findViewById<View>(R.id.login_button).performClick()
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns from the queue, so the lambda stores
        // it in next for the assertion after the wait.
        idleUntil { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals(MeSectionsActivity::class.java.name, next?.component?.className)
        assertTrue(AuthHelper.isLoggedIn())
    }

    /** The status the replacement answers a request for the account's user with this token. */
    private fun userStatus(token: String?): Int =
        (URL(backend.url + "/users/1").openConnection() as HttpURLConnection).run {
            // A null token is sent as "Bearer null"; connecting happens when responseCode is read.
            setRequestProperty("Authorization", "Bearer $token")
            responseCode
        }

    /**
     * The welcome screen's sign-in opens the replacement's page in the browser; the page's
     * redirect back into the app signs in with its code and opens the Me screen.
     */
    @Test
    fun theBrowserSignInsRedirectSignsInOnTheWelcomeScreen() {
        Robolectric.setupContentProvider(com.activeandroid.content.ContentProvider::class.java, "com.mitefen")
        // The controller is kept rather than the activity so that the redirect's intent can be
        // delivered later through newIntent.
        val welcome = Robolectric.buildActivity(WolWelcomeActivity::class.java).setup()
        welcome.get().findViewById<View>(R.id.welcomeLoginButton).performClick()
        var page: Intent? = null
        idleUntil { page = shadowOf(app).nextStartedActivity; page != null }
        val pageUri = page!!.data!!
        // Only the part before the query is compared, because the query holds parameters the app
        // generates.
        assertEquals(backend.url + "/oauth2/authorize", pageUri.toString().substringBefore('?'))

        // The browser: the page's form is sent with the account's e-mail and password.
        val redirect = (URL(backend.url + "/oauth2/authorize").openConnection() as HttpURLConnection).run {
            // Without this the connection would follow the redirect itself and the app-bound
            // Location would be lost.
            instanceFollowRedirects = false
            // Enabling output makes the connection send the form as a POST body.
            doOutput = true
            // The form carries the page's own query unchanged, followed by the URL-encoded
            // credentials.
            outputStream.write((pageUri.encodedQuery + "&email=" + Uri.encode(Backend.EMAIL)
                    + "&password=" + Uri.encode(Backend.PASSWORD)).toByteArray())
            // Reading the header sends the request and returns the redirect target into the app.
            getHeaderField("Location")
        }
        // The redirect enters the app the same way a browser's would, as a VIEW intent to the
        // scheme resolver, which then starts the intent handed on to the welcome screen.
        Robolectric.buildActivity(SchemeResolverActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup()
        welcome.newIntent(shadowOf(app).nextStartedActivity)
        var next: Intent? = null
        idleUntil { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals(MeSectionsActivity::class.java.name, next?.component?.className)
        assertEquals(Backend.EMAIL, AuthHelper.findAccount(AccountManager.get(app))?.name)
    }

    /** Signing out from the logout dialog revokes the token at the replacement and starts the app anew. */
    @Test
    fun signingOutRevokesTheTokenAndStartsAnew() {
        backend.signIn(Backend.EMAIL, Backend.PASSWORD)
        val token = AccountTokenManager.getAccessToken()
        // Checks that the token is accepted before sign-out, so the later 401 shows it was
        // revoked.
        assertEquals(200, userStatus(token))
        val activity = Robolectric.buildActivity(WolWelcomeActivity::class.java).setup().get()
        DialogHelper.showLogoutDialog(activity, false)
        // Idling lets the dialog show, so getLatestDialog finds it.
        shadowOf(Looper.getMainLooper()).idle()
        // button3 is the dialog's neutral button.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button3).performClick()
        // Revocation reaches the server asynchronously, so the test polls until it rejects the
        // token.
        idleUntil { userStatus(token) == 401 }
        assertEquals(401, userStatus(token))
        assertFalse(AuthHelper.isLoggedIn())
        assertEquals(StartActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }
}
