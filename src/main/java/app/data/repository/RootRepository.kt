/*
 * Loads the root resource through the provider, converts each emitted network value with
 * RootMapper, and sends errors through mapObservableError.
 */
package app.data.repository

import app.mapping.RootMapper
import app.network.provider.RootProvider
import app.locale.AppSchedulerProvider
import app.locale.SchedulerProvider
import com.fenveria.common.util.mapObservableError
import com.fenveria.model.Root
import io.reactivex.Observable

class RootRepository(
    private val rootProvider : RootProvider,
    private val schedulerProvider : SchedulerProvider = AppSchedulerProvider()
) {

    /**
     * The refresh flag goes straight to the provider, so the provider decides whether cached data
     * is reused.
     */
    fun getRoot(refresh: Boolean): Observable<Root>
         = rootProvider.getRoot(refresh)
            .map {
                RootMapper.toRoot(it)
            }
            .mapObservableError()

}
