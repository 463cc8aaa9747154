package app.network.provider

import network.client.AuthorizedClient
import network.client.BasicAuthClient
import com.fenveria.core.di.SdkContext

/**
 * The {@link ServiceHub} class abstracts the retrofit service classes into an high level point of
 * access. Services are injected via koin from the given {@link SdkContext} which can be retrieved with
 * {@link SdkContext#getContext()}.
 */
abstract class ServiceHub {

    /**
     * Both clients are resolved from the SDK scope when a subclass instance is constructed, so the
     * SDK context and its scope must already exist at that point.
     */
    private val authService: BasicAuthClient = SdkContext.getContext().get()
    private val apiService: AuthorizedClient = SdkContext.getContext().get()

    fun getApiService(): AuthorizedClient = apiService
    fun getAuthService(): BasicAuthClient = authService
    fun disconnect() {
        authService.clearCache()
        apiService.clearCache()
    }
}
