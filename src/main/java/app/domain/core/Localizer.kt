package app.domain.core

/**
 * Key lookup, locale query and label formatting for user-facing text.
 */
interface Localizer {
    fun localize(resourceId: String): String
    fun currentLocale(): String
    fun formatLabel(label: String): String
}
