/*
 * Section row offering a list of options with an optional title; onSelect receives the chosen
 * option's id.
 */
package sections.model

import androidx.annotation.StringRes

class SingleChoiceItem(
    @StringRes val titleResId: Int?,
    val items: List<SelectableItem>,
    val onSelect: (id: Int) -> Unit,
) : SectionItem
