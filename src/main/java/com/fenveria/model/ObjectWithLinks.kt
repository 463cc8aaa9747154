package com.fenveria.model

/**
 * A resource or a page of resources, with the links that lead on from it.
 */
abstract class ObjectWithLinks {
    abstract val links: List<Link>
}
