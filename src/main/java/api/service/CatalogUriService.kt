package api.service

import com.ralnoto.tracker.shared.network.models.CatalogUriModel
import io.reactivex.Single

/**
 * A uri of the catalog, looked up by its name.
 */
interface CatalogUriService {
    fun fetchCatalogUri(uriName: String): Single<CatalogUriModel>
}
