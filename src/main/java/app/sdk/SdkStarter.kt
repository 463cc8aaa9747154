/*
 * Starts the SDK by initializing it with the given configuration, context and optional token plus
 * a fixed SDK id and version. It then registers the tracker, which happens only after
 * initialization returns.
 */
package app.sdk

import android.content.Context

import app.extradata.FenveriaSdk
import com.fenveria.activity_tracker.TrackerInitializer
import com.fenveria.model.FenveriaConfiguration
import com.fenveria.model.Token

object SdkStarter {

    fun start(
        config: FenveriaConfiguration,
        context: Context,
        token: Token?
    ) {
        FenveriaSdk.initSdk(
            config,
            context,
            "com.fenveria.sdk",
            "1.1.2",
            token
        )

        TrackerInitializer.register()
    }
}
