package app.catalog.repository

/** Rels of the API links the catalog repositories follow. */
object LinksRel {
    const val RELS_CATALOG = "http://fenveria.com/rels#catalog"
    const val RELS_CATALOG_URIS = "http://fenveria.com/rels#caturis"
    const val RELS_CATMESSAGES = "http://fenveria.com/rels#catmessages"
    const val RELS_COMMENTS = "http://fenveria.com/rels#comments"
    const val RELS_MESSAGES = "http://fenveria.com/rels#messages"
}
