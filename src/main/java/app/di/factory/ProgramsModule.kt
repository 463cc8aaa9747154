/*
 * Builds a program details repository from a programs data source and a catalog URI service
 * through a companion function.
 */
package app.di.factory

import api.service.CatalogUriService
import com.ralnoto.tracker.shared.features.partnercontent.data.ProgramDetailsRepositoryImpl
import com.ralnoto.tracker.shared.features.partnercontent.domain.ProgramDetailsRepository
import com.ralnoto.tracker.shared.features.programs.data.ProgramsDataSource

abstract class ProgramsModule {

    companion object {
        /**
         * Called as ProgramsModule.createProgramsRepository, with no instance needed.
         */
        fun createProgramsRepository(
            programsDataSource: ProgramsDataSource,
            catalogUriDataSource: CatalogUriService
        ): ProgramDetailsRepository {
            return ProgramDetailsRepositoryImpl(programsDataSource, catalogUriDataSource)
        }
    }
}
