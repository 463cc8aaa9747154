package com.fenveria.model

import com.fenveria.common.util.DisposableHolder
import com.fenveria.core.error.FenveriaSdkException
import io.reactivex.Observable

/**
 * Walks a paged collection: next loads the following page, getAll every remaining page.
 */
interface Paginator<T> {
    fun getAll(params: Map<String, String>): Observable<List<T>>

    fun hasNext(): Boolean

    /**
     * Returns null when there is no next page.
     */
    fun next(
        onSuccess: (collection: List<T>, paginator: Paginator<T>?) -> Unit,
        onError: ((error: FenveriaSdkException) -> Unit)?
    ): DisposableHolder?
}
