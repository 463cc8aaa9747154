/*
 * Section row showing a given layout resource, clickable unless told otherwise.
 */
package sections.model

import androidx.annotation.LayoutRes

class LayoutItem(
    @LayoutRes val layoutResId: Int,
    val clickable: Boolean = true
) : SectionItem
