/*
 * Declares page loading by key as an Observable, with an optional cancel.
 */
package app.domain.repository

import app.domain.core.Cancellable
import app.domain.model.PageDomainModel
import io.reactivex.Observable

interface PageRepository : Cancellable {
    fun loadPage(key: String): Observable<PageDomainModel>
}
