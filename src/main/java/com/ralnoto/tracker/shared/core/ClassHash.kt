package com.ralnoto.tracker.shared.core

/**
 * A recycler view type for an item: the same for every instance of one class, so items of one
 * class share their holders.
 */
val Any.classHash: Int
    get() = javaClass.hashCode()

/** The same value as [classHash], for callers that ask for it as a call. */
fun Any.classHash(): Int = classHash
