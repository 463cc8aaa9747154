/*
 * Loads a page by name, creates one use case per section key through the factory, and merges their
 * streams with combineLatest into one list of section results. Each section's latest good result
 * is cached under the use case's class name. When a section fails, its error goes to errorSubject
 * and the cached result, or an empty collection, is emitted in its place, so a section error does
 * not end the combined stream. Errors from loading the page still propagate. The cache and
 * sectionUseCases are instance state kept across calls to invoke.
 */
package app.domain.usecase

import app.domain.core.ParameterizedUseCase
import app.domain.core.UseCase
import app.domain.model.DomainModelCollection
import app.domain.model.PageDomainModel
import app.domain.repository.PageRepository
import app.domain.repository.SectionUseCaseFactory
import app.messages.failure.WrappedException
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class PageSectionsUseCase(private val pageRepository: PageRepository,
                          private val sectionUseCaseFactory: SectionUseCaseFactory) :
    ParameterizedUseCase<String, List<DomainModelCollection>> {

    /**
     * Receives each section failure; a WrappedException means a cached result was emitted in its
     * place.
     */
    val errorSubject = PublishSubject.create<Throwable>()
    private var sectionUseCases: List<UseCase<DomainModelCollection>>? = null

    /**
     * Keyed by use case class name, so two sections whose use cases share a class overwrite each
     * other's entry.
     */
    private val sectionsCache = hashMapOf<String, DomainModelCollection>()

    override fun invoke(pageName: String): Observable<List<DomainModelCollection>> {
        return pageRepository.loadPage(pageName)
            .observeOn(Schedulers.computation())
            .flatMap(::buildUseCaseObservables)
    }

    private fun buildUseCaseObservables(pageDomainModel: PageDomainModel): Observable<List<DomainModelCollection>> {
        val sectionsObservables: List<Observable<DomainModelCollection>>

        sectionUseCases = (pageDomainModel.sectionsKeys?.map(sectionUseCaseFactory::createSectionUseCase))

        sectionsObservables = (sectionUseCases?.takeIf { it.isNotEmpty() }?.map { useCase ->
            useCase().map{recordResult(useCase, it)}.onErrorReturn { onUseCaseError(useCase, it) }
        }) ?: listOf(Observable.just(DomainModelCollection()))

        // combineLatest emits only after every section has emitted once, then again on each
        // section update. An empty key list is handled like a missing one, so it always has a source.
        return Observable.combineLatest(sectionsObservables) { items -> combineResults(items) }
    }

    private fun recordResult(useCase: UseCase<DomainModelCollection>, result: DomainModelCollection)
            : DomainModelCollection {
        // A collection that carries a throwable counts as a failure and is never cached.
        if (result.throwable != null) return publishError(useCase, result.throwable)
        sectionsCache[useCase.javaClass.name] = result
        return result
    }

    private fun onUseCaseError(useCase: UseCase<DomainModelCollection>, throwable: Throwable)
            : DomainModelCollection {
        return publishError(useCase, throwable)
    }

    private fun combineResults(items: Array<out Any>): List<DomainModelCollection> {
        return items.filterIsInstance<DomainModelCollection>()
    }

    // Emits the error (wrapped when a cached result exists) and falls back to the cached result.
    private fun publishError(useCase: UseCase<DomainModelCollection>, throwable: Throwable)
        : DomainModelCollection {
        if(sectionsCache.containsKey(useCase.javaClass.name)) {
            errorSubject.onNext(WrappedException(throwable))
        } else {
            errorSubject.onNext(throwable)
        }
        return sectionsCache[useCase.javaClass.name] ?:
                DomainModelCollection()
    }

}
