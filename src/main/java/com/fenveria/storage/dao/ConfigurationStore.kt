/*
 * Stores the SDK configuration as flat keys in a named SharedPreferences file and rebuilds it as a
 * FenveriaConfigurationEntity. saveConfiguration writes every field in one editor batch.
 * getConfiguration reads the fields back and rejects the result if any of the eight required
 * strings is missing or blank. It then fills a Bundle with those values, the API version and the
 * language settings, and builds the entity from that Bundle. Both directions use the same key
 * strings, so renaming a key on one side alone loses that value.
 */
package com.fenveria.storage.dao

import android.content.SharedPreferences
import android.os.Bundle
import com.fenveria.core.di.SdkContext
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ResourceErrorType
import com.fenveria.storage.model.FenveriaConfigurationEntity
import org.koin.core.qualifier.named

internal object ConfigurationStore {

    // Named SharedPreferences instance resolved from the SDK's dependency container
    private val preferences = SdkContext.getContext().get(
        SharedPreferences::class, named("com.fenveria.configuration"), null
    ) as SharedPreferences

    /**
     * Copies the language flag, both exceptional language sets and both default languages into the
     * receiver Bundle under the same keys. When a value was never saved it becomes false, an empty
     * array or an empty string.
     */
    private fun Bundle.putLanguageSettings() {
        putBoolean(
            "API_SUPPORTED_LANGUAGES_FEATURE_FLAG",
            preferences.getBoolean("API_SUPPORTED_LANGUAGES_FEATURE_FLAG", false)
        )

        // A Set promises no order, and duplicates were already collapsed on save, so the array
        // need not match the list that was saved.
        putStringArray(
            "EXCEPTIONAL_API_LANGUAGES",
            preferences.getStringSet("EXCEPTIONAL_API_LANGUAGES", emptySet())?.toTypedArray()
        )
        putStringArray(
            "EXCEPTIONAL_CLIENT_LANGUAGES",
            preferences.getStringSet("EXCEPTIONAL_CLIENT_LANGUAGES", emptySet())?.toTypedArray()
        )
        putString("DEFAULT_CLIENT_LANGUAGE", preferences.getString("DEFAULT_CLIENT_LANGUAGE", ""))
        putString("DEFAULT_API_LANGUAGE", preferences.getString("DEFAULT_API_LANGUAGE", ""))
    }

    /**
     * Reads the required strings before building the Bundle, so the blank check can fail without
     * doing any other work.
     */
    fun getConfiguration(): FenveriaConfigurationEntity {
        val appName = preferences.getString("APP_NAME", "")
        val baseUrl = preferences.getString("BASE_URL", "")
        val clientId = preferences.getString("CLIENT_ID", "")
        val clientSecret = preferences.getString("CLIENT_SECRET", "")
        val appId = preferences.getString("APP_ID", "")
        val appVersion = preferences.getString("APP_VERSION", "")
        val sdkId = preferences.getString("SDK_ID", "")
        val sdkVersion = preferences.getString("SDK_VERSION", "")

        // A never-saved key returns the empty default, and whitespace-only values also count as
        // blank. An unsaved store and a store saved with one blank field, for example a CLIENT_ID
        // of "  ", both throw here.
        if (
            appName.isNullOrBlank() ||
            baseUrl.isNullOrBlank() ||
            clientId.isNullOrBlank() ||
            clientSecret.isNullOrBlank() ||
            sdkId.isNullOrBlank() ||
            sdkVersion.isNullOrBlank() ||
            appId.isNullOrBlank() ||
            appVersion.isNullOrBlank()
        ) {
            // Callers get NOT_FOUND with an IllegalArgumentException cause instead of a partly
            // filled entity.
            throw FenveriaSdkException(
                errorType = ResourceErrorType.NOT_FOUND,
                cause = IllegalArgumentException("Configuration not saved")
            )
        }

        val bundle = Bundle().apply {
            putString("APP_NAME", appName)
            putString("BASE_URL", baseUrl)
            // API_VERSION is outside the required check; if it was never saved, it falls back to
            // 2.
            putInt("API_VERSION", preferences.getInt("API_VERSION", 2))
            putString("CLIENT_ID", clientId)
            putString("CLIENT_SECRET", clientSecret)
            putString("SDK_ID", sdkId)
            putString("SDK_VERSION", sdkVersion)
            putString("APP_ID", appId)
            putString("APP_VERSION", appVersion)

            // Language settings are optional and are added after the required fields, each with
            // its own default.
            putLanguageSettings()
        }

        return FenveriaConfigurationEntity(bundle)
    }

    /**
     * All fields go into one editor, so they are committed together. apply() writes to disk
     * asynchronously, but a getConfiguration call that follows sees the new values in memory
     * straight away.
     */
    fun saveConfiguration(configuration: FenveriaConfigurationEntity) {
        preferences.edit().apply {
            putString("APP_NAME", configuration.appName)
            putString("BASE_URL", configuration.baseUrl)
            putInt("API_VERSION", configuration.apiVersion)
            putString("CLIENT_ID", configuration.clientId)
            putString("CLIENT_SECRET", configuration.clientSecret)
            putString("SDK_ID", configuration.sdkId)
            putString("SDK_VERSION", configuration.sdkVersion)
            putString("APP_ID", configuration.appId)
            putString("APP_VERSION", configuration.appVersion)
            putBoolean("API_SUPPORTED_LANGUAGES_FEATURE_FLAG", configuration.useApiExceptionalCodes)
            // The lists become sets here, so duplicate codes collapse; ["en","en","de"] is stored
            // as two entries.
            putStringSet("EXCEPTIONAL_API_LANGUAGES", configuration.apiExceptionalCodes.toSet())
            putStringSet("EXCEPTIONAL_CLIENT_LANGUAGES", configuration.exceptionalCodes.toSet())
            putString("DEFAULT_CLIENT_LANGUAGE", configuration.defaultClientLanguage)
            putString("DEFAULT_API_LANGUAGE", configuration.defaultApiLanguage)
            apply()
        }
    }
}
