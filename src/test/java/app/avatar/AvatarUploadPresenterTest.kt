/*
 * Drives the Me screen under Robolectric. A banner photo picked from the gallery goes through the
 * crop screen, and the test then waits until the server lists one header medium for the user.
 */
package app.avatar

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import app.network.client.Backend
import app.network.client.OnlineDevice
import app.network.client.awaitMain
import app.network.client.held
import com.ralnoto.tracker.shared.features.me.ui.MeSectionsActivity
import com.yalantis.ucrop.UCropActivity
import health.PlainSdkPreferences
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AvatarUploadPresenterTest {

    /**
     * Rules run by order, lowest outermost, so the device rule wraps the preferences and backend
     * rules.
     */
    @get:Rule(order = 0) val device = OnlineDevice()
    @get:Rule(order = 1) val sdk = PlainSdkPreferences()
    @get:Rule(order = 2) val backend = Backend(signIn = true)

    /**
     * The Me screen's banner: the gallery hands back a photo (30, the gallery's 15 shifted by the
     * image dialog's offset 1), the crop screen cuts it, and the upload posts a header medium.
     */
    @Test
    fun aBannerPickedFromTheGalleryIsCroppedAndUploaded() {
        val app = RuntimeEnvironment.getApplication()
        // setup() takes the activity through create, start and resume.
        val controller = Robolectric.buildActivity(MeSectionsActivity::class.java).setup()
        val activity = controller.get()
        // The banner downloader receives the activity results below, as the screen's own result
        // handling would.
        val banner = activity.viewModel.createImageDownloader(activity, activity.imageDownloadService)

        val photo = File(app.cacheDir, "banner.png")
        // Writes a real 640 by 360 PNG so the picked uri points at a decodable file.
        photo.outputStream().use { Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Feeds the gallery result straight in, as if the picker had returned this file.
        banner.onActivityResult(30, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The banner handler must have started the crop screen for a result; its intent and
        // request code are reused below.
        val crop = shadowOf(activity).nextStartedActivityForResult
        // Only create() runs; the result the crop screen set is then read back through its shadow.
        val cropScreen = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).create().get()
        // Passes the crop result on with the request code the handler chose.
        banner.onActivityResult(crop.requestCode, shadowOf(cropScreen).resultCode, shadowOf(cropScreen).resultIntent)

        // Passes once the user's media filtered by types=header holds exactly one item.
        awaitMain { backend.held("/users/1/media?types=header").getAsJsonArray("data").size() == 1 }
        controller.destroy()
    }
}
