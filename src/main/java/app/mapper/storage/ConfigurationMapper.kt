/*
 * Checks that a FenveriaConfiguration has its four required strings, then copies it into a Bundle
 * under fixed string keys, along with the given SDK id and version and the host app's package name
 * and version name, and returns the Bundle inside a FenveriaConfigurationEntity.
 */
package app.mapper.storage

import android.content.Context
import android.os.Bundle

import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ResourceErrorType
import com.fenveria.model.FenveriaConfiguration
import com.fenveria.storage.model.FenveriaConfigurationEntity

object ConfigurationMapper {

    fun toEntity(
        config: FenveriaConfiguration,
        context: Context,
        sdkId: String,
        sdkVersion: String
    ): FenveriaConfigurationEntity {
        // Checks run in the order appName, baseUrl, clientId, clientSecret, so only the first
        // blank field is reported, and isBlank also rejects strings made only of whitespace. Each
        // failure throws FenveriaSdkException with NOT_FOUND and a cause that names the field.
        if (config.appName.isBlank()) {
            throw FenveriaSdkException(
                errorType = ResourceErrorType.NOT_FOUND,
                cause = IllegalArgumentException("Configuration appName is empty")
            )
        }
        if (config.baseUrl.isBlank()) {
            throw FenveriaSdkException(
                errorType = ResourceErrorType.NOT_FOUND,
                cause = IllegalArgumentException("Configuration baseUrl is empty")
            )
        }
        if (config.clientId.isBlank()) {
            throw FenveriaSdkException(
                errorType = ResourceErrorType.NOT_FOUND,
                cause = IllegalArgumentException("Configuration clientId is empty")
            )
        }
        if (config.clientSecret.isBlank()) {
            throw FenveriaSdkException(
                errorType = ResourceErrorType.NOT_FOUND,
                cause = IllegalArgumentException("Configuration clientSecret is empty")
            )
        }
        // The Bundle is built only after every check has passed, so a rejected configuration never
        // queries the package manager.
        val bundle = Bundle().apply {
            putString("APP_NAME", config.appName)
            putString("BASE_URL", config.baseUrl)
            putInt("API_VERSION", config.apiVersion)
            putString("CLIENT_ID", config.clientId)
            putString("CLIENT_SECRET", config.clientSecret)
            putString("SDK_ID", sdkId)
            putString("SDK_VERSION", sdkVersion)
            putString("APP_ID", context.packageName)
            // Flags 0 asks for the basic package info of the running app itself; versionName can
            // be null, and a null is stored as it is.
            putString(
                "APP_VERSION",
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            )
            putBoolean(
                "API_SUPPORTED_LANGUAGES_FEATURE_FLAG",
                config.apiSupportedLanguageFeatureFlag
            )
            putStringArray("EXCEPTIONAL_API_LANGUAGES", config.apiSupportedLanguagesList)
            putStringArray("EXCEPTIONAL_CLIENT_LANGUAGES", config.exceptionalLanguagesList)
            putString("DEFAULT_CLIENT_LANGUAGE", config.defaultClientLanguage)
        }
        return FenveriaConfigurationEntity(
            configuration = bundle
        )
    }
}
