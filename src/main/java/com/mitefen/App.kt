/*
 * Application class that builds its dependency graphs on first use and caches them. injector()
 * creates DaggerAppComponent with AppModule and derives the UiInjector from it, storage() derives
 * the legacy Navigator from that injector, and close() drops all three so the next call rebuilds
 * them.
 */
package com.mitefen

import android.os.Bundle
import androidx.work.Configuration
import app.sdk.SdkStarter
import com.fenveria.model.FenveriaConfiguration
import app.resources.TrackerApplication
import app.di.factory.AppComponent
import app.di.factory.Session
import app.di.factory.UiInjector
import com.mitefen.di.AppModule
import com.mitefen.di.DaggerAppComponent
import com.mitefen.di.SourceProvider
import com.ralnoto.tracker.legacy.navigation.Navigator
import com.ralnoto.tracker.legacy.rx.ApiManager

class App : TrackerApplication(), Session, AppComponent, Configuration.Provider {

    /**
     * Each cached reference is null until it is first requested, and again after close().
     */
    private var legacyComponent: Navigator? = null
    private var appComponent: SourceProvider? = null
    private var graph: UiInjector? = null

    override fun injector(): UiInjector {
        val component = appComponent ?: DaggerAppComponent.builder()
            .appModule(AppModule(this))
            .build()
        // Both fields are written only after both values exist, so later calls reuse the same
        // component and graph.
        val injectorGraph = graph ?: component.getSource().create()

        appComponent = component
        graph = injectorGraph
        return injectorGraph
    }

    override fun storage(): Navigator {
        // Calling injector() here also builds the main graph if it is not yet cached.
        val legacy = legacyComponent ?: injector().legacyBindings().create()

        legacyComponent = legacy
        return legacy
    }

    override fun close() {
        appComponent = null
        graph = null
        legacyComponent = null
    }

    // WorkManager starts on its first use with this configuration (the build merges no library
    // manifest, so its start-up provider is not declared).
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    override fun injectAppBase() {
        // The app is injected before ApiManager's singleton, and both use the graph cached by the
        // first call.
        injector().injectAppBase(this)
        storage().inject(ApiManager.getInstance())
    }

    override fun onCreate() {
        // The SDK's services back the app's network client, so they start first.
        val config = Bundle().apply {
            putString(FenveriaConfiguration.APP_NAME, getString(R.string.app_name))
            putString(FenveriaConfiguration.BASE_URL, "https://api.service.example")
            putString(FenveriaConfiguration.CLIENT_ID, "YOUR_CLIENT_ID")
            putString(FenveriaConfiguration.CLIENT_SECRET, "YOUR_CLIENT_SECRET")
        }
        SdkStarter.start(FenveriaConfiguration(config), this, null)
        super.onCreate()
    }
}
