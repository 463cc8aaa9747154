/*
 * Fetches a collection of body records from the health data service through the authorized client.
 * The endpoint is the href under the bodies rel of the given links.
 */
package app.network.provider

import app.network.error.checkServerResponse
import app.locale.findHrefByRel
import com.fenveria.network.model.BodyNetwork
import com.fenveria.network.model.CollectionNetwork
import com.fenveria.network.model.LinkNetwork
import io.reactivex.Observable

class BodyRepository : ServiceHub() {

    fun fetchBodies(
        startDate: String?,
        endDate: String?,
        createdOrModifiedSince: String?,
        links: List<LinkNetwork>
    ): Observable<CollectionNetwork<BodyNetwork>> {
        // The three filters are passed on as given, nulls included, and the reply goes through
        // checkServerResponse.
        return getApiService().healthDataService.getBodies(links.findHrefByRel("http://fenveria.com/rels#bodies"), startDate, endDate, createdOrModifiedSince).checkServerResponse()
    }
}
