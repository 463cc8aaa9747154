/*
 * Maps lab blood values between the app's network model and several Samsung Health data types, one
 * type per biomarker. On the write side, groupHealthData splits each BloodWorkNetwork record into
 * separate HealthData records, one per present value, and groups them by Samsung type name,
 * converting units on the way. It writes only the types listed in writePermission. On the read
 * side, toModels turns one record of the configured type into a model, and toNetwork converts that
 * model into an upload model by dividing by the same factors.
 */
package com.fenveria.connections.samsunghealth.mapper

import com.fenveria.common.util.DateFormatter
import com.fenveria.connections.samsunghealth.SamsungHealthManager.DataType
import com.fenveria.connections.samsunghealth.biomarker.BloodTestType
import com.fenveria.connections.samsunghealth.util.shealthOriginId
import com.fenveria.connections.samsunghealth.model.samsung.SBloodGlucose
import com.fenveria.connections.samsunghealth.model.samsung.SBloodValue
import com.fenveria.connections.samsunghealth.model.samsung.SCustomData
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.BloodWorkNetwork
import com.fenveria.network.model.BloodWorkToUploadNetwork
import com.samsung.android.sdk.healthdata.HealthData
import java.util.Date

/**
 * dataType is the Samsung type name returned by getSourceName, and datKey is the field that
 * toModels reads as the numeric value.
 */
