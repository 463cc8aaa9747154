package app.extradata

import app.data.repository.BodyRepository
import com.fenveria.common.util.format
import com.fenveria.core.di.SdkContext
import com.fenveria.model.Body
import com.fenveria.network.model.SampleNetwork
import io.reactivex.Completable
import io.reactivex.Observable
import java.util.Date

object BodyService {

    private val bodyApi: BodyRepository = SdkContext.getContext().get(BodyRepository::class, null, null)

    /**
     * Observable of the Fenveria body data from the given date
     */
    fun getBody(from: Date = Date(0)): Observable<Body> {
        // The default Date(0) is the epoch, so by default body data from the earliest date is
        // requested. The date is formatted to text before the request.
        return bodyApi.getBodyFrom(from.format())
    }

    /**
     * Send a list of samples to Fenveria
     */
    fun uploadSamples(samples: List<SampleNetwork>): Completable {
        return bodyApi.postSamples(samples)
    }
}
