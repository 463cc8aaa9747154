/*
 * Converts between Samsung Health exercise records and MoveNetwork objects in both directions. On
 * read, one HealthData record becomes a single SExercise, with the live_data blob decoded into a
 * structured list. On write, a MoveNetwork becomes a HealthData: energy, duration and heart rate
 * are converted, and the samples are packed into live_data and location_data blobs. Two lookup
 * tables translate between activity names and exercise type codes. They are not inverses: several
 * names share one code, so a round trip can change the name, for example "karate" to 7003 and back
 * to "general_martial_arts".
 */
package com.fenveria.connections.samsunghealth.mapper

import com.fenveria.common.util.DateFormatter
import com.fenveria.connections.samsunghealth.model.samsung.SCustomData
import com.fenveria.connections.samsunghealth.model.samsung.SExercise
import com.fenveria.connections.samsunghealth.model.samsung.SLiveData
import com.fenveria.connections.samsunghealth.model.samsung.SLocationData
import com.fenveria.network.model.MoveNetwork
import com.samsung.android.sdk.healthdata.HealthData
import com.samsung.android.sdk.healthdata.HealthDataUtil

/**
 * Reads and writes the timestamp under startTimeKey and timeOffsetKey, so both directions use the
 * same field names.
 */
class ExerciseMapper : HealthDataMapper<SExercise, MoveNetwork>() {
    override val startTimeKey = "start_time"
    override val timeOffsetKey = "time_offset"

    /**
     * Always returns a list of exactly one SExercise, built from the fields of the given record.
     */
    override fun toModels(data: HealthData): List<SExercise> {

        val exercises = ArrayList<SExercise>()

        val liveData: List<SLiveData>
        val liveDataBlob = data.getBlob("live_data")
        // A record without a live_data blob yields an empty list rather than null, so the
        // SExercise always carries a list.
        liveData = if (liveDataBlob != null) {
            HealthDataUtil.getStructuredDataList(liveDataBlob, SLiveData::class.java)
        } else {
            emptyList()
        }

        val uuid = data.getString("datauuid")
        val startTime = data.getLong(startTimeKey)
        val endTime = data.getLong("end_time")
        val duration = data.getLong("duration")
        val exerciseType = data.getInt("exercise_type")
        val exerciseCustomType = data.getString("exercise_custom_type")
        val distance = data.getFloat("distance")
        val altitudeGain = data.getFloat("altitude_gain")
        val altitudeLoss = data.getFloat("altitude_loss")
        val meanSpeed = data.getFloat("mean_speed")
        val meanHeartRate = data.getFloat("mean_heart_rate")
        val deviceUuid = data.getString("deviceuuid")
        // The custom blob is passed as read, without the null check that HeightMapper makes before
        // calling SCustomData.create.
        val custom = SCustomData.create(data.getBlob("custom"))

        exercises.add(
            SExercise(uuid , startTime , endTime , duration , exerciseType , exerciseCustomType , distance , altitudeGain , altitudeLoss , meanSpeed ,
            meanHeartRate , deviceUuid , liveData , custom))

        return exercises

    }

