/*
 * One option in a single-choice list, compared by value on both its id and title resource.
 */
package sections.model

import androidx.annotation.StringRes

class SelectableItem(val id: Int, @StringRes val titleResId: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectableItem) return false
        if (id != other.id) return false
        if (titleResId != other.titleResId) return false

        return true
    }

    /**
     * Equal items always share this hash; for example, id 2 with title 5 gives 31 * 2 + 5 = 67.
     */
    override fun hashCode(): Int = (31 * id) + titleResId

    override fun toString(): String = "SelectableUiItem(id=$id, titleResId=$titleResId)"
}
