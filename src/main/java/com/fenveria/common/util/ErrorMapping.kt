/*
 * Rx extension helpers that swap any upstream error for the exception built by
 * ErrorMapper.toFenveriaException, leaving emitted values and completion untouched.
 */
package com.fenveria.common.util

import app.paging.error.ErrorMapper
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.Function

internal fun Completable.mapCompletableError(): Completable {
    return onErrorResumeNext(CompletableErrorMapper)
}

internal fun <T> Observable<T>.mapObservableError(): Observable<T> {
    return onErrorResumeNext(ObservableErrorMapper<T>())
}

private object CompletableErrorMapper : Function<Throwable, Completable> {
    override fun apply(throwable: Throwable): Completable {
        return Completable.error(ErrorMapper.toFenveriaException(throwable))
    }
}

/**
 * A class rather than an object because the Observable type parameter T differs per call site.
 */
private class ObservableErrorMapper<T> : Function<Throwable, Observable<T>> {
    override fun apply(throwable: Throwable): Observable<T> {
        return Observable.error(ErrorMapper.toFenveriaException(throwable))
    }
}
