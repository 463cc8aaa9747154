/*
 * Declares how a section's use case is created from its section key.
 */
package app.domain.repository

interface SectionUseCaseFactory {
    fun createSectionUseCase(sectionKey: String): PageSectionUseCase
}
