package app.domain.model

data class DomainModelCollection(
    val items:List<DomainModel> = emptyList(),
    val throwable: Throwable? = null
) {

    /**
     * Copies the given models into a List; a non-null throwable marks a failed load.
     */
    constructor(vararg domainModels : DomainModel, throwable: Throwable? = null) : this(domainModels.toList(), throwable)
}