    // Maps an activity name to a Samsung Health exercise type, 0 when there is none
    private fun activityCode(activity: String?): Int {

        // A null or unlisted activity falls to the else branch and gives 0, which toHealthData
        // treats as "no exercise type". Many names collapse to one code: "aikido", "judo" and
        // "kendo" all give 7003, and "salsa", "zumba" and "hip_hop" all give 8002. activityName
        // has no entry for 8002, so such an activity reads back as "general_workout_session".
        return when (activity) {
            "circuit_training" -> 10007
            "abdominal_training" -> 10023
            "badminton" -> 6003
            "stepper" -> 15001
            "formation_dance" -> 8002
            "baseball" -> 2001
            "orienteering" -> 13005
            "tai_chi" -> 7003
            "snowboarding" -> 16007
            "aikido" -> 7003
            "ballet" -> 8001
            "brazilian_jiu_jitsu" -> 7003
            "boxing" -> 7002
            "volleyball" -> 5001
            "beach_volleyball" -> 5002
            "karate" -> 7003
            "riding" -> 11005
            "soccer" -> 4004
            "squash" -> 6001
            "snow_shoe_walking" -> 16009
            "tennis" -> 6002
            "jiu_jitsu" -> 7003
            "skiing_crosscountry" -> 16001
            "stretching" -> 10001
            "water_skiing" -> 14013
            "cross_trainer" -> 15006
            "pilates" -> 9001
            "kickboxing" -> 7003
            "freestyle" -> 14001
            "kung_fu" -> 7003
            "racquetball" -> 6005
            "american_football" -> 4006
            "inline_skating" -> 11001
            "general_martial_arts" -> 7003
            "treadmill" -> 15005
            "field_hockey" -> 4001
            "handball" -> 4005
            "butterfly" -> 14001
            "golf" -> 3001
            "judo" -> 7003
            "yoga" -> 9002
            "rowing_machine" -> 14010
            "aerobics" -> 12001
            "iceskating" -> 16004
            "crawl" -> 14001
            "kendo" -> 7003
            "salsa" -> 8002
            "zumba" -> 8002
            "skitouring" -> 16002
            "muay_thai_boxing" -> 7003
            "scuba_diving" -> 14005
            "breast_stroke" -> 14001
            "taekwondo" -> 7003
            "kitesurfing" -> 14008
            "basketball" -> 4003
            "ballroom_dance" -> 8003
            "climbing" -> 13002
            "hip_hop" -> 8002
            "cricket" -> 2003
            "walking" -> 1001
            "windsurfing" -> 14011
            "tabletennis" -> 6004
            "cycling" -> 11007
            "kayaking" -> 14007
            "mountain_biking" -> 13004
            "mountain_hiking" -> 13001
            "running" -> 1002
            "skiing_downhill" -> 16008
            "water_aerobics" -> 14002
            "sailing" -> 14004
            "indoor_cycling" -> 15003
            "touch_rugby" -> 4002
            "skipping" -> 10002
            else -> 0
        }
    }

    /**
     * Identifies the Samsung Health data type that these records belong to.
     */
    override fun getSourceName() = "com.samsung.health.exercise"

    /**
     * Builds the record field by field, writing each optional field only when the source value is
     * non-null, so absent values leave the field unset.
     */
    override fun toHealthData(source: MoveNetwork, uuid: String): HealthData {

        val exerciseType = activityCode(source.activity)

        val data = HealthData()

        data.putLong(startTimeKey, source.time.time)

        val endTime = source.endTime
        if (endTime != null) {
            data.putLong("end_time", endTime.time)
        }

        // The time offset is derived from the start time, so the offset applies to the moment the
        // exercise began.
        data.putLong(timeOffsetKey, DateFormatter.getTimeOffset(source.time.time))

        val energy = source.energy
        if (energy != null) {
            // Divides by 4184, the number of joules in a kilocalorie, so 418400 J is stored as
            // 100.0.
            val calories = energy.toFloat() / 4184
            data.putFloat("calorie", calories)
        }

        val duration = source.duration
        if (duration != null) {
            // Multiplies by 1000 after toInt, so any fraction is dropped first: a value of 90.7 is
            // stored as 90000.
            data.putLong("duration", duration.toInt() * 1000L)
        }

        data.putInt("exercise_type", exerciseType)
        // Activities without a Samsung Health exercise type are stored under a custom type name
        if (exerciseType == 0) {
            data.putString("exercise_custom_type", "com.fenveria.exercise." + source.activity)
        }

        val distance = source.distance
        if (distance != null){
            data.putFloat("distance", distance.toFloat())
        }

        val ascent = source.ascent
        if (ascent != null){
            data.putFloat("altitude_gain", ascent.toFloat())
        }

        val descent = source.descent
        if (descent != null){
            data.putFloat("altitude_loss", descent.toFloat())
        }

        val speed = source.speed
        if (speed != null){
            data.putFloat("mean_speed", speed.toFloat())
        }

        val heartRate = source.heartRate
        if (heartRate != null){
            // Truncates to a whole number before storing as a float, so 72.8 is stored as 72.0.
            data.putFloat("mean_heart_rate", (heartRate.toInt()).toFloat())
        }

        data.setSourceDevice(uuid)

        // The source id is serialized into the custom blob, which toModels reads back through
        // SCustomData.create.
        val customData = SCustomData(source.id).toByteArray()
        data.putBlob("custom", customData)

        // Both blobs are written only when there are samples. When there are, both are always
        // written, even if one list stays empty, such as when no sample has coordinates.
        if (!source.samples.isEmpty()) {

            val sLiveDataList = ArrayList<SLiveData>()
            val sLocationDataList = ArrayList<SLocationData>()

            for (sample in source.samples) {

                // Only samples with a heart rate become live data entries. Their power, speed and
                // distance may still be null.
                if (sample.heartRate != null) {

                    sLiveDataList.add(
                        SLiveData(
                            "",
                                    sample.time.time,
                                    (sample.heartRate?.toFloat()),
                                    0f,
                                    0,
                                    sample.power?.toFloat(),
                                    sample.speed?.toFloat(),
                                    sample.distance?.toFloat(),
                                    SCustomData("")
                        )
                    )
                }

                // A location entry needs both coordinates. Elevation is passed through and may be
                // null.
                if (sample.lat != null && sample.lng != null) {

                    sLocationDataList.add(
                        SLocationData(
                            sample.time.time,
                            sample.lat!!,
                            sample.lng!!,
                            sample.elevation,
                            null,
                            "",
                            SCustomData("")
                        )
                    )
                }
            }

            // Serializes the collected entries into a blob, in the form that getStructuredDataList
            // decodes in toModels.
            val sLiveDataBlob = HealthDataUtil.getJsonBlob(sLiveDataList)

            data.putBlob("live_data",sLiveDataBlob)

            val sLocationBlob = HealthDataUtil.getJsonBlob(sLocationDataList)

            data.putBlob("location_data",sLocationBlob)
        }

        return data
    }

