/*
 * Section row that carries only a heading text.
 */
package sections.model

class TitleItem(val title: String) : SectionItem
