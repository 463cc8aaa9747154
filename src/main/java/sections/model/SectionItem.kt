/*
 * Empty marker interface that the section row models implement.
 */
package sections.model

interface SectionItem
