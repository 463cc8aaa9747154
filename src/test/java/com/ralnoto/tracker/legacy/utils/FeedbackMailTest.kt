/*
 * Covers support and feedback mail. EmailMessageLoader builds a message asynchronously with a
 * device report. SupportReportBuilder lists only connected services. The feedback dialog from
 * DialogHelper launches a mail chooser. The ActiveAndroidDatabase rule provides the database the
 * loader reads.
 */
package com.ralnoto.tracker.legacy.utils

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.mitefen.R
import com.ralnoto.tracker.legacy.model.EmailMessage
import com.ralnoto.tracker.legacy.model.ServiceConnectionHolder
import com.ralnoto.tracker.legacy.model.beans.ConnectionDatum
import com.ralnoto.tracker.legacy.model.beans.ServiceDatum
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class FeedbackMailTest {

    @get:Rule
    val database = ActiveAndroidDatabase()

    private val activity by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }

    @Test
    fun supportMailFallsBackToTheDeviceReportWhenTheServicesCantBeRead() {
        var mail: EmailMessage? = null
        EmailMessageLoader.loadEmailMessage(activity) { mail = it }
        // Polls for up to 10 seconds. Each pass idles the main looper so posted callbacks run,
        // then sleeps 20 ms so background work can progress. The loop stops as soon as the mail
        // arrives.
        val end = System.currentTimeMillis() + 10_000
        while (mail == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertNotNull(mail)
        // The only recipient is the default support address.
        assertArrayEquals(arrayOf(activity.getString(R.string.default_email_address)), mail!!.emails)
        val report = mail!!.message
        // The device line has the form "label: manufacturer/model (Android release)" followed by a
        // newline.
        assertTrue(report, report.contains("${activity.getString(R.string.report_device)}: ${Build.MANUFACTURER}/${Build.MODEL} (Android ${Build.VERSION.RELEASE})\n"))
        assertTrue(report, report.contains("${activity.getString(R.string.report_app)}: ${activity.getString(R.string.app_name)} "))
        // Services cannot be read in this setup, so the report shows the unavailable text instead
        // of a list.
        assertTrue(report, report.contains("${activity.getString(R.string.report_services)}: ${activity.getString(R.string.report_services_unavailable)}"))
    }

    /**
     * Pairs a named service with a connection flag that may be true, false or null.
     */
    private fun service(name: String, connected: Boolean?) =
        ServiceConnectionHolder(ServiceDatum().apply { setName(name) }, ConnectionDatum().apply { setConnected(connected) })

    @Test
    fun reportListsOnlyConnectedServices() {
        val label = activity.getString(R.string.report_services)
        // Only Fit and Run are listed; Walk (false) and Swim (null) are left out, and the expected
        // line ends with a space before the newline.
        val listed = SupportReportBuilder(activity)
            .appendServices(listOf(service("Fit", true), service("Walk", false), service("Run", true), service("Swim", null)))
            .build()
        assertEquals("$label: Fit, Run \n", listed)

        // With no connected service the no-services text is shown, and appending an empty field
        // adds nothing to the result.
        val none = SupportReportBuilder(activity).appendServices(listOf(service("Walk", false))).appendField("").build()
        assertEquals("$label: ${activity.getString(R.string.report_no_services)}\n", none)
    }

    @Test
    fun feedbackDialogOpensAMailToTheFeedbackAddress() {
        DialogHelper.getInstance().showFeedbackDialog(activity)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The started activity is a chooser that carries the mail intent in EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertArrayEquals(arrayOf(activity.getString(R.string.feedbackEmail)), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals(activity.getString(R.string.feedbackSubject), mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // A selector whose data is "mailto:" limits the chooser to apps that handle mail.
        assertEquals("mailto:", mail.selector!!.dataString)
    }
}
