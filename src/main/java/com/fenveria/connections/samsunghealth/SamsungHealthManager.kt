/*
 * Connects to the Samsung Health data store, asks for read and write permissions for a chosen set
 * of data types, reports the result per type, and schedules or cancels a periodic background sync
 * job. connect builds the permission keys and starts the store connection. The connection listener
 * then requests those permissions, and the permission listener turns the answer into a per-type
 * grant map. It calls the success callback, marks the connection as enabled in SamsungSyncPrefs
 * and, when an interval was given, enqueues the periodic worker. The store is disconnected once
 * permissions succeed; disconnect clears the stored state and cancels the scheduled work.
 */
package com.fenveria.connections.samsunghealth

import android.annotation.SuppressLint
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.fenveria.connections.samsunghealth.error.SamsungHealthErrorMapper
import com.fenveria.connections.samsunghealth.error.SamsungHealthErrorType
import com.fenveria.connections.samsunghealth.error.SamsungHealthException
import com.fenveria.core.event.EventBus
import com.fenveria.core.event.EventLevel
import com.fenveria.core.event.SdkEvent
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult
import com.samsung.android.sdk.healthdata.HealthDataStore
import com.samsung.android.sdk.healthdata.HealthPermissionManager
import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionKey
import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionResult
import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionType
import com.samsung.android.sdk.healthdata.HealthResultHolder
import app.extradata.FenveriaSdk
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Holds the callbacks and settings of the latest connect call only; a second connect overwrites
 * all of them.
 */
class SamsungHealthManager {

    /**
     * The store is built from FenveriaSdk.getContext(), the application-wide context.
     */
    @SuppressLint("StaticFieldLeak")
    private lateinit var mStore: HealthDataStore
    /**
     * Created in connect for the newly built store, and used in onConnected to send the permission
     * request.
     */
    private lateinit var pmsManager: HealthPermissionManager
    /**
     * Set by connect; notifySuccess reads it, so a permission result can only be handled after
     * connect has run.
     */
    private lateinit var onSuccess: (Map<DataType, Boolean>) -> Unit
    /**
     * When null, failures are reported only through EventBus.
     */
    private var onError: ((SamsungHealthException) -> Unit)? = null
    private var requestedTypes: List<DataType>? = null
    /**
     * Zero or less means no periodic sync is scheduled after a successful connect.
     */
    private var backgroundSyncInterval: Long = 0
    /**
     * The keys sent in the permission request; connect empties and refills it on each call.
     */
    private var pendingPermissions = HashSet<PermissionKey>()
    /**
     * Default only; connect always replaces it with the caller's unit.
     */
    private var backgroundSyncUnit = TimeUnit.HOURS

    /**
     * Passed to every HealthDataStore built in connect, so store events from any connect call
     * arrive here.
     */
    private var connectionCallback = object : HealthDataStore.ConnectionListener {

        override fun onConnected() {
            EventBus.dispatch(SdkEvent(EventLevel.LOG, "SamsungHealth Connected"))
            try {
                // The answer arrives asynchronously in permissionResultCallback, which decides
                // between success and error.
                pmsManager
                    .requestPermissions(pendingPermissions, null)
                    .setResultListener(permissionResultCallback)
            } catch (e: Exception) {
                EventBus.dispatch(SdkEvent(EventLevel.ERROR, e.localizedMessage))
                // Any exception while requesting is reported as a connection error, with the cause
                // kept.
                onError?.invoke(
                    SamsungHealthException(SamsungHealthErrorType.CONNECTION_ERROR, e)
                )
            }
        }

        override fun onConnectionFailed(result: HealthConnectionErrorResult) {
            EventBus.dispatch(SdkEvent(EventLevel.ERROR, "SHealth connection failed"))
            // The mapper turns the platform's failure result into the SDK's exception type.
            onError?.invoke(SamsungHealthErrorMapper.fromResult(result))
        }

        override fun onDisconnected() {
            // Only logged; the enabled flag in SamsungSyncPrefs is left unchanged.
            EventBus.dispatch(SdkEvent(EventLevel.WARNING, "SHealth disconnected"))
        }
    }

