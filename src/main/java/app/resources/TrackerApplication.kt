package app.resources

import androidx.appcompat.app.AppCompatDelegate

import app.map.MapConfiguration
import app.map.MapServiceFactory
import app.network.client.RetrofitClientManager

import com.ralnoto.tracker.legacy.LegacyApplication
import com.ralnoto.tracker.legacy.ViewHelper
import com.ralnoto.tracker.legacy.auth.AuthInterceptorFactory
import com.ralnoto.tracker.legacy.common.LocaleUtils
import com.ralnoto.tracker.legacy.common.ThemeManager
import com.ralnoto.tracker.legacy.receivers.LocaleChangeReceiver
import com.ralnoto.tracker.legacy.rx.ApiManager
import com.ralnoto.tracker.legacy.utils.AppPreferences

import javax.inject.Inject

import net.danlew.android.joda.JodaTimeAndroid

abstract class TrackerApplication : LegacyApplication() {

    @Inject
    lateinit var sharedPrefsManager: AppPreferences

    @Inject
    lateinit var okHttpComponentsProvider: AuthInterceptorFactory
    private val receiver = LocaleChangeReceiver()

    override fun onCreate() {
        // The app always starts in light mode, whatever the system setting.
        super.onCreate()
        // Injection has to come before any use of the lateinit fields below, or accessing them
        // throws.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        injectAppBase()

        with(RetrofitClientManager) {
            initLegacyCompat(ApiManager.getInstance().cacheHolder)
            setOkHttpComponents(okHttpComponentsProvider)
            // The lambda reads the setting each time it is called, so later changes are seen.
            setTermsOfUseAcceptedProvider { settings.isTermsAccepted }
        }

        LocaleUtils.init(this)
        JodaTimeAndroid.init(this)
        ViewHelper.prepareContext(this)
        receiver.register(this)
        ThemeManager.init(this, sharedPrefsManager)
        // Map views take their provider from here, so it is chosen before any screen opens.
        MapServiceFactory.createMapService(this, MapConfiguration.Builder().setMapService(settings.mapService).build())
    }

    // Kotlin does not reach a Java superclass's statics through a Kotlin subclass, so these two,
    // used from Kotlin as well as Java, are declared here.
    companion object {
        @JvmStatic
        fun getInstance(): TrackerApplication = LegacyApplication.getApp()

        @JvmStatic
        fun getInstance2(): TrackerApplication = LegacyApplication.getApp()
    }
}
