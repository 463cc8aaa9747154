/*
 * Section row holding a full message, the part of it to make tappable, and that part's action.
 */
package sections.model

import android.content.Context

class MessageItem(
    val messageFull: String,
    val messageActionPart: String,
    val action: ((Context) -> Unit)
) : SectionItem
