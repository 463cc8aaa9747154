package com.fenveria.storage

import com.fenveria.storage.dao.ConfigurationStore
import com.fenveria.storage.model.FenveriaConfigurationEntity

/**
 * Holds the SDK configuration in memory and in the configuration store. Until one is set in this
 * process, the stored one is read.
 */
object AppInfoHolder {

    val appInfo = AppInfo()

    var configuration: FenveriaConfigurationEntity
        get() = appInfo.get()
        set(value) = appInfo.set(value)

    fun getAppInfo(): FenveriaConfigurationEntity = appInfo.get()

    class AppInfo {
        @Volatile
        private var current: FenveriaConfigurationEntity? = null

        /**
         * Throws NOT_FOUND when nothing was set and nothing is stored.
         */
        fun get(): FenveriaConfigurationEntity =
            current ?: ConfigurationStore.getConfiguration().also { current = it }

        fun set(configuration: FenveriaConfigurationEntity) {
            ConfigurationStore.saveConfiguration(configuration)
            current = configuration
        }
    }
}
