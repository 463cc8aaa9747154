/*
 * Checks how ApiErrorUtils turns failed requests into feedback on a plain FragmentActivity. A
 * server error is expected to become a snackbar with a retry action, while a 401 invalid_grant
 * body and a 403 become text in a MessageDialog. resolveErrorMessage is checked for its order: no
 * connection first, then network failures, then the caller's own text. The helpers build retrofit
 * HttpExceptions with a JSON body and read views after draining the main looper.
 */
package com.ralnoto.tracker.legacy.utils

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mitefen.R
import com.ralnoto.tracker.legacy.dialogs.MessageDialog
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class ApiErrorUtilsTest {

    /**
     * Built lazily, so the activity is created inside the Robolectric environment and only once
     * per test instance.
     */
    private val activity by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }
    /**
     * The content view is passed as the root the error views attach to.
     */
    private val root by lazy { activity.findViewById<ViewGroup>(android.R.id.content) }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Response.error requires an error body, so the default is an empty JSON object.
     */
    private fun httpError(code: Int, body: String = "{}") =
        HttpException(Response.error<Any>(code, ResponseBody.create(MediaType.parse("application/json"), body)))

    private fun snackbar(id: Int) = activity.window.decorView.findViewById<TextView>(id)

    /**
     * Idles first so the MessageDialog fragment is committed and its dialog exists before it is
     * found by tag.
     */
    private fun dialogText(): String {
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("MessageDialog") as MessageDialog
        return dialog.dialog!!.findViewById<TextView>(R.id.messageText).text.toString()
    }

    @Test
    fun aFailedRequestShowsTheErrorWithARetry() {
        var retried = 0
        // The last argument is the retry action; it only counts how often it runs.
        ApiErrorUtils.handleApiError(activity, root, httpError(500), null) { retried++ }
        idle()

        // A 500 response maps to the generic error text.
        assertEquals(activity.getString(R.string.generic_error), snackbar(com.google.android.material.R.id.snackbar_text).text.toString())
        snackbar(com.google.android.material.R.id.snackbar_action).performClick()
        assertEquals(1, retried)
    }

    @Test
    fun rejectedSignInAndForbiddenRequestsAreExplainedInADialog() {
        // The "invalid_grant" error field in the body selects the invalid grant message.
        ApiErrorUtils.handleApiError(activity, root, httpError(401, """{"error":"invalid_grant"}"""), null, null)
        assertEquals(activity.getString(R.string.invalid_grant_message), dialogText())

        (activity.supportFragmentManager.findFragmentByTag("MessageDialog") as MessageDialog).dismiss()
        idle()
        // The 403 arrives wrapped in a RuntimeException and is still recognised, so the cause of
        // the exception is inspected too.
        ApiErrorUtils.handleApiError(activity, root, RuntimeException(httpError(403)), null, null)
        assertEquals(activity.getString(R.string.forbidden_message), dialogText())
    }

    @Test
    fun messageShownPutsOfflineFirstThenNetworkFailuresThenTheCallersText() {
        // With a connection and an HTTP error, the caller's text "own" is kept.
        assertEquals("own", ApiErrorUtils.resolveErrorMessage(httpError(500), activity, "own"))
        assertEquals(activity.getString(R.string.network_error), ApiErrorUtils.resolveErrorMessage(RuntimeException(IOException()), activity, "own"))

        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the no-connection text wins even when the throwable is null.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals(activity.getString(R.string.no_connection_error), ApiErrorUtils.resolveErrorMessage(null, activity, "own"))
    }
}
