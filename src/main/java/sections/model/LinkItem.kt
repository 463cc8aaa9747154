/*
 * Section row with an optional title and a required link string.
 */
package sections.model

class LinkItem(val title: String?, val link: String) : SectionItem
