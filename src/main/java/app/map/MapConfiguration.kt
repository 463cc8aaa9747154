/*
 * Collects map settings through a builder: an optional preferred provider plus two flags that
 * permit Google or AMap. The setters are private outside the class, so only Builder writes them.
 */
package app.map

import app.map.provider.MapProvider

class MapConfiguration {
    var mapService: MapProvider? = null
        private set
    var isGoogleEnabled: Boolean = false
        private set
    var isAMapEnabled: Boolean = false
        private set

    class Builder {
        private val configuration: MapConfiguration

        init {
            configuration = MapConfiguration()
        }

        fun setMapService(savedMapService: MapProvider): Builder {
            configuration.mapService = savedMapService
            return this
        }

        fun setGoogleEnabled(enabled: Boolean): Builder {
            configuration.isGoogleEnabled = enabled
            return this
        }

        fun setAMapEnabled(enabled: Boolean): Builder {
            configuration.isAMapEnabled = enabled
            return this
        }

        /**
         * Returns the same instance the builder fills, so setter calls made after build still
         * change it.
         */
        fun build(): MapConfiguration {
            return configuration
        }
    }
}
