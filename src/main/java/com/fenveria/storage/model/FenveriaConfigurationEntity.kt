package com.fenveria.storage.model

import android.os.Bundle

/**
 * The SDK configuration as stored, read from a Bundle keyed by the names ConfigurationMapper and
 * ConfigurationStore write.
 */
class FenveriaConfigurationEntity(private val configuration: Bundle) {

    /**
     * A copy of the bundle, so changing it leaves this entity as it is.
     */
    val params: Bundle get() = Bundle(configuration)

    val appName: String get() = configuration.getString("APP_NAME") ?: ""
    val baseUrl: String get() = configuration.getString("BASE_URL") ?: ""
    val apiVersion: Int get() = configuration.getInt("API_VERSION", 2)
    val clientId: String get() = configuration.getString("CLIENT_ID") ?: ""
    val clientSecret: String get() = configuration.getString("CLIENT_SECRET") ?: ""
    val sdkId: String get() = configuration.getString("SDK_ID") ?: ""
    val sdkVersion: String get() = configuration.getString("SDK_VERSION") ?: ""
    val appId: String get() = configuration.getString("APP_ID") ?: ""
    val appVersion: String get() = configuration.getString("APP_VERSION") ?: ""
    val useApiExceptionalCodes: Boolean get() = configuration.getBoolean("API_SUPPORTED_LANGUAGES_FEATURE_FLAG")
    val apiExceptionalCodes: Array<String> get() = configuration.getStringArray("EXCEPTIONAL_API_LANGUAGES") ?: emptyArray()
    val exceptionalCodes: Array<String> get() = configuration.getStringArray("EXCEPTIONAL_CLIENT_LANGUAGES") ?: emptyArray()
    val defaultClientLanguage: String get() = configuration.getString("DEFAULT_CLIENT_LANGUAGE") ?: ""
    val defaultApiLanguage: String get() = configuration.getString("DEFAULT_API_LANGUAGE") ?: ""

    /**
     * The API root: the base url with the version path, e.g. "https://host" and 2 give
     * "https://host/v2/".
     */
    fun getFullUrl(): String = "${baseUrl.trimEnd('/')}/v$apiVersion/"
}
