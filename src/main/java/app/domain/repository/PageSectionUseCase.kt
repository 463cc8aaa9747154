/*
 * Declares the use case type that produces one section's model collection.
 */
package app.domain.repository

import app.domain.core.UseCase
import app.domain.model.DomainModelCollection

interface PageSectionUseCase : UseCase<DomainModelCollection>
