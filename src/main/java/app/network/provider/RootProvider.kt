package app.network.provider

import com.fenveria.network.model.RootNetwork
import io.reactivex.Observable

/**
 * Gives the API root; getRoot(true) reads it as the logged-in user, getRoot(false) as the app.
 */
interface RootProvider {
    fun getRoot(refresh: Boolean): Observable<RootNetwork>
}
