package app.core.common.base.presentation

import com.ralnoto.tracker.legacy.utils.ErrorReporter
import io.reactivex.Observable
import sections.model.SectionItem
import ui.error.ErrorEventQueue
import ui.error.ErrorMessageMapper

/**
 * Joins independent page sections into one list, in the order of [sections]. A section that fails
 * is logged, its message queued on [errorQueue] and it counts as empty, so the other sections still
 * show. Nothing is emitted until every section has produced its first list; after that any
 * section's new list gives a new joined list.
 */
fun combineUiModels(
    sections: List<Observable<List<SectionItem>>>,
    errorQueue: ErrorEventQueue
): Observable<List<SectionItem>> {
    val safeSections = sections.map { section ->
        section.onErrorReturn { error ->
            ErrorReporter.logException(error)
            errorQueue.enqueue(ErrorMessageMapper().toErrorMessage(error))
            emptyList()
        }
    }
    return Observable.combineLatest(safeSections) { lists ->
        lists.flatMap {
            @Suppress("UNCHECKED_CAST")
            it as List<SectionItem>
        }
    }
}
