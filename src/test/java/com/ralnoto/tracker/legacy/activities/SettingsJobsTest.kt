package com.ralnoto.tracker.legacy.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.network.client.Backend
import app.network.client.OnlineDevice
import app.network.client.await
import app.network.client.awaitMain
import app.network.client.held
import app.resources.TrackerApplication
import com.activeandroid.content.ContentProvider
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.fragments.profile.ProfileFragment
import com.ralnoto.tracker.legacy.fragments.profile.ProfileTabsFragment
import com.ralnoto.tracker.legacy.ViewIds
import com.ralnoto.tracker.legacy.model.db.DBBody
import com.ralnoto.tracker.legacy.model.db.DBUserProfile
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.utils.AppPreferences.ShareScope
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import health.PlainSdkPreferences
import io.reactivex.Observer
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    @get:Rule(order = 0) val device = OnlineDevice()
    @get:Rule(order = 1) val sdk = PlainSdkPreferences()
    @get:Rule(order = 2) val backend = Backend(signIn = true)

    /**
     * The privacy screen shows the user's sharing scopes; turning the health score's to "user" in its
     * picker saves the profile, and the profile sync sends it to the replacement.
     */
    @Test
    fun aSharingScopeChosenOnThePrivacyScreenReachesTheReplacement() {
        val activity = Robolectric.buildActivity(SettingsPrivacyActivity::class.java).setup().get()
        val scope = activity.findViewById<TextView>(ViewIds.healthScoreSharing)
        awaitMain { scope.text.isNotEmpty() }

        scope.performClick()
        awaitMain { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog()
        val picker = dialog.findViewById<NumberPicker>(ViewIds.valuePicker)
        ReflectionHelpers.callInstanceMethod<Any>(picker, "setValueInternal",
            ClassParameter.from(Int::class.java, picker.displayedValues.indexOf(ShareScope.USER.describe(activity))),
            ClassParameter.from(Boolean::class.java, true))
        dialog.findViewById<TextView>(android.R.id.button3).performClick()

        awaitMain { backend.held("/users/1").getAsJsonObject("sharingDefaults")?.getAsJsonObject("healthscore")?.get("user")?.asBoolean == true }
        assertEquals(ShareScope.USER.describe(activity), scope.text.toString())
    }

    /** The user loaded again replaces the stored profile row instead of adding a second one that readers miss. */
    @Test
    fun theUserLoadedTwiceIsStoredOnce() {
        val user = ApiService.getInstance().fetchCurrentUser().blockingFirst()
        LegacyDbUtils.saveUserProfile(user, false)
        user.about = "Runs at dawn"
        LegacyDbUtils.saveUserProfile(user, false)

        val rows = Select().from(DBUserProfile::class.java).where("CurrentUser = ?", true).execute<DBUserProfile>()
        assertEquals(listOf("Runs at dawn"), rows.map { it.about })
    }

    /**
     * The avatar: the gallery hands back a photo, the crop screen cuts it, and the upload posts a
     * profile medium to the replacement and puts the JPEG to it; the stored avatar is that image.
     */
    @Test
    fun aPhotoPickedForTheAvatarIsCroppedAndUploaded() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        awaitMain { activity.findViewById<View>(ViewIds.editAvatarButton)?.isShown == true }
        activity.findViewById<View>(ViewIds.editAvatarButton).performClick()
        awaitMain { ShadowDialog.getLatestDialog()?.findViewById<View>(ViewIds.chooseFromGalleryOption) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(ViewIds.chooseFromGalleryOption).performClick()

        val photo = File(app.cacheDir, "picked.png")
        photo.outputStream().use { Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val gallery = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val crop = shadowOf(activity).nextStartedActivityForResult
        val cropScreen = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).create().get()
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropScreen).resultCode, shadowOf(cropScreen).resultIntent)

        awaitMain { TrackerApplication.getInstance().settings.userAvatar != null }
        val medium = backend.held("/users/1/media?types=profile").getAsJsonArray("data")[0].asJsonObject
        assertEquals(medium.getAsJsonArray("formats")[0].asJsonObject["href"].asString, TrackerApplication.getInstance().settings.userAvatar)
    }

    /** The gallery hands back a file that is gone: the crop screen fails, its error is shown and nothing is uploaded. */
    @Test
    fun aFileTheCropScreenCannotReadShowsItsErrorAndUploadsNothing() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        awaitMain { activity.findViewById<View>(ViewIds.editAvatarButton)?.isShown == true }
        activity.findViewById<View>(ViewIds.editAvatarButton).performClick()
        awaitMain { ShadowDialog.getLatestDialog()?.findViewById<View>(ViewIds.chooseFromGalleryOption) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(ViewIds.chooseFromGalleryOption).performClick()

        val gallery = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(app.cacheDir, "gone.png"))))
        val crop = shadowOf(activity).nextStartedActivityForResult
        val cropScreen = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).create().get()
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropScreen).resultCode, shadowOf(cropScreen).resultIntent)

        val error = UCrop.getError(shadowOf(cropScreen).resultIntent)!!.localizedMessage
        awaitMain { ShadowToast.getTextOfLatestToast() == error }
        assertEquals(0, backend.held("/users/1/media?types=profile").getAsJsonArray("data").size())
    }

    /**
     * The profile page loads through the activity's loaders: a page taken off a screen that stays ends
     * both of them, so a body stored afterwards reaches no page that is gone.
     */
    @Test
    fun aProfilePageTakenOffTheScreenEndsItsBodyLoader() {
        Robolectric.setupContentProvider(ContentProvider::class.java, "com.mitefen")
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        await { screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<ProfileFragment>().firstOrNull() }
        screen.supportFragmentManager.beginTransaction().remove(screen.supportFragmentManager.fragments.first { it is ProfileTabsFragment }).commitNow()
        DBBody.Builder().time("2026-12-12T08:00:00Z").sex("female").dateOfBirth("1991-04-25").height(1.7).build().save()
        // the loader reloads off the main thread: a live one hands the new body to the page that is gone
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }

        assertNull(screen.loaderManager.getLoader<Any>(1011))
    }

    /** A new e-mail is sent with the user's own stored profile, not with a row stored before it that isn't the user's. */
    @Test
    fun aNewEmailIsSentWithTheUsersOwnProfileRow() {
        DBUserProfile.Builder().fenveriaId("9").nameFirst("Cara").synced(true).build().save()
        LegacyDbUtils.saveUserProfile(ApiService.getInstance().fetchCurrentUser().blockingFirst(), false)
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val profile = await { screen.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<ProfileFragment>().firstOrNull() }
        profile.showEmailDialog()
        val dialog = await { (profile.parentFragmentManager.findFragmentByTag("TextInputDialog") as? DialogFragment)?.dialog }
        dialog.findViewById<EditText>(ViewIds.textInput).setText("ann.lind@example.com")
        dialog.findViewById<View>(android.R.id.button3).performClick()

        awaitMain { backend.held("/users/1")["email"].asString == "ann.lind@example.com" }
        assertEquals("Ann", backend.held("/users/1").getAsJsonObject("name")["first"].asString)
    }

    /**
     * A new e-mail confirmed just before the profile screen is left, whose request then fails: the
     * failure reaches a screen that is gone, where it shows nothing instead of crashing the app.
     */
    @Test
    fun anEmailSaveThatFailsAfterTheScreenIsLeftCrashesNothing() {
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val profile = await { screen.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<ProfileFragment>().firstOrNull() }
        profile.showEmailDialog()
        val dialog = await { (profile.parentFragmentManager.findFragmentByTag("TextInputDialog") as? DialogFragment)?.dialog }
        dialog.findViewById<EditText>(ViewIds.textInput).setText("ann.lind@example.com")
        backend.server.stop()
        // The wait below ends once the screen's own observer has taken the failure; what it throws
        // goes to the error handler, which on a device crashes the app.
        var delivered = false
        val crashes = mutableListOf<Throwable>()
        RxJavaPlugins.setOnObservableSubscribe { _, observer ->
            @Suppress("UNCHECKED_CAST") val saving = observer as Observer<Any>
            if (!saving.javaClass.name.startsWith(ProfileFragment::class.java.name)) observer
            else object : Observer<Any> by saving { override fun onError(e: Throwable) = try { saving.onError(e) } finally { delivered = true } }
        }
        RxJavaPlugins.setErrorHandler { crashes.add(it) }
        try {
            dialog.findViewById<View>(android.R.id.button3).performClick()
            screen.pause().stop().destroy()
            awaitMain { delivered }
        } finally {
            RxJavaPlugins.setOnObservableSubscribe(null)
            RxJavaPlugins.setErrorHandler(null)
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }
}
