/*
 * Section row pairing an optional title with an action that receives a Context.
 */
package sections.model

import android.content.Context

class ActionItem(
    val title: String?,
    val action: ((Context) -> Unit)
) : SectionItem
