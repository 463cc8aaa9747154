/*
 * Declares a parameterless use case that returns an Observable of results.
 */
package app.domain.core

import io.reactivex.Observable

interface UseCase<Result> {
    operator fun invoke():Observable<Result>
}
