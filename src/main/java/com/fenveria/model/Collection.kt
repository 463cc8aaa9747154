package com.fenveria.model

/**
 * One page of resources; its "next" link leads to the following page.
 */
open class Collection<T>(val data: List<T>, override val links: List<Link>) : ObjectWithLinks()
