/*
 * Declares a context-based initialization step that each provider factory returns from
 * getMapInitializer.
 */
package app.map.view

import android.content.Context

interface MapInitializer {
    fun initialize(context: Context)
}
