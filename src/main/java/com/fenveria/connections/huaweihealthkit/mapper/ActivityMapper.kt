/*
 * Turns one Huawei activity record into a single exercise model. Average heart rate and total
 * distance are filled from the record's summary when it is present. The times, id, type and
 * package name are read straight from the record. A lookup also maps Huawei activity type strings
 * to workout type strings.
 */
package com.fenveria.connections.huaweihealthkit.mapper

import com.fenveria.connections.huaweihealthkit.model.HuaweiExercise
import com.fenveria.network.model.MoveNetwork
import com.huawei.hms.hihealth.data.ActivityRecord
import com.huawei.hms.hihealth.data.DataType
import com.huawei.hms.hihealth.data.Field
import com.huawei.hms.hihealth.data.Value
import java.util.concurrent.TimeUnit

/**
 * Takes ActivityRecord input rather than SamplePoint, so it extends the base mapper directly and
 * has no data type getter.
 */
class ActivityMapper : HuaweiBaseMapper<HuaweiExercise, ActivityRecord, MoveNetwork>() {

  private val dataTypeName: String = DataType.DT_INSTANTANEOUS_ACTIVITY_SAMPLE.toString()
  override fun getSourceName(): String = dataTypeName

  // Maps a Huawei activity type to a workout type; unknown types become a general workout session.
  fun mapActivityType(type: String): String =
    when (type) {
      "circuit_training" -> "circuit_training"
      "spinning" -> "spinning"
      "badminton" -> "badminton"
      "surfing" -> "surfing"
      "football.american" -> "american_football"
      "meditation" -> "meditation"
      "baseball" -> "baseball"
      "weightlifting" -> "weight_lifting"
      "orienteering" -> "orienteering"
      "tai_chi" -> "tai_chi"
      "snowboarding" -> "snowboarding"
      "ballet" -> "ballet"
      "sledding" -> "sledging"
      "boxing" -> "boxing"
      "hockey" -> "hockey"
      "volleyball" -> "volleyball"
      "beach_volleyball" -> "beach_volleyball"
      "karate" -> "karate"
      "fencing" -> "fencing"
      "rowing" -> "rowing"
      "squash" -> "squash"
      "tennis" -> "tennis"
      "fishing" -> "fishing"
      "kettlebell_training" -> "kettlebells"
      "pilates" -> "pilates"
      "football.soccer" -> "soccer"
      "kickboxing" -> "kickboxing"
      "snowshoeing" -> "snow_shoe_walking"
      "cycling_indoor" -> "indoor_cycling"
      "racquetball" -> "racquetball"
      "wakeboarding" -> "wakeboarding"
      "treadmill" -> "treadmill"
      "handball" -> "handball"
      "golf" -> "golf"
      "polo" -> "polo"
      "yoga" -> "yoga"
      "aerobics" -> "aerobics"
      "kendo" -> "kendo"
      "rugby" -> "rugby"
      "zumba" -> "zumba"
      "martial_arts" -> "general_martial_arts"
      "ice_skating" -> "iceskating"
      "scuba_diving" -> "scuba_diving"
      "rowing.machine" -> "rowing_machine"
      "kitesurfing" -> "kitesurfing"
      "basketball" -> "basketball"
      "hip_hop" -> "hip_hop"
      "crosscountry_skiing" -> "skiing_crosscountry"
      "cricket" -> "cricket"
      "body_combat" -> "body_combat"
      "walking" -> "walking"
      "gardening" -> "gardening"
      "curling" -> "curling"
      "windsurfing" -> "windsurfing"
      "cycling" -> "cycling"
      "kayaking" -> "kayaking"
      "running" -> "running"
      "table_tennis" -> "tabletennis"
      "sailing" -> "sailing"
      "water_polo" -> "water_polo"
      "horse_riding" -> "riding"
      "mountin_climbing" -> "climbing"
      else -> "general_workout_session"
    }

  /**
   * Always returns a list of exactly one exercise. The record's activity type is stored as given
   * and is not passed through mapActivityType.
   */
  override fun toModels(data: ActivityRecord): List<HuaweiExercise> {
    val exercise = mutableListOf<HuaweiExercise>()
    // Both stay null when the summary is missing or has no matching part, and the exercise then
    // carries a null distance and mean heart rate.
    var averageHeartRate: Float? = null
    var totalDistance: Float? = null

    // Each summary part is checked against two data types. If several parts share a type, the last
    // one read wins, because the vars are overwritten.
    data.activitySummary?.let { activitySummary ->
      activitySummary.dataSummary.forEach { part ->
        part.dataType?.apply {
          if (this == DataType.POLYMERIZE_CONTINUOUS_HEART_RATE_STATISTICS) {
            // The field map is keyed by the field's string form. A missing key gives null through
            // the nullable cast, but a value of another type would throw ClassCastException.
            averageHeartRate = (part.getFieldValues()[Field.FIELD_AVG.toString()] as Value?)?.asFloatValue()
          } else if (this == DataType.DT_CONTINUOUS_DISTANCE_TOTAL) {
            totalDistance = (part.getFieldValues()[Field.FIELD_DISTANCE.toString()] as Value?)?.asFloatValue()
          }
        }
      }
    }

    // The duration is end minus start in milliseconds; for example, start 1000 and end 61000 give
    // 60000.
    exercise.add(
      HuaweiExercise(
        uuid = data.id,
        startTime = data.getStartTime(TimeUnit.MILLISECONDS),
        endTime = data.getEndTime(TimeUnit.MILLISECONDS),
        duration = data.getEndTime(TimeUnit.MILLISECONDS) -
          data.getStartTime(TimeUnit.MILLISECONDS),
        type = data.activityType,
        distance = totalDistance,
        meanHeartRate = averageHeartRate,
        deviceId = data.packageName)
    )

    return exercise
  }
}
