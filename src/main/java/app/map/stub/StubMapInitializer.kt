/*
 * Satisfies MapInitializer without doing anything, so start-up code can call initialize with any
 * Context.
 */
package app.map.stub

import android.content.Context
import app.map.view.MapInitializer

class StubMapInitializer : MapInitializer {
    override fun initialize(context: Context) {
        // no op
    }
}