    private val permissionResultCallback =
        object : HealthResultHolder.ResultListener<PermissionResult> {
            override fun onResult(result: PermissionResult) {
                val resultMap = result.resultMap
                // Three cases: at least one grant is success; an empty map is an error; a map with
                // only false values is still success. For example, {step_count READ: false} gives
                // onSuccess with STEP_COUNT=false.
                if (!resultMap.containsValue(true)) {
                    if (resultMap.isEmpty()) {
                        EventBus.dispatch(SdkEvent(EventLevel.ERROR, "SamsungHealth permission error"))
                        onError?.invoke(
                            SamsungHealthException(
                                SamsungHealthErrorType.PERMISSION_ERROR
                            )
                        )
                    } else {
                        EventBus.dispatch(SdkEvent(EventLevel.LOG, "All SamsungHealth permissions are disabled"))
                        notifySuccess(resultMap)
                    }
                } else {
                    EventBus.dispatch(SdkEvent(EventLevel.LOG, "SamsungHealth permission Granted"))
                    notifySuccess(resultMap)
                }
            }
        }

    /**
     * The data store connection is held only for the permission request and is closed here, after
     * the callback, the enabled flag and the sync scheduling.
     */
    private fun notifySuccess(resultMap: Map<PermissionKey, Boolean>) {
        onSuccess.invoke(convertPermissionsMapToDataTypes(resultMap = resultMap))
        SamsungSyncPrefs.setEnabled(true)
        // Scheduling depends on the interval given to the latest connect call.
        if (backgroundSyncInterval > 0L) {
            schedulePeriodicSync()
        }
        mStore.disconnectService()
    }

    /**
     * Safe to call before any connect, because the store is touched only when it was initialized.
     */
    fun disconnect() {
        if (::mStore.isInitialized) {
            mStore.disconnectService()
        }
        SamsungSyncPrefs.setEnabled(false)
        EventBus.dispatch(SdkEvent(EventLevel.LOG, "SamsungHealth disconnected"))
        cancelPeriodicSync()
        SamsungSyncPrefs.clearAll()
    }

    /**
     * Reads the persisted flag, not the live store state; it stays true after notifySuccess closes
     * the store connection.
     */
    fun isConnected(): Boolean = SamsungSyncPrefs.isEnabled

    private fun cancelPeriodicSync() {
        // Nothing is cancelled when no id was stored or the stored id is empty.
        SamsungSyncPrefs.getStoredId()?.let {
            if (it.isNotEmpty()) {
                WorkManager.getInstance(
                    FenveriaSdk.getContext()
                ).cancelWorkById(
                    UUID.fromString(SamsungSyncPrefs.getStoredId())
                )
                // With KEEP the stored id can be that of a discarded request, so the job kept
                // under the unique name is cancelled as well.
                WorkManager.getInstance(FenveriaSdk.getContext())
                    .cancelUniqueWork("samsung_health_periodic_background_sync_unique_name")
            }
        }
    }

    /**
     * Folds per-permission results into one boolean per data type, keeping true over false.
     */
    private fun convertPermissionsMapToDataTypes(resultMap: Map<PermissionKey, Boolean>): Map<DataType, Boolean> {
        val dataTypeMap = mutableMapOf<DataType, Boolean>()
        // Inverts typeToPackage so a permission's package name leads back to its DataType; this
        // works because every package name appears once.
        val permissions = typeToPackage.map { (k, v) -> v to k }.toMap()
        // Example: EXERCISE READ=false then EXERCISE WRITE=true gives the first entry false, then
        // the second replaces it with true; in the reverse order the later false is ignored.
        resultMap.forEach { (permission, grantStatus) ->
            val permissionPackage = permission.dataType
            val dataType = permissions[permissionPackage]

            // A data type counts as granted as soon as one of its permissions is granted
            if (!dataTypeMap.containsKey(dataType)
                || (dataTypeMap[dataType] != grantStatus && grantStatus)
            ) {
                // Each permission key's package must be one of the typeToPackage values for this
                // lookup to succeed.
                dataTypeMap[permissions[permissionPackage]!!] = grantStatus
            }
        }
        return dataTypeMap
    }

