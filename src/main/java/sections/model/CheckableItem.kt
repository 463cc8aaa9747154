/*
 * Contract for section rows whose checked state can be set from outside.
 */
package sections.model

interface CheckableItem : SectionItem {
    fun setChecked(enabled: Boolean)
}
