/*
 * Section row naming two drawable resources, by default the progress placeholders, plus a
 * centering flag.
 */
package sections.model

import com.mitefen.R

class IconItem(
    val firstDrawableRes: Int = R.drawable.progress_placeholder_first,
    val secondDrawableRes: Int = R.drawable.progress_placeholder_second,
    val centered: Boolean = true
) : SectionItem
