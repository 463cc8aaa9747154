/*
 * Reads client credentials, base URL, API version and language settings out of an Android Bundle
 * at construction into read-only properties. Later changes to the Bundle do not reach these
 * values.
 */
package com.fenveria.model

import android.os.Bundle

data class FenveriaConfiguration(private val params: Bundle) {

    companion object {
        const val CLIENT_ID = "clientId"
        const val CLIENT_SECRET = "clientSecret"
        const val APP_NAME = "appName"
        const val BASE_URL = "baseUrl"
        const val API_VERSION = "apiVersion"
        const val EXCEPTIONAL_API_SUPPORTED_LANGUAGES_FEATURE_FLAG = "EXCEPTIONAL_API_SUPPORTED_LANGUAGES_FEATURE_FLAG"
        const val EXCEPTIONAL_API_LANGUAGES = "EXCEPTIONAL_API_LANGUAGES"
        const val DEFAULT_CLIENT_LANGUAGE = "DEFAULT_CLIENT_LANGUAGE"
        const val EXCEPTIONAL_CLIENT_LANGUAGES = "EXCEPTIONAL_CLIENT_LANGUAGES"
    }

    val clientId: String = params.getString(CLIENT_ID, "")
    val clientSecret: String = params.getString(CLIENT_SECRET, "")
    val appName: String = params.getString(APP_NAME, "")
    val baseUrl: String = params.getString(BASE_URL, "")
    /**
     * A missing apiVersion key falls back to 2, missing strings become empty, and missing arrays
     * become empty arrays.
     */
    val apiVersion: Int = params.getInt(API_VERSION, 2)
    /**
     * getBoolean without a default yields false when the flag key is absent.
     */
    val apiSupportedLanguageFeatureFlag: Boolean = params.getBoolean(EXCEPTIONAL_API_SUPPORTED_LANGUAGES_FEATURE_FLAG)
    val apiSupportedLanguagesList: Array<String> = params.getStringArray(EXCEPTIONAL_API_LANGUAGES) ?: emptyArray()
    val exceptionalLanguagesList: Array<String> = params.getStringArray(EXCEPTIONAL_CLIENT_LANGUAGES) ?: emptyArray()
    val defaultClientLanguage: String = params.getString(DEFAULT_CLIENT_LANGUAGE) ?: ""
}
