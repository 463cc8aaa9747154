/*
 * Drives the privacy screen's password change under Robolectric against a signed-in Backend rule.
 * A confirmation that differs from the new password must leave the mismatch error on the confirm
 * field. A matching pair must end in the password-updated toast, after which the same backend is
 * asked to sign in with the new password. The three rules apply in the order their order arguments
 * give: device first, then the SDK preferences, then the signed-in backend.
 */
package com.ralnoto.tracker.legacy.activities

import android.view.View
import android.widget.EditText
import app.network.client.Backend
import app.network.client.OnlineDevice
import app.network.client.awaitMain
import com.ralnoto.tracker.legacy.StringIds
import com.ralnoto.tracker.legacy.ViewIds
import com.ralnoto.tracker.legacy.fragments.profile.PrivacySettingsFragment
import health.PlainSdkPreferences
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** The password change on the privacy screen; in its own class (see the README's settings paragraph). */
@RunWith(RobolectricTestRunner::class)
class SettingsPasswordTest {

    @get:Rule(order = 0) val device = OnlineDevice()
    @get:Rule(order = 1) val sdk = PlainSdkPreferences()
    @get:Rule(order = 2) val backend = Backend(signIn = true)

    /** New passwords that differ are refused on the form; then the change goes through and the replacement signs in with the new one. */
    @Test
    fun aChangedPasswordSignsInAtTheReplacement() {
        val activity = Robolectric.buildActivity(SettingsPrivacyActivity::class.java).setup().get()
        val privacy = activity.supportFragmentManager.fragments.first { it is PrivacySettingsFragment }
        // Runs the main thread until the fragment's private email field has been set, so the form
        // is filled only on a screen that has finished its load.
        awaitMain { ReflectionHelpers.getField<String>(privacy, "email") != null }
        activity.findViewById<EditText>(ViewIds.oldPassword).setText(Backend.PASSWORD)
        activity.findViewById<EditText>(ViewIds.newPassword).setText("Moonrise-77")
        // The confirmation differs from the new password in its last character, so this first
        // click is expected to stop at the form's mismatch error.
        activity.findViewById<EditText>(ViewIds.confirmPassword).setText("Moonrise-78")
        activity.findViewById<View>(ViewIds.changePasswordButton).performClick()
        assertEquals(activity.getString(StringIds.errorPasswordsDoNotMatch), activity.findViewById<EditText>(ViewIds.confirmPassword).error?.toString())

        // With the confirmation now equal to the new password, the same button is pressed again on
        // the same form.
        activity.findViewById<EditText>(ViewIds.confirmPassword).setText("Moonrise-77")
        activity.findViewById<View>(ViewIds.changePasswordButton).performClick()
        // The success toast is awaited before signing in, so the sign-in below runs only after the
        // screen has reported the change done.
        awaitMain { ShadowToast.getTextOfLatestToast() == activity.getString(StringIds.passwordUpdated) }
        backend.signIn(Backend.EMAIL, "Moonrise-77")
    }
}
