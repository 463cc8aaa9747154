package health

import android.content.Context
import com.fenveria.core.di.ProviderHolder
import org.junit.rules.ExternalResource
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment

/**
 * Test rule: Robolectric has no AndroidKeyStore, so the SDK's keystore-backed session preferences
 * can't be made; plain preferences take their place, as a device's keystore would serve them.
 * Goes before the rule that signs in, whose session the SDK stores there (the start runner calls it too).
 */
class PlainSdkPreferences : ExternalResource() {
    public override fun before() {
        val app = RuntimeEnvironment.getApplication()
        ProviderHolder.provider!!.koin.loadModules(listOf(module(override = true) {
            single(named("com.fenveria.session")) { app.getSharedPreferences("plain.session", Context.MODE_PRIVATE) }
            single(named("com.fenveria.loggedOutSession")) { app.getSharedPreferences("plain.loggedOutSession", Context.MODE_PRIVATE) }
        }))
    }
}
