/*
 * Holds the Android Context for the SDK and builds the Koin container that the other SDK objects
 * resolve their dependencies from. init stores the context and builds the container only on its
 * first call. initSdk always replaces both, stores app info mapped from the configuration, and
 * starts a session when a token is given. getContext fails until one of these has run.
 */
package app.extradata

import android.annotation.SuppressLint
import android.content.Context
import app.data.repository.SessionManager
import app.mapper.storage.ConfigurationMapper
import app.network.error.ErrorModule
import app.paging.di.paginationModule
import com.fenveria.common.util.DisposableHolder
import com.fenveria.core.di.ProviderHolder
import com.fenveria.core.di.SdkContext
import com.fenveria.model.FenveriaConfiguration
import com.fenveria.model.Token
import com.fenveria.storage.AppInfoHolder
import com.fenveria.storage.getStorageModule
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.koinApplication

/**
 * Needed because this object keeps a Context in a static field.
 */
@SuppressLint("StaticFieldLeak")
object FenveriaSdk {

    private lateinit var context: Context

    fun getContext(): Context {
        if (!::context.isInitialized) {
            throw IllegalStateException("must init fenveria SDK")
        } else {
            return context
        }
    }

    /**
     * Once a context is set, later calls are ignored, even if they pass a different context.
     */
    fun init(context2: Context) {
        if (!::context.isInitialized) {
            this.context = context2
            initKoin()
        }
    }

    /**
     * Unlike init, this always overwrites the context and rebuilds the container, so calling it
     * after init replaces what init set up.
     */
    fun initSdk(config: FenveriaConfiguration, context: Context, sdkId: String, sdkVersion: String, token: Token?) {
        this.context = context
        initKoin()
        AppInfoHolder.appInfo.set(
            ConfigurationMapper.toEntity(config, context, sdkId, sdkVersion)
        )

        // The callback reads disposable when it runs, so it disposes the holder that startSession
        // returned; if it ran before startSession returned, the variable would still be null and
        // nothing would be disposed.
        token?.let { fenveriaToken ->
            val session: SessionManager = SdkContext.getContext().get(SessionManager::class, null, null)
            var disposable: DisposableHolder? = null
            disposable = session.startSession(fenveriaToken.accessToken, fenveriaToken.refreshToken, fenveriaToken.expireTime) {
                disposable?.dispose()
            }
        }
    }

    private fun initKoin() {
        // A module stays marked as loaded until its container is closed, so the old one goes first
        ProviderHolder.provider?.close()
        // Builds the DI application with the Android context and the SDK modules
        val provider = koinApplication {
            androidContext(context)
            modules(
                listOf(
                    paginationModule,
                    ErrorModule.getModule(),
                    getStorageModule()
                )
            )
        }
        ProviderHolder.provider = provider
    }
}
