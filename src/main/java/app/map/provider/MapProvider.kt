/*
 * Lists the map providers. nonStubProviders returns AMAP and GOOGLE_MAPS in declaration order and
 * leaves out STUB.
 */
package app.map.provider

enum class MapProvider {
    AMAP,
    GOOGLE_MAPS,
    STUB;

    companion object {
        @JvmStatic
        fun nonStubProviders(): Array<MapProvider> {
            return values().filter {
                it != STUB
            }.toTypedArray()
        }
    }
}
