package com.ralnoto.tracker.legacy.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.network.client.Backend
import com.mitefen.R
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper
import com.ralnoto.tracker.shared.features.me.ui.MeSectionsActivity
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

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @get:Rule
    val backend = Backend()

    private val app = RuntimeEnvironment.getApplication()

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
        Robolectric.setupContentProvider(com.activeandroid.content.ContentProvider::class.java, "com.mitefen")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        (login.findViewById<View>(R.id.email) as TextView).setText(Backend.EMAIL)
        (login.findViewById<View>(R.id.password) as TextView).setText("wrong-pw")
        login.findViewById<View>(R.id.terms_of_use_legal_query_switch).performClick()
        login.findViewById<View>(R.id.login_button).performClick()
        idleUntil { login.window.decorView.findViewById<View>(R.id.snackbar_text) != null }
        assertEquals("Generic error", (login.window.decorView.findViewById<View>(R.id.snackbar_text) as TextView).getText().toString())
        assertFalse(AuthHelper.isLoggedIn())

        (login.findViewById<View>(R.id.password) as TextView).setText(Backend.PASSWORD)
        login.findViewById<View>(R.id.login_button).performClick()
        var next: Intent? = null
        idleUntil { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals(MeSectionsActivity::class.java.name, next?.component?.className)
        assertTrue(AuthHelper.isLoggedIn())
    }
}
