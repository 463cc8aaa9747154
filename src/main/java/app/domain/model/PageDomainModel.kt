/*
 * Holds a page's id, kind, key and a nullable list of section keys.
 */
package app.domain.model

data class PageDomainModel(val id:String, val kind:String, val key:String,
                           val sectionsKeys: List<String>?
)
