/*
 * Converts moves between network and domain forms. toMove and its helpers build a domain Move from
 * a received MoveNetwork, while workoutToMoveToUploadNetwork and toMoveToUploadNetwork build an
 * upload payload from a domain Workout or MoveToUpload. Nested parts such as segments, splits with
 * their intervals, samples, bounds, location and weather each have their own converter. Shared
 * pieces go through EntityMapper, SharingMapper, MediaMapper and LinkMapper.
 */
package app.mapping

import com.fenveria.network.model.BoundsNetwork
import com.fenveria.network.model.IntervalNetwork
import com.fenveria.network.model.LocationNetwork
import com.fenveria.network.model.MoveNetwork
import com.fenveria.network.model.MoveToUploadNetwork
import com.fenveria.network.model.ReceivedSampleNetwork
import com.fenveria.network.model.SegmentNetwork
import com.fenveria.network.model.SplitNetwork
import com.fenveria.network.model.WeatherNetwork

import java.util.Date

object MoveMapper {

    /**
     * Segments, location, bounds and weather may be null and stay null, while samples, splits,
     * companions, media and links are mapped with a plain map and so must be present.
     */
    fun toMove(netModel: MoveNetwork) = com.fenveria.model.Move(
        netModel.id,
        EntityMapper.toEntity(netModel.subject),
        netModel.valid,
        SharingMapper.toSharing(netModel.sharing),
        netModel.modificationTime,
        netModel.time,
        netModel.endTime,
        netModel.originId,
        netModel.source,
        netModel.activity,
        netModel.type,
        netModel.acquisition,
        netModel.duration,
        netModel.distance,
        netModel.speed,
        netModel.ascent,
        netModel.descent,
        netModel.heartRate,
        netModel.segments?.map { toSegment(it) },
        netModel.energy,
        netModel.power,
        netModel.normenergy,
        netModel.normpower,
        netModel.location?.let { toMoveLocation(it) },
        netModel.bounds?.let { toBounds(it) },
        netModel.samples.map { toReceivedSample(it) },
        netModel.splits.map { toSplit(it) },
        netModel.companions.map { EntityMapper.toEntity(it) },
        netModel.weather?.let { toWeather(it) },
        netModel.logLikelihood,
        netModel.probability,
        netModel.decision,
        netModel.classification,
        netModel.media.map { MediaMapper.toMedia(it) },
        netModel.links.map { LinkMapper.toLink(it) }
    )

    /**
     * Each corner keeps only lat and lng through toSimpleLocation; city and region codes are
     * dropped.
     */
    fun toBounds(boundsNetwork: BoundsNetwork) = com.fenveria.model.Bounds(
        toSimpleLocation(boundsNetwork.min),
        toSimpleLocation(boundsNetwork.max)
    )

    fun toInterval(intervalNetwork: IntervalNetwork) = com.fenveria.model.Interval(
        intervalNetwork.duration,
        intervalNetwork.lat,
        intervalNetwork.lng
    )

    /**
     * A missing city or region code becomes an empty string, so MoveLocation never holds null for
     * these fields.
     */
    fun toMoveLocation(locationNetwork: LocationNetwork) = com.fenveria.model.MoveLocation(
        locationNetwork.lat,
        locationNetwork.lng,
        locationNetwork.city ?: "",
        locationNetwork.countryCode ?: "",
        locationNetwork.continentCode ?: "",
        locationNetwork.postalCode ?: ""
    )

    fun toReceivedSample(sample: ReceivedSampleNetwork) = com.fenveria.model.ReceivedSample(
        sample.time,
        sample.endTime,
        sample.segment,
        sample.distance,
        sample.speed,
        sample.ascent,
        sample.heartRate,
        sample.energy,
        sample.power,
        sample.normenergy,
        sample.normpower,
        sample.lat,
        sample.lng,
        sample.elevation
    )

    fun toSegment(segment: SegmentNetwork) = com.fenveria.model.Segment(
        segment.time,
        segment.endTime
    )

    /**
     * Each split carries its own list of intervals, and each interval is converted by toInterval.
     */
    fun toSplit(split: SplitNetwork) = com.fenveria.model.Split(
        split.unit,
        split.value,
        split.intervals.map { toInterval(it) }
    )

    fun toWeather(weather: WeatherNetwork) = com.fenveria.model.Weather(
        weather.icon,
        weather.temperature,
        weather.apparentTemperature
    )

    /**
     * This is the reverse of toSimpleLocation. Only coordinates are available, so city, country,
     * continent and postal code are sent as null.
     */
    private fun toLocationNetwork(location: com.fenveria.model.SimpleLocation) = LocationNetwork(
        location.lat,
        location.lng,
        null,
        null,
        null,
        null
    )

    /**
     * Start and end times are epoch milliseconds wrapped in Date, and a null endTime stays null.
     * Type and acquisition are fixed to workout and manual, while source comes from the caller.
     */
    fun workoutToMoveToUploadNetwork(workoutToUpload: com.fenveria.model.Workout, source: String) =
        MoveToUploadNetwork(
            originId = workoutToUpload.id,
            time = Date(workoutToUpload.startTime),
            endTime = workoutToUpload.endTime?.let { Date(it) },
            activity = workoutToUpload.activity,
            segments = if (workoutToUpload.segments.isNotEmpty()) workoutToUpload.segments.map { toSegmentNetwork(it) } else null,
            duration = workoutToUpload.duration,
            ascent = workoutToUpload.ascent,
            descent = workoutToUpload.descent,
            location = workoutToUpload.location?.let { toLocationNetwork(it) },
            distance = workoutToUpload.distance,
            type = "workout",
            source = source,
            acquisition = "manual"
        )

    fun toSegmentNetwork(segment: com.fenveria.model.Segment) = SegmentNetwork(
        time = segment.time,
        endTime = segment.endTime
    )

    fun toSimpleLocation(location: LocationNetwork) = com.fenveria.model.SimpleLocation(
        lat = location.lat,
        lng = location.lng
    )

    /**
     * Unlike the workout path, times are passed through as already held, a null segment list stays
     * null, and companions are converted back to network entities.
     */
    fun toMoveToUploadNetwork(moveToUpload: com.fenveria.model.MoveToUpload) = MoveToUploadNetwork(
        time = moveToUpload.time,
        endTime = moveToUpload.endTime,
        originId = moveToUpload.originId,
        source = moveToUpload.source,
        activity = moveToUpload.activity,
        type = moveToUpload.type,
        acquisition = moveToUpload.acquisition,
        duration = moveToUpload.duration,
        companions = moveToUpload.companions.map { EntityMapper.toNetwork(it) },
        distance = moveToUpload.distance,
        speed = moveToUpload.speed,
        ascent = moveToUpload.ascent,
        descent = moveToUpload.descent,
        heartRate = moveToUpload.heartRate,
        location = moveToUpload.location?.let { toLocationNetwork(it) },
        segments = moveToUpload.segments?.map { toSegmentNetwork(it) }
    )
}
