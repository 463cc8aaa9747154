package health

import android.content.Context
import com.fenveria.core.di.ProviderHolder
import com.fenveria.storage.SessionStorage
import org.junit.rules.ExternalResource
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment

/**
 * Test rule: Robolectric has no AndroidKeyStore, so the SDK's keystore-backed session preferences
 * can't be made; plain preferences take their place, as a device's keystore would serve them.
 * Goes before the rule that signs in, whose session the SDK stores there (the start runner calls it too).
 * The SDK's stores hold on to the preferences they first got, so the session is cleared afterwards.
 */
class PlainSdkPreferences : ExternalResource() {
    public override fun before() {
        val app = RuntimeEnvironment.getApplication()
        ProviderHolder.provider!!.koin.loadModules(listOf(module(override = true) {
            single(named("com.fenveria.session")) { app.getSharedPreferences("plain.session", Context.MODE_PRIVATE) }
            single(named("com.fenveria.loggedOutSession")) { app.getSharedPreferences("plain.loggedOutSession", Context.MODE_PRIVATE) }
        }))
    }

    override fun after() {
        SessionStorage.clear()
    }
}
