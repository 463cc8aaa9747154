/*
 * Lists message subcategories, whose string values are read through value() when building queries.
 */
package app.features.categories

enum class MessageSubcategory private constructor(private val value: String) {
    INPUT("input"),
    MESSAGE("message"),
    GOAL("goal"),
    PROGRAM("program"),
    UNKNOWN("");

    fun value(): String {
        return value
    }

    companion object
}