    /**
     * Starts a new connection attempt; the result comes later through onSuccess or onError, not as
     * a return value.
     */
    fun connect(
        permissions: List<DataType>,
        backgroundSyncInterval: Long,
        backgroundSyncTimeUnit: TimeUnit,
        onSuccess: (Map<DataType, Boolean>) -> Unit,
        onError: ((SamsungHealthException) -> Unit)?
    ) {
        // Any earlier store is disconnected before its reference is replaced.
        if (::mStore.isInitialized) {
            mStore.disconnectService()
        }
        mStore = HealthDataStore(FenveriaSdk.getContext(), connectionCallback)
        this.backgroundSyncInterval = backgroundSyncInterval
        backgroundSyncUnit = backgroundSyncTimeUnit
        requestedTypes = permissions
        this.onSuccess = onSuccess
        this.onError = onError
        // Cleared so that types from an earlier connect call are not requested again.
        pendingPermissions.clear()
        // Each requested type adds a READ key if it is readable and a WRITE key if it is writable;
        // for example STEP_COUNT adds only READ, and SLEEP adds READ and WRITE.
        permissions.forEach {
            if (readableTypes.contains(it)) {
                pendingPermissions.add(
                    PermissionKey(
                        typeToPackage[it],
                        PermissionType.READ
                    )
                )
            }
            if (writableTypes.contains(it)) {
                pendingPermissions.add(
                    PermissionKey(
                        typeToPackage[it],
                        PermissionType.WRITE
                    )
                )
            }
        }
        // Must be assigned before connectService, because onConnected uses it to send the request.
        pmsManager = HealthPermissionManager(mStore)
        mStore.connectService()
    }

    private fun schedulePeriodicSync() {
        // The job runs only with a network connection and a battery that is not low; charging is
        // not needed.
        val samsungHealthSyncConstraints = Constraints
            .Builder()
            .setRequiresCharging(false)
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresBatteryNotLow(true)
            .build()

        // WorkManager does not run periodic work more often than every 15 minutes, so shorter
        // intervals are raised to that.
        val periodicWorkRequest = PeriodicWorkRequestBuilder<SyncSamsungWorker>(
            repeatInterval = backgroundSyncInterval,
            repeatIntervalTimeUnit = backgroundSyncUnit
        ).setConstraints(samsungHealthSyncConstraints).build()

        // With KEEP, an existing job under this unique name stays and the new request is dropped.
        WorkManager.getInstance(FenveriaSdk.getContext())
            .enqueueUniquePeriodicWork(
                "samsung_health_periodic_background_sync_unique_name",
                ExistingPeriodicWorkPolicy.KEEP,
                periodicWorkRequest
            )

        // Stored so that cancelPeriodicSync can cancel the job by id.
        SamsungSyncPrefs.setStoredId(periodicWorkRequest.id.toString())
    }

    /**
     * All 14 data types can be requested for reading.
     */
    private val readableTypes: List<DataType> = listOf(
        DataType.STEP_COUNT,
        DataType.EXERCISE,
        DataType.SLEEP,
        DataType.SLEEP_STAGE,
        DataType.HEIGHT,
        DataType.WEIGHT,
        DataType.HEART_RATE,
        DataType.BLOOD_GLUCOSE,
        DataType.BLOOD_PRESSURE,
        DataType.HDLC,
        DataType.LDLC,
        DataType.TRIGLYCERIDE,
        DataType.HBA1C,
        DataType.ALBUMIN,
    )
    /**
     * Twelve types can be requested for writing; STEP_COUNT and SLEEP_STAGE are read-only.
     */
    private val writableTypes: List<DataType> = listOf(
        DataType.EXERCISE,
        DataType.SLEEP,
        DataType.HEIGHT,
        DataType.WEIGHT,
        DataType.HEART_RATE,
        DataType.BLOOD_GLUCOSE,
        DataType.BLOOD_PRESSURE,
        DataType.HDLC,
        DataType.LDLC,
        DataType.TRIGLYCERIDE,
        DataType.HBA1C,
        DataType.ALBUMIN
    )

