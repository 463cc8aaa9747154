/*
 * Declares use cases called with a parameter, yielding an Observable result.
 */
package app.domain.core

import io.reactivex.Observable

interface ParameterizedUseCase<Params, Result> {
    operator fun invoke(params: Params):Observable<out Result>
}
