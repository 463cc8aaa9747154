/*
 * Robolectric test of membership codes against a Backend rule that starts signed in, using the
 * ActiveAndroidDatabase rule for storage. Codes are typed on the enter-code screen and sent with
 * its submit button. Results are checked first on the server's held subscriptions and then on the
 * membership management screen.
 */
package com.ralnoto.tracker.legacy.activities

import android.widget.TextView
import app.network.client.Backend
import app.network.client.awaitMain
import app.network.client.held
import app.network.client.holdCode
import com.ralnoto.tracker.legacy.StringIds
import com.ralnoto.tracker.legacy.ViewIds
import com.ralnoto.tracker.legacy.features.entercode.SettingsEnterCodeActivity
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MembershipTest {

    @get:Rule val database = ActiveAndroidDatabase()
    @get:Rule val backend = Backend(signIn = true)

    @Test
    fun aWrongCodeIsRefusedAndAHeldCodeMakesTheMembershipActive() {
        val enterCode = Robolectric.buildActivity(SettingsEnterCodeActivity::class.java).setup().get()
        val code = enterCode.findViewById<android.view.View>(ViewIds.CODE_FIELD) as android.widget.EditText
        code.setText("WRONG-1")
        enterCode.findViewById<TextView>(ViewIds.SUBMIT_BUTTON).performClick()
        // A refused code is reported in a snackbar, which appears only after the server replies.
        awaitMain { enterCode.window.decorView.findViewById<TextView>(com.mitefen.R.id.snackbar_text) != null }
        // The refused code must create no subscription on the server.
        assertEquals(0, backend.held("/users/1/subscriptions").getAsJsonArray("data").size())

        // The field receives whatever holdCode returns for this code, so the code submitted is one
        // the server accepts.
        code.setText(backend.holdCode("WELLNESS-2026"))
        enterCode.findViewById<TextView>(ViewIds.SUBMIT_BUTTON).performClick()
        // The screen finishing is the sign that the server accepted the code.
        awaitMain { enterCode.isFinishing }
        assertEquals("premium", backend.held("/users/1/subscriptions").getAsJsonArray("data")[0].asJsonObject["planString"].asString)

        val membership = Robolectric.buildActivity(MembershipManagementActivity::class.java).setup().get()
        val state = membership.findViewById<TextView>(ViewIds.thirdText)
        // The membership state is filled in after loading, so the test waits until the text is
        // non-empty.
        awaitMain { state.text.isNotEmpty() }
        assertEquals(membership.getString(StringIds.membership_active), state.text.toString())
        assertEquals("premium", membership.findViewById<TextView>(ViewIds.fourthText).text.toString())
    }
}
