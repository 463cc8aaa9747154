/*
 * Drives the enter-code screen through a code the backend rejects and then through a scan. In the
 * scan, CaptureActivity's camera receives a preview frame built from a QR code. Robolectric builds
 * the two activities separately, so the scan's result is passed back with receiveResult, pairing
 * the intent the screen started with the result CaptureActivity set. The backend's subscriptions
 * are then read over HTTP with the account's token to confirm the redemption.
 */
package com.ralnoto.tracker.legacy.features.entercode

import android.Manifest
import android.accounts.AccountManager
import android.app.Activity
import android.hardware.Camera
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.widget.TextView
import app.network.client.Backend
import app.network.client.holdCode
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.mitefen.R
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper
import com.ralnoto.tracker.legacy.features.qrscanner.client.android.CaptureActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSurfaceView

@RunWith(RobolectricTestRunner::class)
class SettingsEnterCodeActivityTest {

    @get:Rule
    val backend = Backend(signIn = true)

    /**
     * GETs path with the stored access token as a bearer header and returns the body text, using a
     * plain OkHttpClient on the test thread, apart from the app's own client.
     */
    private fun held(path: String): String {
        val accounts = AccountManager.get(RuntimeEnvironment.getApplication())
        val token = accounts.peekAuthToken(AuthHelper.findAccount(accounts), "ACCESS_TOKEN")
        val request = Request.Builder().url(backend.url + path).header("Authorization", "Bearer $token").build()
        return OkHttpClient().newCall(request).execute().body()!!.string()
    }

    /**
     * Idles the main looper and checks done up to 100 times with 50 ms sleeps, about 5 s for
     * background work to post back; on timeout it returns quietly and leaves the failure to the
     * next assertion.
     */
    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    /**
     * The device's part of a scan: the system creates the preview surface, the camera hands the
     * decoder a preview frame (luminance plane first) showing a QR code of text.
     */
    private fun showToCamera(capture: CaptureActivity, text: String) {
        // The content view's first child is taken as the preview SurfaceView; Robolectric's
        // FakeSurfaceHolder exposes the callbacks the activity registered.
        val holder = (capture.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0)
            .let { (it as SurfaceView).holder as ShadowSurfaceView.FakeSurfaceHolder }
        // Iterating a copy means a callback that adds or removes callbacks cannot disturb the
        // loop.
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        // The private camera is reached by reflection so that its preview size and preview
        // callback can be used.
        val camera = CaptureActivity::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(capture) as Camera
        val size = camera.parameters.previewSize
        // The matrix is encoded at the preview's own size, so each cell maps to one luminance
        // byte.
        val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height)
        // Size is the luminance plane plus half as much again, e.g. a 4x2 preview gives 12 bytes,
        // 8 luminance then 4 more; every byte starts as 0x80.
        val frame = ByteArray(size.width * size.height * 3 / 2) { 0x80.toByte() }
        // Row-major luminance at y*width+x: a set, dark module becomes 0 and an unset one -1, that
        // is 0xFF, full brightness.
        for (y in 0 until size.height) for (x in 0 until size.width) frame[y * size.width + x] = if (code.get(x, y)) 0 else -1
        shadowOf(camera).invokePreviewCallback(frame)
    }

    /**
     * A typed unknown code shows the screen's error; a scanned known code is handed to the field,
     * redeemed (the replacement holds the subscription with the code's plan) and closes the screen.
     */
    @Test
    fun anUnknownCodeShowsItsErrorAScannedCodeIsRedeemed() {
        // Granted up front so that no permission request interrupts the scan; READ_MEDIA_IMAGES is
        // named by its string.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES")
        val activity = Robolectric.buildActivity(SettingsEnterCodeActivity::class.java).setup().get()
        (activity.findViewById<View>(R.id.CODE_FIELD) as TextView).setText("NOPE-7")
        // The backend does not know NOPE-7, so the submit ends in the error snackbar.
        activity.findViewById<View>(R.id.SUBMIT_BUTTON).performClick()
        // The snackbar is attached under the decor view, so it is searched there.
        idleUntil { activity.window.decorView.findViewById<View>(R.id.snackbar_text) != null }
        assertEquals("Subscription error", (activity.window.decorView.findViewById<View>(R.id.snackbar_text) as TextView).getText().toString())

        activity.findViewById<View>(R.id.SCAN_BUTTON).performClick()
        // The scan starts CaptureActivity for a result; its intent is used both to build the
        // capture screen and to return the result.
        val scan = shadowOf(activity).nextStartedActivityForResult
        val capture = Robolectric.buildActivity(CaptureActivity::class.java, scan.intent).setup().get()
        // holdCode registers the code with the backend; the text it returns is what the QR
        // carries, and the field later shows WELLNESS-2026.
        showToCamera(capture, backend.holdCode("WELLNESS-2026"))
        shadowOf(activity).receiveResult(scan.intent, shadowOf(capture).resultCode, shadowOf(capture).resultIntent)
        // Redemption runs in the background; the screen finishing marks its end.
        idleUntil { activity.isFinishing }

        assertEquals("WELLNESS-2026", (activity.findViewById<View>(R.id.CODE_FIELD) as TextView).getText().toString())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val subscriptions = held("/users/1/subscriptions")
        // The body is the assertion's message, so a failure shows what the backend held.
        assertTrue(subscriptions, subscriptions.contains("\"planString\":\"premium\""))
    }
}
