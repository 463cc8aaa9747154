package api.service

import com.ralnoto.tracker.shared.network.models.BmiModel
import com.ralnoto.tracker.shared.network.models.SummaryModel
import com.ralnoto.tracker.shared.network.models.WeightModel
import io.reactivex.Single

/**
 * Today's activity summary and the latest weight and BMI of the user.
 */
interface MeasurementService {
    fun fetchSummary(): Single<SummaryModel>
    fun fetchWeight(): Single<WeightModel>
    fun fetchBmi(): Single<BmiModel>
}