    companion object {
        // Every DataType value, in declaration order.
        val dataTypes: List<DataType> = DataType.values().toList()
        // Private mapping from DataType to the Samsung Health package name used in permission
        // keys.
        private val typeToPackage = mapOf(
            DataType.STEP_COUNT to "com.samsung.health.step_count",
            DataType.EXERCISE to "com.samsung.health.exercise",
            DataType.SLEEP to "com.samsung.health.sleep",
            DataType.SLEEP_STAGE to "com.samsung.health.sleep_stage",
            DataType.HEIGHT to "com.samsung.health.height",
            DataType.WEIGHT to "com.samsung.health.weight",
            DataType.HEART_RATE to "com.samsung.health.heart_rate",
            DataType.BLOOD_GLUCOSE to "com.samsung.health.blood_glucose",
            DataType.BLOOD_PRESSURE to "com.samsung.health.blood_pressure",
            DataType.HDLC to "com.samsung.health.hdlc",
            DataType.LDLC to "com.samsung.health.ldlc",
            DataType.TRIGLYCERIDE to "com.samsung.health.triglyceride",
            DataType.HBA1C to "com.samsung.health.hba1c",
            DataType.ALBUMIN to "com.samsung.health.albumin"
        )
        // Public inverse of typeToPackage, listing the same 14 pairs.
        val typeByPackage: Map<String, DataType> = mapOf(
            "com.samsung.health.step_count" to DataType.STEP_COUNT,
            "com.samsung.health.exercise" to DataType.EXERCISE,
            "com.samsung.health.sleep" to DataType.SLEEP,
            "com.samsung.health.sleep_stage" to DataType.SLEEP_STAGE,
            "com.samsung.health.height" to DataType.HEIGHT,
            "com.samsung.health.weight" to DataType.WEIGHT,
            "com.samsung.health.heart_rate" to DataType.HEART_RATE,
            "com.samsung.health.blood_glucose" to DataType.BLOOD_GLUCOSE,
            "com.samsung.health.blood_pressure" to DataType.BLOOD_PRESSURE,
            "com.samsung.health.hdlc" to DataType.HDLC,
            "com.samsung.health.ldlc" to DataType.LDLC,
            "com.samsung.health.triglyceride" to DataType.TRIGLYCERIDE,
            "com.samsung.health.hba1c" to DataType.HBA1C,
            "com.samsung.health.albumin" to DataType.ALBUMIN
        )
        // The same 26 keys that connect builds when every type is requested: READ for all 14 types
        // and WRITE for the 12 writable ones.
        val permissionSet = hashSetOf(
            PermissionKey(typeToPackage[DataType.STEP_COUNT], PermissionType.READ),
            PermissionKey(typeToPackage[DataType.EXERCISE], PermissionType.READ),
            PermissionKey(typeToPackage[DataType.EXERCISE], PermissionType.WRITE),
            PermissionKey(typeToPackage[DataType.SLEEP], PermissionType.READ),
            PermissionKey(typeToPackage[DataType.SLEEP], PermissionType.WRITE),
            PermissionKey(typeToPackage[DataType.SLEEP_STAGE], PermissionType.READ),
            PermissionKey(typeToPackage[DataType.HEIGHT], PermissionType.READ),
            PermissionKey(typeToPackage[DataType.HEIGHT], PermissionType.WRITE),
            PermissionKey(typeToPackage[DataType.WEIGHT], PermissionType.READ),
            PermissionKey(typeToPackage[DataType.WEIGHT], PermissionType.WRITE),
            PermissionKey(typeToPackage[DataType.HEART_RATE], PermissionType.READ),
            PermissionKey(typeToPackage[DataType.HEART_RATE], PermissionType.WRITE),
            PermissionKey(typeToPackage[DataType.BLOOD_PRESSURE], PermissionType.READ),
            PermissionKey(typeToPackage[DataType.BLOOD_PRESSURE], PermissionType.WRITE),
            PermissionKey(typeToPackage[DataType.BLOOD_GLUCOSE], PermissionType.READ),
            PermissionKey(typeToPackage[DataType.BLOOD_GLUCOSE], PermissionType.WRITE),
            PermissionKey(typeToPackage[DataType.HDLC], PermissionType.READ),
            PermissionKey(typeToPackage[DataType.HDLC], PermissionType.WRITE),
            PermissionKey(typeToPackage[DataType.LDLC], PermissionType.READ),
            PermissionKey(typeToPackage[DataType.LDLC], PermissionType.WRITE),
            PermissionKey(typeToPackage[DataType.TRIGLYCERIDE], PermissionType.READ),
            PermissionKey(typeToPackage[DataType.TRIGLYCERIDE], PermissionType.WRITE),
            PermissionKey(typeToPackage[DataType.HBA1C], PermissionType.READ),
            PermissionKey(typeToPackage[DataType.HBA1C], PermissionType.WRITE),
            PermissionKey(typeToPackage[DataType.ALBUMIN], PermissionType.READ),
            PermissionKey(typeToPackage[DataType.ALBUMIN], PermissionType.WRITE)
        )
    }

    /**
     * The order of these values sets the order of dataTypes.
     */
    enum class DataType {
        STEP_COUNT,
        EXERCISE,
        SLEEP,
        SLEEP_STAGE,
        HEIGHT,
        WEIGHT,
        HEART_RATE,
        BLOOD_GLUCOSE,
        BLOOD_PRESSURE,
        HDLC,
        LDLC,
        TRIGLYCERIDE,
        HBA1C,
        ALBUMIN
    }
}
