package app.extradata

import android.content.Context
import android.os.Bundle
import com.fenveria.core.di.ProviderHolder
import com.fenveria.model.FenveriaConfiguration
import okhttp3.mockwebserver.MockWebServer
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment

/**
 * Starts the SDK against a local MockWebServer. The keystore-backed session preferences don't
 * exist under Robolectric, so plain ones take their place.
 */
object SdkTestSupport {

    fun start(server: MockWebServer) {
        val context: Context = RuntimeEnvironment.getApplication()
        val params = Bundle().apply {
            putString(FenveriaConfiguration.APP_NAME, "TestApp")
            putString(FenveriaConfiguration.BASE_URL, server.url("/").toString())
            putString(FenveriaConfiguration.CLIENT_ID, "id")
            putString(FenveriaConfiguration.CLIENT_SECRET, "secret")
        }
        FenveriaSdk.initSdk(FenveriaConfiguration(params), context, "com.fenveria.sdk", "1.1.2", null)
        ProviderHolder.provider!!.koin.loadModules(listOf(module(override = true) {
            single(named("com.fenveria.session")) {
                context.getSharedPreferences("test.session", Context.MODE_PRIVATE)
            }
            single(named("com.fenveria.loggedOutSession")) {
                context.getSharedPreferences("test.loggedOutSession", Context.MODE_PRIVATE)
            }
        }))
    }

    fun rootJson(server: MockWebServer, vararg links: Pair<String, String>): String {
        val linkJson = links.joinToString(",") { (rel, path) ->
            "{\"rel\":\"$rel\",\"href\":\"${server.url(path)}\"}"
        }
        return "{\"api\":{\"version\":\"2\"},\"custom\":{\"required\":{\"iPhone\":\"1\",\"android\":\"1\"}}," +
            "\"links\":[$linkJson],\"platform\":{\"version\":\"1\",\"name\":\"test\"}," +
            "\"configuration\":{\"sharingCategories\":[],\"languages\":[\"en_US\"],\"messageCategories\":[]}}"
    }
}