    // Maps a Samsung Health exercise type back to an activity name
    fun activityName(exerciseType: Int): String {

        // Reverse lookup from type code to name. Codes 10025 and 15002 both give
        // "all_over_body_workout", and 14010 and 15004 both give "rowing_machine". Any unlisted
        // code, including 0 and 8002, gives "general_workout_session".
        return when (exerciseType) {
            1001 -> "walking"
            1002 -> "running"
            5001 -> "volleyball"
            5002 -> "beach_volleyball"
            7002 -> "boxing"
            7003 -> "general_martial_arts"
            9001 -> "pilates"
            9002 -> "yoga"
            10001 -> "stretching"
            10002 -> "skipping"
            13001 -> "mountain_hiking"
            13002 -> "climbing"
            13004 -> "mountain_biking"
            13005 -> "orienteering"
            14001 -> "freestyle"
            14002 -> "water_aerobics"
            2001 -> "baseball"
            2003 -> "cricket"
            3001 -> "golf"
            4001 -> "field_hockey"
            4002 -> "touch_rugby"
            4003 -> "basketball"
            4004 -> "soccer"
            4005 -> "handball"
            4006 -> "american_football"
            8001 -> "ballet"
            8003 -> "ballroom_dance"
            10007 -> "circuit_training"
            10023 -> "abdominal_training"
            10025, 15002 -> "all_over_body_workout"
            11001 -> "inline_skating"
            11005 -> "riding"
            11007 -> "cycling"
            12001 -> "aerobics"
            14004 -> "sailing"
            14005 -> "scuba_diving"
            14007 -> "kayaking"
            14008 -> "kitesurfing"
            14010, 15004 -> "rowing_machine"
            14011 -> "windsurfing"
            14013 -> "water_skiing"
            15001 -> "stepper"
            15003 -> "indoor_cycling"
            15005 -> "treadmill"
            15006 -> "cross_trainer"
            16001 -> "skiing_crosscountry"
            16002 -> "skitouring"
            16004 -> "iceskating"
            16007 -> "snowboarding"
            16008 -> "skiing_downhill"
            16009 -> "snow_shoe_walking"
            6001 -> "squash"
            6002 -> "tennis"
            6003 -> "badminton"
            6004 -> "tabletennis"
            6005 -> "racquetball"
            else -> "general_workout_session"
        }
    }
}
