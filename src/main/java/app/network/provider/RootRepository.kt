/*
 * Loads the API root document from the full URL held by AppInfoHolder. It uses the authorized
 * client when isAuthenticated is true and the basic-auth client otherwise. fetchRelatedRoot chains
 * a second root request to the href under a given rel of that first root.
 */
package app.network.provider

import app.network.error.checkServerResponse
import app.locale.findHrefByRel
import com.fenveria.network.model.RootNetwork
import com.fenveria.storage.AppInfoHolder
import io.reactivex.Observable

class RootRepository : ServiceHub(), RootProvider {

    override fun getRoot(refresh: Boolean): Observable<RootNetwork> = fetchRoot(refresh)

    fun fetchRelatedRoot(relation: String, isAuthenticated: Boolean): Observable<RootNetwork> {
        // Both requests use the same client choice.
        return fetchRoot(isAuthenticated).flatMap {
            val service = if (isAuthenticated) getApiService() else getAuthService()
            service.rootService.getRoot(it.links.findHrefByRel(relation)).checkServerResponse()
        }
    }

    fun fetchRoot(isAuthenticated: Boolean): Observable<RootNetwork> {
        val service = if (isAuthenticated) getApiService() else getAuthService()
        return service.rootService.getRoot(AppInfoHolder.getAppInfo().getFullUrl()).checkServerResponse()
    }
}
