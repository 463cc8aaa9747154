/*
 * Supplies the preference keys under which Samsung Health sync state is stored: the keys
 * PreferenceStore asks for through its overrides, for the enabled state, connection time, sync
 * time, in-progress flag and worker id, plus a last-sync-date key for each synced data type. Each
 * public getter returns a private var declared further down, so all key strings sit in one block.
 * Callers use isEnabled, isFlagged and setFlag on this object; they are not declared here, so they
 * come from PreferenceStore.
 */
package com.fenveria.connections.samsunghealth

import app.sync.prefs.PreferenceStore

/**
 * As an object it is shared by every synchronizer instance, so the in-progress flag guards syncs
 * across all of them, not just within one.
 */
object SamsungSyncPrefs : PreferenceStore() {
    private const val KEY_STEPS2_SYNC_DATE = "com.fenveria.samsung.steps2_sync_date"
    private const val KEY_BLOODWORK_SYNC_DATE = "com.fenveria.samsung.bloodwork_sync_date"

    /**
     * These getters are computed, so each call reads the backing var's current value instead of
     * one captured when the object was initialised.
     */
    override val enabledKey: String get() = KEY_CONNECTED

    override val timeKey: String get() = KEY_CONNECTION_DATE

    override val syncTimeKey: String get() = KEY_SYNC_DATE

    /**
     * Key of the in-progress flag that SetSyncInProgressTrue and SetSyncInProgressFalse change
     * through setFlag and that buildSyncSingle checks through isFlagged.
     */
    override val flagKey: String get() = KEY_GLOBAL_SYNC_IN_PROGRESS

    override val idKey: String get() = KEY_WORKER_ID

    // body profiles
    val weightSyncDateKey: String get() = KEY_WEIGHT_SYNC_DATE

    /**
     * Twelve data types have a second key whose name adds 2 before SyncDate; the two keys of a
     * pair hold separate values, and neither getter falls back to the other.
     */
    val weight2SyncDateKey: String get() = KEY_WEIGHT2_SYNC_DATE

    // blood pressure
    val bloodPressureSyncDateKey: String get() = KEY_BLOOD_PRESSURE_SYNC_DATE

    val bloodPressure2SyncDateKey: String get() = KEY_BLOOD_PRESSURE2_SYNC_DATE

    // steps
    val stepsSyncDateKey: String get() = KEY_STEPS_SYNC_DATE

    // height
    val heightSyncDateKey: String get() = KEY_HEIGHT_SYNC_DATE

    val height2SyncDateKey: String get() = KEY_HEIGHT2_SYNC_DATE

    // excercise
    val exerciseSyncDateKey: String get() = KEY_EXERCISE_SYNC_DATE

    val exercise2SyncDateKey: String get() = KEY_EXERCISE2_SYNC_DATE

    // heartrate
    val heartrateSyncDateKey: String get() = KEY_HEARTRATE_SYNC_DATE

    val heartrate2SyncDateKey: String get() = KEY_HEARTRATE2_SYNC_DATE

    /**
     * These three keys, like stepsSyncDateKey and sleepStageDataSyncDateKey, have no paired 2 key.
     */
    val exerciseLiveDataSyncDateKey: String get() = KEY_EXERCISE_LIVE_DATA_SYNC_DATE

    val heartratePackSyncDateKey: String get() = KEY_HEARTRATE_PACK_SYNC_DATE

    val exerciseLocationDataSyncDateKey: String get() = KEY_EXERCISE_LOCATION_DATA_SYNC_DATE

    // sleep
    val sleepStageDataSyncDateKey: String get() = KEY_SLEEP_STAGE_DATA_SYNC_DATE

    val sleepSyncDateKey: String get() = KEY_SLEEP_SYNC_DATE

    val sleep2SyncDateKey: String get() = KEY_SLEEP2_SYNC_DATE

    // hdlc
    val hdlcSyncDateKey: String get() = KEY_HDLC_SYNC_DATE

    val hdlc2SyncDateKey: String get() = KEY_HDLC2_SYNC_DATE

    // ldlc
    val ldlcSyncDateKey: String get() = KEY_LDLC_SYNC_DATE

    val ldlc2SyncDateKey: String get() = KEY_LDLC2_SYNC_DATE

    // triglyceride
    val triglycerideSyncDateKey: String get() = KEY_TRIGLYCERIDE_SYNC_DATE

    val triglyceride2SyncDateKey: String get() = KEY_TRIGLYCERIDE2_SYNC_DATE

    // hba1c
    val hba1cSyncDateKey: String get() = KEY_HBA1C_SYNC_DATE

    val hba1c2SyncDateKey: String get() = KEY_HBA1C2_SYNC_DATE

