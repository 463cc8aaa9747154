package app.domain.model

data class DomainModelCollection(
    val items:List<DomainModel> = emptyList(),
    val throwable: Throwable? = null
) {

    /**
     * Copies the array into a List; a non-null throwable marks a failed load.
     */
    constructor(domainModels : Array<DomainModel>, throwable: Throwable? = null) : this(domainModels.toList(), throwable)
}
