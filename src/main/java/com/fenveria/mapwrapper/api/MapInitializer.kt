/*
 * Passes a context to the current provider's map initializer, and does nothing when no provider is
 * set.
 */
package com.fenveria.mapwrapper.api

import android.content.Context
import app.map.MapServiceFactory

object MapInitializer {
    @JvmStatic
    @Synchronized
    fun initialize(context: Context) {
        MapServiceFactory.mapProvider?.getMapInitializer()?.initialize(context)
    }

}