    // albumin
    val albuminSyncDateKey: String get() = KEY_ALBUMIN_SYNC_DATE

    val albumin2SyncDateKey: String get() = KEY_ALBUMIN2_SYNC_DATE

    // glucose
    val glucoseSyncDateKey: String get() = KEY_GLUCOSE_SYNC_DATE

    val glucose2SyncDateKey: String get() = KEY_GLUCOSE2_SYNC_DATE

    /**
     * Every key string here starts with com.fenveria.samsung.; changing one leaves the value saved
     * under the old string unreachable through these getters.
     */
    private var KEY_WORKER_ID = "com.fenveria.samsung.worker_id"

    /**
     * Though declared as var, none of these keys is reassigned in this object, so each getter
     * returns the same string while the process lives.
     */
    private var KEY_CONNECTED = "com.fenveria.samsung.connected"

    private var KEY_CONNECTION_DATE = "com.fenveria.samsung.connection_date"

    private var KEY_SYNC_DATE = "com.fenveria.samsung.sync_date"

    private var KEY_GLOBAL_SYNC_IN_PROGRESS = "com.fenveria.samsung.is_global_sync_in_progress"

    private var KEY_WEIGHT_SYNC_DATE = "com.fenveria.samsung.weight_sync_date"

    private var KEY_WEIGHT2_SYNC_DATE = "com.fenveria.samsung.weight2_sync_date"

    private var KEY_BLOOD_PRESSURE_SYNC_DATE = "com.fenveria.samsung.bloodpressure_sync_date"

    private var KEY_BLOOD_PRESSURE2_SYNC_DATE = "com.fenveria.samsung.bloodpressure2_sync_date"

    private var KEY_STEPS_SYNC_DATE = "com.fenveria.samsung.steps_sync_date"

    private var KEY_HEIGHT_SYNC_DATE = "com.fenveria.samsung.height_sync_date"

    private var KEY_HEIGHT2_SYNC_DATE = "com.fenveria.samsung.height2_sync_date"

    private var KEY_EXERCISE_SYNC_DATE = "com.fenveria.samsung.exercise_sync_date"

    private var KEY_EXERCISE2_SYNC_DATE = "com.fenveria.samsung.exercise2_sync_date"

    private var KEY_HEARTRATE_SYNC_DATE = "com.fenveria.samsung.heartrate_sync_date"

    private var KEY_HEARTRATE2_SYNC_DATE = "com.fenveria.samsung.heartrate2_sync_date"

    private var KEY_HEARTRATE_PACK_SYNC_DATE = "com.fenveria.samsung.heartrate_pack_sync_date"

    private var KEY_EXERCISE_LIVE_DATA_SYNC_DATE =
        "com.fenveria.samsung.exercise_live_data_sync_date"

    private var KEY_EXERCISE_LOCATION_DATA_SYNC_DATE =
        "com.fenveria.samsung.exercise_location_data_sync_date"

    private var KEY_SLEEP_STAGE_DATA_SYNC_DATE = "com.fenveria.samsung.sleep_stage_data_sync_date"

    private var KEY_SLEEP_SYNC_DATE = "com.fenveria.samsung.sleep_sync_date"

    private var KEY_SLEEP2_SYNC_DATE = "com.fenveria.samsung.sleep2_sync_date"

    private var KEY_HDLC_SYNC_DATE = "com.fenveria.samsung.hdlc_sync_date"

    private var KEY_LDLC_SYNC_DATE = "com.fenveria.samsung.ldlc_sync_date"

    private var KEY_TRIGLYCERIDE_SYNC_DATE = "com.fenveria.samsung.triglyceride_sync_date"

    private var KEY_HBA1C_SYNC_DATE = "com.fenveria.samsung.hba1c_sync_date"

    private var KEY_ALBUMIN_SYNC_DATE = "com.fenveria.samsung.albumin_sync_date"

    private var KEY_GLUCOSE_SYNC_DATE = "com.fenveria.samsung.glucose_sync_date"

    private var KEY_GLUCOSE2_SYNC_DATE = "com.fenveria.samsung.glucose2_sync_date"

    private var KEY_HDLC2_SYNC_DATE = "com.fenveria.samsung.hdlc2_sync_date"

    private var KEY_LDLC2_SYNC_DATE = "com.fenveria.samsung.ldlc2_sync_date"

    private var KEY_TRIGLYCERIDE2_SYNC_DATE = "com.fenveria.samsung.triglyceride2_sync_date"

    private var KEY_HBA1C2_SYNC_DATE = "com.fenveria.samsung.hba1c2_sync_date"

    private var KEY_ALBUMIN2_SYNC_DATE = "com.fenveria.samsung.albumin2_sync_date"
}
