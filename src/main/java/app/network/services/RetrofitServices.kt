/*
 * Holds three Retrofit service interfaces, each created lazily on first property access and reused
 * after that for the life of this instance. The root client is built with cacheMaxAgeSeconds of
 * -1, the catalog client with 3600 seconds (one hour), and the general client with the default
 * options of getRetrofit.
 */
package app.network.services

import app.network.client.AdapterOptions
import app.network.client.RetrofitClientManager
import com.ralnoto.tracker.shared.network.services.interfaces.CatalogRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.GeneralRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.RootRetrofitService

class RetrofitServices {
    /**
     * Kotlin's lazy is synchronized by default, so concurrent first reads create only one service.
     */
    private val rootServiceLazy= lazy {
        RetrofitClientManager.getRetrofit(AdapterOptions(cacheMaxAgeSeconds = -1L))
            .create(RootRetrofitService::class.java)
    }

    private val catalogServiceLazy= lazy {
        RetrofitClientManager.getRetrofit(AdapterOptions(cacheMaxAgeSeconds = 3600L))
                .create(CatalogRetrofitService::class.java)
    }

    private val generalServiceLazy = lazy {
        RetrofitClientManager.getRetrofit().create(GeneralRetrofitService::class.java)
    }

    /**
     * Reading any of these properties triggers creation on first use; an exception thrown during
     * creation reaches the caller.
     */
    val rootService: RootRetrofitService
        get() = rootServiceLazy.value

    val catalogService: CatalogRetrofitService
        get() = catalogServiceLazy.value

    val generalRetrofitService: GeneralRetrofitService
        get() = generalServiceLazy.value
}