class BloodWorkDataMapper(
    private val dataType: String,
    private val datKey: String
) : HealthDataMapper<SBloodValue, BloodWorkNetwork>() {

    /**
     * This constructor leaves dataType and datKey as empty strings and assigns writePermission.
     * groupHealthData reads writePermission, and since it is lateinit, calling groupHealthData on
     * an instance built with the primary constructor throws UninitializedPropertyAccessException.
     */
    constructor(writePermission: List<DataType>) : this("", "") {
        this.writePermission = writePermission
    }

    override fun getSourceName(): String = dataType

    override val isRefreshed: Boolean
        get() = true

    override fun toModels(data: HealthData): List<SBloodValue> {
        // Glucose records also carry meal_type, which toNetwork uses to choose between the fbg and
        // cbg fields, so they are built as the SBloodGlucose subtype.
        return if (getSourceName() == "com.samsung.health.blood_glucose") {
            listOf(
                SBloodGlucose(
                    mealType = data.getInt("meal_type"),
                    uuid = data.getString("datauuid"),
                    startTime = data.getLong(startTimeKey),
                    value = data.getFloat(datKey),
                    custom = SCustomData.create(data.getBlob("custom"))
                )
            )
        } else {
            listOf(
                SBloodValue(
                    uuid = data.getString("datauuid"),
                    startTime = data.getLong(startTimeKey),
                    value = data.getFloat(datKey),
                    custom = SCustomData.create(data.getBlob("custom"))
                )
            )
        }
    }

    /**
     * Skips values that are null or whose type is missing from writePermission, and returns only
     * the type names whose lists are non-empty, so an empty source gives an empty map. Example: a
     * record with hdl 1.2 and fbg 5.5, with HDLC as the only permission, yields one key,
     * com.samsung.health.hdlc, holding one record with hdlc 46.404 (1.2 × 38.67).
     */
    override fun groupHealthData(source: List<BloodWorkNetwork>, uuid: String): Map<String, List<HealthData>> {
        val transformedHdl = mutableListOf<HealthData>()
        val transformedLdl = mutableListOf<HealthData>()
        val transformedTgl = mutableListOf<HealthData>()
        val transformedA1C = mutableListOf<HealthData>()
        val transformedAlbumin = mutableListOf<HealthData>()
        val transformedGlucose = mutableListOf<HealthData>()
        source.forEach { network ->
            network.hdl?.let {
                // The factor 38.67 turns mmol/L into mg/dL, undoing the division in toNetwork, and
                // LDL uses the same factor.
                if (writePermission.contains(DataType.HDLC)) {
                    transformedHdl.add(
                        buildMeasurement(
                            source = network,
                            key = "hdlc",
                            uuid = uuid,
                            value = it * 38.67f
                        )
                    )
                }
            }
            network.ldl?.let {
                if (writePermission.contains(DataType.LDLC)) {
                    transformedLdl.add(
                        buildMeasurement(
                            source = network,
                            key = "ldlc",
                            uuid = uuid,
                            value = it * 38.67f
                        )
                    )
                }
            }
            network.tgl?.let {
                // Triglycerides use 88.56 instead, so 1.5 mmol/L is stored as 132.84.
                if (writePermission.contains(DataType.TRIGLYCERIDE)) {
                    transformedTgl.add(
                        buildMeasurement(
                            source = network,
                            key = "triglyceride",
                            uuid = uuid,
                            value = it * 88.56f
                        )
                    )
                }
            }
            network.a1c?.let {
                // HbA1c is stored unchanged, and toNetwork also passes it through as is.
                if (writePermission.contains(DataType.HBA1C)) {
                    transformedA1C.add(
                        buildMeasurement(
                            source = network,
                            key = "hba1c",
                            uuid = uuid,
                            value = it
                        )
                    )
                }
            }
            network.alb?.let {
                // Albumin is scaled by 0.1, so 40 is stored as 4.0, and toNetwork divides by 0.1
                // to reverse this.
                if (writePermission.contains(DataType.ALBUMIN)) {
                    transformedAlbumin.add(
                        buildMeasurement(
                            source = network,
                            key = "albumin",
                            uuid = uuid,
                            value = it * 0.1f
                        )
                    )
                }
            }
            network.fbg?.let {
                // fbg and cbg both go into the same blood_glucose list, so a record holding both
                // values yields two glucose records that share one time and one custom blob.
                if (writePermission.contains(DataType.BLOOD_GLUCOSE)) {
                    transformedGlucose.add(buildFbgData(network, uuid))
                }
            }
            network.cbg?.let {
                if (writePermission.contains(DataType.BLOOD_GLUCOSE)) {
                    transformedGlucose.add(buildCbgData(network, uuid))
                }
            }
        }

        // Empty lists are left out, so every key in the result maps to at least one record.
        val result = mutableMapOf<String, MutableList<HealthData>>()
        if (transformedHdl.size > 0) {
            result["com.samsung.health.hdlc"] = transformedHdl
        }
        if (transformedLdl.size > 0) {
            result["com.samsung.health.ldlc"] = transformedLdl
        }
        if (transformedTgl.size > 0) {
            result["com.samsung.health.triglyceride"] = transformedTgl
        }
        if (transformedA1C.size > 0) {
            result["com.samsung.health.hba1c"] = transformedA1C
        }
        if (transformedAlbumin.size > 0) {
            result["com.samsung.health.albumin"] = transformedAlbumin
        }
        if (transformedGlucose.size > 0) {
            result["com.samsung.health.blood_glucose"] = transformedGlucose
        }
        return result
    }

    /**
     * Each generated record carries the source time and the offset DateFormatter computes for that
     * instant. It also carries the device uuid and the network id in the custom blob, so all
     * biomarker records split from one network record share these values.
     */
    private fun buildMeasurement(
        source: BloodWorkNetwork,
        key: String,
        uuid: String,
        value: Float
    ): HealthData {
        return HealthData().apply {
            putFloat(key, value)
            putLong(startTimeKey, source.time.time)
            putLong(timeOffsetKey, DateFormatter.getTimeOffset(source.time.time))
            setSourceDevice(uuid)
            putBlob("custom", SCustomData(source.id).toByteArray())
        }
    }

    private fun buildFbgData(source: BloodWorkNetwork, uuid: String): HealthData {
        return HealthData().apply {
            // The !! holds because this method is only called from the fbg branch of
            // groupHealthData, after a non-null check.
            val fbg = source.fbg!!
            putFloat("glucose", fbg)
            putInt("measurement_type", -1)
            // Meal type 80001 marks the record as fbg, and toNetwork checks for this exact value
            // to route a read glucose back to fbg.
            putInt("meal_type", 80001)
            putLong(startTimeKey, source.time.time)
            putLong(timeOffsetKey, DateFormatter.getTimeOffset(source.time.time))
            setSourceDevice(uuid)
            putBlob("custom", SCustomData(source.id).toByteArray())
        }
    }

    private fun buildCbgData(source: BloodWorkNetwork, uuid: String): HealthData {
        return HealthData().apply {
            // Unlike buildFbgData, this writes no meal_type, and toNetwork sends every glucose
            // whose meal type isn't 80001 to cbg.
            val cbg = source.cbg!!
            putFloat("glucose", cbg)
            putInt("measurement_type", -1)
            putLong(startTimeKey, source.time.time)
            putLong(timeOffsetKey, DateFormatter.getTimeOffset(source.time.time))
            setSourceDevice(uuid)
            putBlob("custom", SCustomData(source.id).toByteArray())
        }
    }

    /**
     * Assigned only by the secondary constructor and read only in groupHealthData.
     */
    lateinit var writePermission: List<DataType>

    /**
     * Fills only the field named by value. Example: an HDLC value of 46.404 mg/dL becomes hdl 1.2
     * mmol/L, though float rounding can change the last digits after a round trip.
     */
    fun toNetwork(data: SBloodValue, value: BloodTestType, source: String): BloodWorkToUploadNetwork {
        return when (value) {
            BloodTestType.HDLC -> BloodWorkToUploadNetwork(
                time = Date(data.startTime),
                id = data.uuid.shealthOriginId(),
                hdl = data.value / 38.67f, // mg/dL => mmol/L
                source = source
            )
            BloodTestType.LDLC -> BloodWorkToUploadNetwork(
                time = Date(data.startTime),
                id = data.uuid.shealthOriginId(),
                ldl = data.value / 38.67f, // mg/dL => mmol/L
                source = source
            )
            BloodTestType.TRIGLYCERIDE -> BloodWorkToUploadNetwork(
                time = Date(data.startTime),
                id = data.uuid.shealthOriginId(),
                tgl = data.value / 88.56f, // mg/dL => mmol/L
                source = source
            )
            BloodTestType.HBA1C -> BloodWorkToUploadNetwork(
                time = Date(data.startTime),
                id = data.uuid.shealthOriginId(),
                a1c = data.value,
                source = source
            )
            BloodTestType.ALBUMIN -> BloodWorkToUploadNetwork(
                time = Date(data.startTime),
                id = data.uuid.shealthOriginId(),
                alb = data.value / 0.1f,
                source = source
            )
            BloodTestType.GLUCOSE -> {
                // The cast requires data to come from toModels of a blood glucose mapper, and a
                // plain SBloodValue here throws ClassCastException.
                if ((data as SBloodGlucose).mealType == 80001) {
                    BloodWorkToUploadNetwork(
                        time = Date(data.startTime),
                        id = data.uuid.shealthOriginId(),
                        fbg = data.value,
                        source = source
                    )
                } else {
                    BloodWorkToUploadNetwork(
                        time = Date(data.startTime),
                        id = data.uuid.shealthOriginId(),
                        cbg = data.value,
                        source = source
                    )
                }
            }
        }
    }

    /**
     * Blood work is written only through groupHealthData, which can emit several records per
     * input, so this single-record path throws.
     */
    override fun toHealthData(
        source: BloodWorkNetwork,
        uuid: String
    ): HealthData {
        throw IllegalStateException()
    }

    override val startTimeKey = "start_time"

    override val timeOffsetKey: String
        get() = "time_offset"
}
