/*
 * Builds a Koin module that wires the workout storage stack and four named preference files, each
 * created lazily as a singleton on first request. One WorkoutDatabase supplies every DAO.
 * WorkoutRepository receives the DAOs, and WorkoutService wraps that repository. The two session
 * files go through createPreferences, while the user and configuration files are plain private
 * SharedPreferences. getStorageModule is the only way out of this file for the private module.
 */
package com.fenveria.storage

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Dependency injection module for storage. All definitions are singletons.
 */
private val storageModule = module {

    single { WorkoutService(get()) }

    // Koin resolves each get() by the expected parameter type, here LocationDao, WorkoutDao and
    // SegmentDao in constructor order.
    single { WorkoutRepository(get(), get(), get()) }

    single { WorkoutDatabase.invoke(get()) }

    // Each DAO comes from the single WorkoutDatabase, so all three share one database instance.
    single { get<WorkoutDatabase>().locationDao() }

    single { get<WorkoutDatabase>().workoutDao() }

    single { get<WorkoutDatabase>().segmentDao() }

    // The qualifier string matches the file name, and injection sites must use the same named
    // qualifier to receive this instance.
    single(named("com.fenveria.loggedOutSession")) {
        createPreferences(get(), "com.fenveria.loggedOutSession")
    }

    single(named("com.fenveria.session")) {
        createPreferences(get(), "com.fenveria.session")
    }

    single(named("com.fenveria.user")) {
        get<Context>().getSharedPreferences("com.fenveria.user", Context.MODE_PRIVATE)
    }

    single(named("com.fenveria.configuration")) {
        get<Context>().getSharedPreferences(
            "com.fenveria.configuration",
            Context.MODE_PRIVATE
        )
    }
}

/**
 * Creates the SharedPreferences file [name], backed by EncryptedSharedPreferences on API levels above 22.
 */
@Suppress("DEPRECATION")
private fun createPreferences(context: Context, name: String): SharedPreferences = when {
    // SDK_INT above 22 means API 23 and later encrypt keys with AES256-SIV and values with
    // AES256-GCM under a master key from MasterKeys, while older devices open a plain private file
    // with the same name.
    Build.VERSION.SDK_INT > 22 -> EncryptedSharedPreferences.create(
        name,
        MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
        context,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )
    else -> context.getSharedPreferences(name, Context.MODE_PRIVATE)
}

fun getStorageModule(): Module {
    return storageModule
}
