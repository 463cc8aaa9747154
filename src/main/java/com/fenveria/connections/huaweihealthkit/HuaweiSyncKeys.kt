/*
 * Holds every preference key string the Huawei connector stores values under, in a single object.
 * The five overrides hand the PreferenceStore base class its keys for the connected flag, the
 * connection time, the last sync time, the in-progress flag and the worker id. Public getters
 * expose the per-type sync-date keys for weight, steps, exercise and heart rate, each with a plain
 * and a "2" variant. The getters return key names, not the stored dates themselves. Every key
 * shares the com.fenveria.huawei prefix.
 */
package com.fenveria.connections.huaweihealthkit

import app.sync.prefs.PreferenceStore

object HuaweiSyncKeys : PreferenceStore() {
    /**
     * These strings are the names values are saved under, so editing one means values written
     * under the old string are no longer found by the new one.
     */
    private val connectedKey = "com.fenveria.huawei.connected"
    private val connectionDateKey = "com.fenveria.huawei.connection_date"
    private val syncDateKey = "com.fenveria.huawei.sync_date"
    private val globalSyncInProgressKey = "com.fenveria.huawei.is_global_sync_in_progress"
    private val weightSyncDateKey = "com.fenveria.huawei.weight_sync_date"
    private val weight2SyncDateKey = "com.fenveria.huawei.weight2_sync_date"
    private val bloodPressureSyncDateKey = "com.fenveria.huawei.bloodpressure_sync_date"
    private val bloodPressure2SyncDateKey = "com.fenveria.huawei.bloodpressure2_sync_date"
    private val stepsSyncDateKey = "com.fenveria.huawei.steps_sync_date"
    private val steps2SyncDateKey = "com.fenveria.huawei.steps2_sync_date"
    private val heightSyncDateKey = "com.fenveria.huawei.height_sync_date"
    private val height2SyncDateKey = "com.fenveria.huawei.height2_sync_date"
    private val exerciseSyncDateKey = "com.fenveria.huawei.exercise_sync_date"
    private val exercise2SyncDateKey = "com.fenveria.huawei.exercise2_sync_date"
    private val heartRateSyncDateKey = "com.fenveria.huawei.heartrate_sync_date"
    private val heartRate2SyncDateKey = "com.fenveria.huawei.heartrate2_sync_date"
    private val heartRatePackSyncDateKey = "com.fenveria.huawei.heartrate_pack_sync_date"
    private val exerciseLiveDataSyncDateKey = "com.fenveria.huawei.exercise_live_data_sync_date"
    private val exerciseLocationDataSyncDateKey = "com.fenveria.huawei.exercise_location_data_sync_date"
    private val sleepStageDataSyncDateKey = "com.fenveria.huawei.sleep_stage_data_sync_date"
    private val sleepSyncDateKey = "com.fenveria.huawei.sleep_sync_date"
    private val hdlcSyncDateKey = "com.fenveria.huawei.hdlc_sync_date"
    private val ldlcSyncDateKey = "com.fenveria.huawei.ldlc_sync_date"
    private val triglycerideSyncDateKey = "com.fenveria.huawei.triglyceride_sync_date"
    private val hba1cSyncDateKey = "com.fenveria.huawei.hba1c_sync_date"
    private val albuminSyncDateKey = "com.fenveria.huawei.albumin_sync_date"
    private val glucoseSyncDateKey = "com.fenveria.huawei.glucose_sync_date"
    private val bloodworkSyncDateKey = "com.fenveria.huawei.bloodwork_sync_date"
    private val glucose2SyncDateKey = "com.fenveria.huawei.glucose2_sync_date"
    private val hdlc2SyncDateKey = "com.fenveria.huawei.hdlc2_sync_date"
    private val ldlc2SyncDateKey = "com.fenveria.huawei.ldlc2_sync_date"
    private val triglyceride2SyncDateKey = "com.fenveria.huawei.triglyceride2_sync_date"
    private val hba1c2SyncDateKey = "com.fenveria.huawei.hba1c2_sync_date"
    private val albumin2SyncDateKey = "com.fenveria.huawei.albumin2_sync_date"

    private val workerIdKey = "com.fenveria.huawei.worker_id"

    /**
     * The base class's enabled slot resolves to the connected key, so "enabled" and "connected"
     * are one stored value.
     */
    override val enabledKey: String
        get() = connectedKey

    /**
     * The base class's time slot is the connection date, which is a different key from the sync
     * date below.
     */
    override val timeKey: String
        get() = connectionDateKey

    override val syncTimeKey: String
        get() = syncDateKey

    /**
     * The base class's flag slot is the global-sync-in-progress key, not a per-data-type flag.
     */
    override val flagKey: String
        get() = globalSyncInProgressKey

    override val idKey: String
        get() = workerIdKey

    /**
     * Each per-type getter returns its own distinct key, so weight and weight2 (likewise steps,
     * exercise and heart rate) track separate sync dates.
     */
    val weightSyncDate: String
        get() = weightSyncDateKey

    val exercise2SyncDate: String
        get() = exercise2SyncDateKey

    val exerciseSyncDate: String
        get() = exerciseSyncDateKey

    val heartRate2SyncDate: String
        get() = heartRate2SyncDateKey

    val heartRateSyncDate: String
        get() = heartRateSyncDateKey

    val steps2SyncDate: String
        get() = steps2SyncDateKey

    val stepsSyncDate: String
        get() = stepsSyncDateKey

    val weight2SyncDate: String
        get() = weight2SyncDateKey

}
