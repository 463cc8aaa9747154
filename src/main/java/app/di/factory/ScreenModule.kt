/*
 * Builds auth, connection and screen-launch objects by direct construction; only
 * provideAuthService and provideRevelationIntent need a Context, and every call returns a new
 * object.
 */
package app.di.factory

import android.content.Context
import android.content.Intent
import app.auth.interceptor.AuthHeaderInterceptorProvider
import app.auth.session.AuthRepository
import health.huawei.HuaweiHealthGateway
import com.ralnoto.tracker.legacy.auth.AuthInterceptorFactory
import com.ralnoto.tracker.legacy.auth.SyncTokenManager
import com.ralnoto.tracker.legacy.connection.ConnectionClient
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.shared.features.revelation.ui.HsRevelationActivity

class ScreenModule {

    fun provideAuthService(
        appContext: Context,
        sp: AppPreferences
    ): SyncTokenManager =
        AuthRepository(appContext, sp)

    fun provideAuthRepository(): AuthInterceptorFactory =
        AuthHeaderInterceptorProvider()

    fun provideLegacyRepository(): ConnectionClient =
        HuaweiHealthGateway()

    /**
     * The Intent is explicit, naming HsRevelationActivity; the caller must start it, and starting
     * from a non-Activity Context needs FLAG_ACTIVITY_NEW_TASK.
     */
    fun provideRevelationIntent(context: Context): Intent =
        Intent(context, HsRevelationActivity::class.java)
}
